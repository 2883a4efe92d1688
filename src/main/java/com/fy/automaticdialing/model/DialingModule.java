/*
 * Data holder for one dialing-list entry: id, ordering, a disabled flag, number, dial and connect
 * times, duration, a list flag, name and user id. Each field has a plain getter and setter; only
 * getXingMing adds logic.
 */
package com.fy.automaticdialing.model;

import android.text.TextUtils;

/**
 * 自动拨号
 *
 * 需要提取的字段
 */

public class DialingModule extends CommonModule {
    /**
     * ID
     */
    private int Id;

    /**
     * 排序
     */
    private int PaiXu;
    /**
     * 禁用
     */
    private int JinYong;
    /**
     * BhHaoMa
     */
    private String BhHaoMa;
    /**
     * 拨打时间
     */
    private String BoDaShiJian;
    /**
     * 接通时间
     */
    private String JieTongShiJian;
    /**
     * 拨打时长
     */
    private int BoDaShiCahng = 0;
    /**
     * 拨打列表Flag
     */
    private String BoDaLieBiaoFlag;

    /**
     * Raw name value, which may be null or empty; getXingMing hides both cases behind a
     * placeholder.
     */
    private String XingMing;

    private int VUserId;

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getId() {
        return Id;
    }

    public void setPaiXu(int PaiXu) {
        this.PaiXu = PaiXu;
    }

    public int getPaiXu() {
        return PaiXu;
    }

    public void setJinYong(int JinYong) {
        this.JinYong = JinYong;
    }

    public int getJinYong() {
        return JinYong;
    }

    public void setBhHaoMa(String BhHaoMa) {
        this.BhHaoMa = BhHaoMa;
    }

    public String getBhHaoMa() {
        return BhHaoMa;
    }

    public void setBoDaShiJian(String BoDaShiJian) {
        this.BoDaShiJian = BoDaShiJian;
    }

    public String getBoDaShiJian() {
        return BoDaShiJian;
    }

    public void setJieTongShiJian(String JieTongShiJian) {
        this.JieTongShiJian = JieTongShiJian;
    }

    public String getJieTongShiJian() {
        return JieTongShiJian;
    }

    /**
     * Duration is an int that stays 0 if never set, whereas the error table entity stores the
     * same-named value as a String.
     */
    public void setBoDaShiCahng(int BoDaShiCahng) {
        this.BoDaShiCahng = BoDaShiCahng;
    }

    public int getBoDaShiCahng() {
        return BoDaShiCahng;
    }

    /**
     * The parameter is lower camel case, but it is stored in the VUserId field that getVUserId
     * returns.
     */
    public void setVUserId(int vUserId) {
        this.VUserId = vUserId;
    }

    public int getVUserId() {
        return VUserId;
    }

    public void setBoDaLieBiaoFlag(String boDaLieBiaoFlag) {
        BoDaLieBiaoFlag = boDaLieBiaoFlag;
    }

    public String getBoDaLieBiaoFlag() {
        return BoDaLieBiaoFlag;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so in both cases this returns a fixed
     * placeholder string and never null.
     */
    public String getXingMing() {
        if (TextUtils.isEmpty(XingMing)) {
            return "未设置";
        }
        return XingMing;
    }

    public void setXingMing(String xingMing) {
        XingMing = xingMing;
    }
}
