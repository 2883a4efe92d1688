/*
 * Holds one earnings-list row: phone number, time and reward amount, exposed through getters and
 * setters named tel, date and money.
 */
package com.fy.automaticdialing.model;

/**
 * 收益列表
 */

public class ProfitListModule extends CommonModule {
    /**
     * 手机号
     */
    private String UHaoMa;
    /**
     * 时间
     */
    private String TianJiaShiJian;
    /**
     * 奖励金额
     */
    private double ShouYiJinE;

    public String getTel() {
        return UHaoMa;
    }

    public void setTel(String tel) {
        UHaoMa = tel;
    }

    public String getDate() {
        return TianJiaShiJian;
    }

    public void setDate(String date) {
        TianJiaShiJian = date;
    }

    /**
     * The reward is a double, so decimal amounts may show binary rounding when printed without
     * formatting.
     */
    public double getMoney() {
        return ShouYiJinE;
    }

    public void setMoney(double money) {
        ShouYiJinE = money;
    }
}
