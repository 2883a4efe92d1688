/*
 * Holds one invite-list entry; its getters and setters expose the UHaoMa field as tel and
 * TianJiaShiJian as date.
 */
package com.fy.automaticdialing.model;

/**
 * 邀请列表
 */

public class InviteListModule extends CommonModule {
    /**
     * UHaoMa
     */
    private String UHaoMa;
    /**
     * 添加时间
     */
    private String TianJiaShiJian;

    /**
     * The accessor names differ from the field names, so code using the field names, such as JSON
     * mapping, must use UHaoMa and TianJiaShiJian.
     */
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
}
