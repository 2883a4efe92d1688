/*
 * Data holder for one membership package offer. It carries id, ordering, a disabled flag, name,
 * duration, price, an average price, a tag and a category, each with a plain getter and setter and
 * no derived values.
 */
package com.fy.automaticdialing.model;

/**
 * 会员套餐信息
 */

public class MemberPackageModule extends CommonModule {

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
     * 名称
     */
    private String MingCheng;
    /**
     * 时长
     */
    private int ShiChang;
    /**
     * 价格
     */
    private float JiaGe;
    /**
     * 原价－平均价格
     */
    private double YueJunJiaGe;
    /**
     * 标签
     */
    private String BiaoQian;

    /**
     * 类别
     */
    private String LeiBie;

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

    public void setMingCheng(String MingCheng) {
        this.MingCheng = MingCheng;
    }

    public String getMingCheng() {
        return MingCheng;
    }

    public void setShiChang(int ShiChang) {
        this.ShiChang = ShiChang;
    }

    public int getShiChang() {
        return ShiChang;
    }

    /**
     * The price is a float while YueJunJiaGe is a double, so arithmetic that mixes them is carried
     * out in double.
     */
    public void setJiaGe(float JiaGe) {
        this.JiaGe = JiaGe;
    }

    public float getJiaGe() {
        return JiaGe;
    }

    public void setYueJunJiaGe(double YueJunJiaGe) {
        this.YueJunJiaGe = YueJunJiaGe;
    }

    public double getYueJunJiaGe() {
        return YueJunJiaGe;
    }

    public void setBiaoQian(String BiaoQian) {
        this.BiaoQian = BiaoQian;
    }

    public String getBiaoQian() {
        return BiaoQian;
    }

    /**
     * LeiBie is free text; nothing in this class restricts its values.
     */
    public void setLeiBie(String LeiBie) {
        this.LeiBie = LeiBie;
    }

    public String getLeiBie() {
        return LeiBie;
    }
}
