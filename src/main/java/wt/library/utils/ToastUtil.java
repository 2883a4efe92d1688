/*
 * Keeps one app-wide Toast that is reused, so each new message replaces the one on screen instead
 * of queuing behind it. initialize must run before getInstance, which otherwise returns null.
 */
package wt.library.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 连续显示，覆盖显示
 */
public class ToastUtil {
    private Context mContext;
    private Toast mToast;
    private static ToastUtil mInstance;
    public static ToastUtil getInstance() {
        return mInstance;
    }

    public static void initialize(Context context) {
        mInstance = new ToastUtil(context);
    }

    private ToastUtil(Context context) {
        mContext = context;
    }

    // 短时间显示Toast
    public void showShortToast(String s) {
        // The Toast is created lazily on first use and shared by both methods.
        if (mToast == null) {
            mToast = Toast.makeText(mContext, "",Toast.LENGTH_SHORT);
        }
        mToast.setText(s);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    // 长时间显示Toast
    public void showLongToast(String s) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);
        }
        // Empty or null text is ignored here, but only after the Toast has been created.
        if (TextUtils.isEmpty(s)) {
           return;
        }
        mToast.setText(s);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }

}
