/*
 * Data holder for one question entry: int fields for id, order, two flags and the adder's id, and
 * strings for people, times, title, content and category, each with a plain getter and setter. No
 * values are checked or converted here, so an unset int reads as 0 and an unset string as null.
 */
package com.fy.automaticdialing.model;

public class CommonQuestionModule extends CommonModule {

    private int Id ;
    private int PaiXu ;//排序
    /**
     * ShanChu and JinYong are plain ints; no allowed values are enforced, so callers decide what
     * each number means.
     */
    private int ShanChu ;//是否删除
    private int JinYong ;//是否禁用
    private int TianjiaRenID ;//添加人ID
    private String TianjiaRen ;//添加人
    /**
     * Times are kept as text exactly as given and are never parsed in this class.
     */
    private String TianJiaShiJian ;//添加时间
    /**
     * Unlike the int TianjiaRenID, the modifier id is a String, so comparing the two ids needs a
     * conversion.
     */
    private String XiuGaiRenID ;//修改人ID
    private String XiuGaiRen ;//修改人
    private String XiuGaiShiJian ;//修改时间
    private String BiaoTi ; //标题
    private String NeiRong ;//内容
    private String LeiBie ;//类别

    public void setId(int id) {
        Id = id;
    }

    public int getId(){
        return Id ;
    }

    public void setPaiXu(int paiXu) {
        PaiXu = paiXu;
    }

    public int getPaiXu(){
        return PaiXu ;
    }

    public void setShanChu(int shanChu) {
        ShanChu = shanChu;
    }

    public int getShanChu(){
        return ShanChu ;
    }

    public void setJinYong(int jinYong) {
        JinYong = jinYong;
    }

    public int getJinYong(){
        return JinYong ;
    }

    public void setTianjiaRenID(int tianjiaRenID) {
        TianjiaRenID = tianjiaRenID;
    }

    public int getTianjiaRenID(){
        return TianjiaRenID ;
    }

    public void setTianjiaRen(String tianjiaRen) {
        TianjiaRen = tianjiaRen;
    }

    public String getTianjiaRen(){
        return TianjiaRen ;
    }

    public void setTianJiaShiJian(String tianJiaShiJian) {
        TianJiaShiJian = tianJiaShiJian;
    }

    public String getTianJiaShiJian(){
        return TianJiaShiJian ;
    }

    public void setXiuGaiRenID(String xiuGaiRenID) {
        XiuGaiRenID = xiuGaiRenID;
    }

    public String getXiuGaiRenID(){
        return XiuGaiRenID ;
    }

    public void setXiuGaiRen(String xiuGaiRen) {
        XiuGaiRen = xiuGaiRen;
    }

    public String getXiuGaiRen(){
        return XiuGaiRen ;
    }

    public void setXiuGaiShiJian(String xiuGaiShiJian) {
        XiuGaiShiJian = xiuGaiShiJian;
    }

    public String getXiuGaiShiJian(){
        return XiuGaiShiJian ;
    }

    public void setBiaoTi(String biaoTi) {
        BiaoTi = biaoTi;
    }

    public String getBiaoTi(){
        return BiaoTi ;
    }

    public void setNeiRong(String neiRong) {
        NeiRong = neiRong;
    }

    public String getNeiRong(){
        return NeiRong ;
    }

    public void setLeiBie(String leiBie) {
        LeiBie = leiBie;
    }

    public String getLeiBie(){
        return LeiBie ;
    }
}
