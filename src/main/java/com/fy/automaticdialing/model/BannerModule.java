/*
 * Data holder for one banner entry, holding an image address and a text field on top of the key,
 * id and value inherited from CommonModule.
 */
package com.fy.automaticdialing.model;

public class BannerModule extends CommonModule{


    private String ImgUrl;//轮播图的地址
    private String NeiRong;

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getNeiRong() {
        return NeiRong;
    }

    public void setNeiRong(String neiRong) {
        NeiRong = neiRong;
    }
}
