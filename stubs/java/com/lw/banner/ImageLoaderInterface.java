package com.lw.banner;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for com.lw.banner's ImageLoaderInterface, which no registry serves: the interface alone,
 * as MyBannerImageLoader implements it.
 */
public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
