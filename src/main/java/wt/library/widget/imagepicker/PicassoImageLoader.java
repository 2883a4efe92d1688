/*
 * Lets the image picker load local files through Picasso. Each path is read as a file, scaled to
 * fit within the requested width and height with its aspect ratio kept, and set on the view.
 */
package wt.library.widget.imagepicker;

import android.app.Activity;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 图片选择器的图片加载器（Picasso）
 */
public class PicassoImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Picasso.with(activity)
                .load(new File(path))
                .resize(width, height)
                .centerInside()
                .into(imageView);
    }
}
