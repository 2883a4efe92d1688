/*
 * Loads an image into an ImageView from a drawable id, a File, or a string. Both inject overloads
 * build the same request through load and put it into the view.
 */
package wt.library.widget.picasso;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Picasso 加载图片：图片来源可以是 drawable 资源id（Integer）、File 或路径（网址或本地文件路径）
 */
public class MyPicasso {

    public static void inject(Object src, ImageView iv, boolean flag) {
        load(src, iv).into(iv);
    }

    public static void inject(Object path, ImageView iv, int n) {
        load(path, iv).into(iv);
    }

    private static RequestCreator load(Object src, ImageView iv) {
        Picasso picasso = Picasso.with(iv.getContext());
        if (src instanceof Integer) {
            return picasso.load((Integer) src);
        } else if (src instanceof File) {
            return picasso.load((File) src);
        } else {
            // Any other object becomes a string. Text containing "://", such as an http address,
            // is loaded as a URI, and anything else as a local file path.
            String path = String.valueOf(src);
            if (path.contains("://")) {
                return picasso.load(path);
            } else {
                return picasso.load(new File(path));
            }
        }
    }
}
