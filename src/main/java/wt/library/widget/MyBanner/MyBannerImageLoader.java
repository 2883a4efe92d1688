/*
 * Creates plain ImageViews for the banner library and loads each banner path into them through
 * MyPicasso.
 */
package wt.library.widget.MyBanner;

import android.content.Context;
import android.widget.ImageView;

import com.lw.banner.ImageLoaderInterface;

import wt.library.widget.picasso.MyPicasso;

public class MyBannerImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // FIT_XY stretches the image to fill the whole view, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        MyPicasso.inject(path, imageView, 10);
    }

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
