/*
 * Imitates a toast with a styled Dialog that shows one text and dismisses itself after a delay in
 * milliseconds. makeText builds the instance and sets the text and duration. show displays the
 * dialog and posts the dismiss to a Handler made in the constructor. Exceptions at each step are
 * printed rather than thrown.
 */
package wt.library.widget.common;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.widget.TextView;

import com.fy.automaticdialing.R;

/**
 * 吐司
 */
public class MyToast {


    /**
     * These are milliseconds passed straight to postDelayed, so LENGTH_SHORT hides the toast after
     * 1.5 s.
     */
    public static final int LENGTH_SHORT = 1500;
    public static final int LENGTH_LONG = 3000;

    private TextView mTextView;
    private Context mContext;
    private Dialog dialog;
    private Handler mHandler;
    private int mDuration;

    public MyToast(Context context) {

        try {
            mContext = context;
            // Handler() binds to the Looper of the constructing thread, so build the toast on a
            // thread that has one, normally the main thread.
            mHandler = new Handler();

            dialog = new Dialog(mContext, R.style.XToastDialogStyle);
            dialog.setContentView(R.layout.widget_my_toast);
            mTextView = dialog.findViewById(R.id.mbMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static MyToast makeText(Context context, CharSequence text, int duration) {
        MyToast result = new MyToast(context);
        try {
            result.mDuration = duration;
            result.mTextView.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static MyToast makeText(Context context, int resid, int duration) {
        String s = "";
        try {
            // If the lookup throws NotFoundException, the trace is printed and s keeps its initial
            // value.
            s = context.getResources().getString(resid);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return makeText(context, s, duration);
    }

    public void show() {
        try {

            dialog.show();

            // Each call posts its own dismiss, mDuration ms after this show.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        // 页面已关闭
                        e.printStackTrace();
                    }
                }
            }, mDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
