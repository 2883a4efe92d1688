/*
 * Renders a string as a QR code bitmap with ZXing. The encoder produces a BitMatrix at the
 * requested size; each cell is copied into an int array as one of two given colours, and the array
 * is then copied into an ARGB_8888 bitmap.
 */
package wt.library.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class XCodeUtil {
    /**
     * 根据字符串生成二维码图片
     * @param content 需要生字符串
     * @param widthPix 图片的宽度
     * @param heightPix 图片的高度
     * @param character_set 字符集
     * @param errorCorrectionLEVEL 容错级别
     * @param marginset 边界距
     * @param mBlackPiex 矩阵黑块的颜色
     * @param mWhitePiex 矩阵白块的颜色
     */
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix, String character_set, String errorCorrectionLEVEL, String marginset, int mBlackPiex, int mWhitePiex) {
        // Empty content or a negative size returns null without encoding.
        if (TextUtils.isEmpty(content)) {
            return null;
        } else if (widthPix < 0 || heightPix < 0) {
            return null;
        } else {
            try {
                // 编码参数
                Hashtable<EncodeHintType, Object> hints = new Hashtable();
                // 设置二维码内容的字符集
                if (!TextUtils.isEmpty(character_set)) {
                    hints.put(EncodeHintType.CHARACTER_SET, character_set);
                }
                //设置二维码的容错性
                if (!TextUtils.isEmpty(errorCorrectionLEVEL)) {
                    hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLEVEL);
                }
                //设置 白边
                if (!TextUtils.isEmpty(marginset)) {
                    hints.put(EncodeHintType.MARGIN, marginset);
                }
                // 将字符串转换成字符矩阵
                BitMatrix encode = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
                // Row-major buffer: pixel (x, y) is at y * widthPix + x, so with widthPix 3 the
                // pixel at x=1, y=2 sits at index 7.
                int[] pixels = new int[widthPix * heightPix];
                //下面这里按照二维码的算法，逐个生成二维码的图片，两个for循环是图片横列扫描的结果
                for (int y = 0; y < heightPix; y++) {
                    for (int x = 0; x < widthPix; x++) {
                        // Set matrix cells take mBlackPiex and clear cells take mWhitePiex, so any
                        // two colours can be used.
                        if (encode.get(x, y)) {
                            pixels[y * widthPix + x] = mBlackPiex;
                        } else {
                            pixels[y * widthPix + x] = mWhitePiex;
                        }
                    }
                }
                //生成二维码图片的格式，使用ARGB_8888
                Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
                // The stride equals widthPix because each run of widthPix entries in the array is
                // exactly one bitmap row.
                bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
                return bitmap;
            } catch (WriterException e) {
                // An encoding failure is printed, and the method falls through to return null.
                e.printStackTrace();
            }
        }
        return null;
    }
}
