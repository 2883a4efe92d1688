package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Stand-in for imagepicker's ImageLoader (com.lzy.imagepicker.loader.ImageLoader), which no registry
 * serves: shows one image file in an ImageView (PicassoImageLoader implements it).
 */
public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
