/*
 * Data holder for one payment account entry tied to a user: int Id and VUserId, plus nickname,
 * name, account and category strings, each with a plain getter and setter.
 */
package com.fy.automaticdialing.model;

public class CustomAlipayModule extends CommonModule {

    private int Id ;
    private String NiCheng ;
    private String XingMing;
    private String ZhiFuZhangHao;
    private String LeiBie;
    /**
     * Stored as int here, while CustomModule keeps VUserId as long, so a user id beyond the int
     * range fits only the latter.
     */
    private int VUserId;

    public void setId(int id) {
        Id = id;
    }

    public int getId(){
        return Id ;
    }

    public void setNiCheng(String niCheng) {
        NiCheng = niCheng;
    }

    public String getNiCheng(){
        return NiCheng ;
    }

    public void setXingMing(String xingMing) {
        XingMing = xingMing;
    }

    public String getXingMing(){
        return XingMing ;
    }

    public void setZhiFuZhangHao(String zhiFuZhangHao) {
        ZhiFuZhangHao = zhiFuZhangHao;
    }

    public String getZhiFuZhangHao(){
        return ZhiFuZhangHao ;
    }

    public void setLeiBie(String leiBie) {
        LeiBie = leiBie;
    }

    public String getLeiBie(){
        return LeiBie ;
    }

    public void setVUserId(int vUserId) {
        VUserId = vUserId;
    }

    public int getVUserId(){
        return VUserId ;
    }
}
