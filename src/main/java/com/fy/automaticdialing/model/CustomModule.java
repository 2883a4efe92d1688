/*
 * Data holder for one customer record. Most fields pass through plain accessors, but gender and
 * the two grade fields are stored as strings and read back as ints: gender maps to 0, 1 or -1, and
 * each grade is parsed with 0 as the fallback. The setters accept any string, so the conversion
 * happens only when the getters are read.
 */
package com.fy.automaticdialing.model;

import android.text.TextUtils;

public class CustomModule extends CommonModule {

    private int Id ;//id
    /**
     * Kept as long, wider than the int Id.
     */
    private long VUserId ;//所属用户
    private String XingMing ;//姓名
    private String KhHaoMa ;//客户号码
    private String NianLing ;
    private String address;//地区
    private String XingBie;//性别
    private String YiXiangDengJi;//客户意向登记
    private String ZiZhiDengJi;//客户资质等级
    private String BeiZhu;//客户备注
    private String TianJiaShiJian;
    private int PaiXu;

    public int getPaiXu() {
        return PaiXu;
    }

    public void setPaiXu(int paiXu) {
        PaiXu = paiXu;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public long getVUserId() {
        return VUserId;
    }

    public void setVUserId(long VUserId) {
        this.VUserId = VUserId;
    }

    public String getXingMing() {
        return XingMing;
    }

    public void setXingMing(String xingMing) {
        XingMing = xingMing;
    }

    public String getKhHaoMa() {
        return KhHaoMa;
    }

    public void setKhHaoMa(String khHaoMa) {
        KhHaoMa = khHaoMa;
    }

    public String getNianLing() {
        return NianLing;
    }

    public void setNianLing(String nianLing) {
        NianLing = nianLing;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns 0 for "0" and 1 for "1"; null, empty or any other text, such as "2" or " 0", falls
     * through to -1.
     */
    public int getXingBie() {
        if(!TextUtils.isEmpty(XingBie)){
            if(XingBie.equals("0")){
                return 0;
            }else if(XingBie.equals("1")){
                return 1;
            }
        }
        return -1;
    }

    public void setXingBie(String xingBie) {
        XingBie = xingBie;
    }

    /**
     * Parses the stored text, so "3" gives 3.
     */
    public int getYiXiangDengJi() {
        int temp = 0;
        // Integer.parseInt throws NumberFormatException for null, "" or text such as " 2"; the
        // catch prints it and the method returns 0, so a stored "0" and a failed parse both read
        // as 0.
        try {
            temp = Integer.parseInt(YiXiangDengJi);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return temp;
    }

    public void setYiXiangDengJi(String yiXiangDengJi) {
        YiXiangDengJi = yiXiangDengJi;
    }

    /**
     * Same conversion as getYiXiangDengJi: a numeric string gives its int value, and anything
     * unparseable gives 0 after the stack trace is printed.
     */
    public int getZiZhiDengJi() {
        int temp = 0;
        try {
            temp = Integer.parseInt(ZiZhiDengJi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    public void setZiZhiDengJi(String ZiZhiDengJi) {
        this.ZiZhiDengJi = ZiZhiDengJi;
    }

    public String getBeiZhu() {
        return BeiZhu;
    }

    public void setBeiZhu(String beiZhu) {
        BeiZhu = beiZhu;
    }

    public String getTianJiaShiJian() {
        return TianJiaShiJian;
    }

    public void setTianJiaShiJian(String tianJiaShiJian) {
        TianJiaShiJian = tianJiaShiJian;
    }
}
