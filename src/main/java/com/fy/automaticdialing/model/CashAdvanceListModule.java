/*
 * Data holder for one list entry with an account string, two time strings, a double amount and a
 * status string. Three accessor pairs are named differently from the fields they touch, so callers
 * use getTel, getDate and getMoney to reach TiXianZhangHao, TianJiaShiJian and TiXianJinE.
 */
package com.fy.automaticdialing.model;

public class CashAdvanceListModule extends CommonModule {

    private String TiXianZhangHao;
    private String TianJiaShiJian;
    private double TiXianJinE;
    private String ChuLiZhuangTai;//处理状态
    private String ChuLiShiJian;

    public String getTel() {
        return TiXianZhangHao;
    }

    public void setTel(String tel) {
        this.TiXianZhangHao = tel;
    }

    public String getDate() {
        return TianJiaShiJian;
    }

    public void setDate(String date) {
        this.TianJiaShiJian = date;
    }

    public double getMoney() {
        return TiXianJinE;
    }

    public void setMoney(double money) {
        this.TiXianJinE = money;
    }

    public String getChuLiZhuangTai() {
        return ChuLiZhuangTai;
    }

    public void setChuLiZhuangTai(String chuLiZhuangTai) {
        ChuLiZhuangTai = chuLiZhuangTai;
    }

    public String getChuLiShiJian() {
        return ChuLiShiJian;
    }

    public void setChuLiShiJian(String chuLiShiJian) {
        ChuLiShiJian = chuLiShiJian;
    }
}
