package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Stand-in for imagepicker's ImageItem (com.lzy.imagepicker.bean.ImageItem): one picked image file.
 */
public class ImageItem implements Serializable {

    public String path;
}
