/*
 * Holds a user's profile data: phone number, name, expiry time, commission ratio, referrer, usage
 * count, withdrawable and pending amounts, a bound-account id and the adding user. Every field has
 * a plain getter and setter, except getDaoQiShiJian, which formats the stored expiry string for
 * display. Money amounts and the ratio are kept as strings, as they are set.
 */
package com.fy.automaticdialing.model;

import android.text.TextUtils;

import wt.library.utils.MyTimeUtils;

/**
 * 个人中心信息
 */

public class PersonalModule extends CommonModule {
    /**
     * ID
     */
    private long Id;
    /**
     * 手机号
     */
    private String UHaoMa;
    /**
     * 姓名
     */
    private String XingMing;
    /**
     * 账号到期时间
     */
    private String DaoQiShiJian;
    /**
     * 提成比例
     */
    private String TiChangBiLi;
    /**
     * 推荐人ID
     */
    private int TuiJianRenId;
    /**
     * 推荐人
     */
    private String TuiJianRen;
    /**
     * 使用次数
     */
    private int ShiYongCiShu;
    /**
     * 可提现金额
     */
    private String KeTiXianJinE;
    /**
     * 提现中金额
     */
    private String TiXianZhongJinE;
    /**
     * 账号上是否有绑定微信或者支付宝等相关信息
     */
    private String ZhangHaoId;
    /**
     * 添加人
     */
    private String TianjiaRen;

    public void setId(long Id) {
        this.Id = Id;
    }

    public long getId() {
        return Id;
    }

    public void setUHaoMa(String UHaoMa) {
        this.UHaoMa = UHaoMa;
    }

    public String getUHaoMa() {
        return UHaoMa;
    }

    public void setXingMing(String XingMing) {
        this.XingMing = XingMing;
    }

    public String getXingMing() {
        return XingMing;
    }

    public void setDaoQiShiJian(String DaoQiShiJian) {
        this.DaoQiShiJian = DaoQiShiJian;
    }

    public String getDaoQiShiJian() {
        // The raw string is expected as "yyyy-MM-ddTHH:mm..." text, since the code below cuts at
        // character 16 and swaps the T.
        String contTime = DaoQiShiJian;
        // Null or empty expiry gives the empty string before any parsing is tried.
        if (TextUtils.isEmpty(contTime)) {
            return "";
        }
        // A negative result from MyTimeUtils.compareCurrentTime also yields the empty string, so
        // only non-negative differences are shown.
        long currentTimeDifferences = MyTimeUtils.compareCurrentTime(contTime);
        if (currentTimeDifferences < 0 ){
            return "";
        }
        // Keeps the first 16 characters and swaps T for a space, so "yyyy-MM-ddTHH:mm:ss" becomes
        // "yyyy-MM-dd HH:mm"; a non-empty value shorter than 16 characters makes substring throw
        // StringIndexOutOfBoundsException.
        return contTime.substring(0, 16).replace("T", " ");
    }

    public void setTiChangBiLi(String TiChangBiLi) {
        this.TiChangBiLi = TiChangBiLi;
    }

    public String getTiChangBiLi() {
        return TiChangBiLi;
    }

    public void setTuiJianRenId(int TuiJianRenId) {
        this.TuiJianRenId = TuiJianRenId;
    }

    public int getTuiJianRenId() {
        return TuiJianRenId;
    }

    public void setTuiJianRen(String TuiJianRen) {
        this.TuiJianRen = TuiJianRen;
    }

    public String getTuiJianRen() {
        return TuiJianRen;
    }

    public void setShiYongCiShu(int ShiYongCiShu) {
        this.ShiYongCiShu = ShiYongCiShu;
    }

    public int getShiYongCiShu() {
        return ShiYongCiShu;
    }

    public void setKeTiXianJinE(String KeTiXianJinE) {
        this.KeTiXianJinE = KeTiXianJinE;
    }

    public String getKeTiXianJinE() {
        return KeTiXianJinE;
    }

    public void setTiXianZhongJinE(String TiXianZhongJinE) {
        this.TiXianZhongJinE = TiXianZhongJinE;
    }

    public String getTiXianZhongJinE() {
        return TiXianZhongJinE;
    }

    public void setZhangHaoId(String ZhangHaoId) {
        this.ZhangHaoId = ZhangHaoId;
    }

    public String getZhangHaoId() {
        return ZhangHaoId;
    }

    public void setTianjiaRen(String TianjiaRen) {
        this.TianjiaRen = TianjiaRen;
    }

    public String getTianjiaRen() {
        return TianjiaRen;
    }
}
