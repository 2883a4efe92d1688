package wt.library.widget.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;

/**
 * Picasso 加载图片：图片来源可以是 drawable 资源id（Integer）、File 或路径（网址或本地文件路径）
 */
public class MyPicasso {

    /**
     * @param flag true 显示为圆形（头像）
     */
    public static void inject(Object src, ImageView iv, boolean flag) {
        RequestCreator creator = load(src, iv);
        if (flag) {
            creator.transform(new RoundTransformation(0, true));
        }
        creator.into(iv);
    }

    /**
     * @param n 圆角半径（dp）
     */
    public static void inject(Object path, ImageView iv, int n) {
        float radius = n * iv.getResources().getDisplayMetrics().density;
        load(path, iv).transform(new RoundTransformation(radius, false)).into(iv);
    }

    private static RequestCreator load(Object src, ImageView iv) {
        Picasso picasso = Picasso.with(iv.getContext());
        if (src instanceof Integer) {
            return picasso.load((Integer) src);
        } else if (src instanceof File) {
            return picasso.load((File) src);
        } else {
            String path = String.valueOf(src);
            if (path.contains("://")) {
                return picasso.load(path);
            } else {
                return picasso.load(new File(path));
            }
        }
    }

    /**
     * 圆形或圆角
     */
    private static class RoundTransformation implements Transformation {
        private float radius;
        private boolean circle;

        RoundTransformation(float radius, boolean circle) {
            this.radius = radius;
            this.circle = circle;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap squared = source;
            float r = radius;
            if (circle) {
                int size = Math.min(source.getWidth(), source.getHeight());
                squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                        (source.getHeight() - size) / 2, size, size);
                r = size / 2f;
            }
            Bitmap result = Bitmap.createBitmap(squared.getWidth(), squared.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, squared.getWidth(), squared.getHeight()), r, r, paint);
            if (squared != source) {
                squared.recycle();
            }
            source.recycle();
            return result;
        }

        @Override
        public String key() {
            return circle ? "circle" : "round(" + radius + ")";
        }
    }
}
