/*
 * Every screen registers with AppManager in onCreate and unregisters in onDestroy. onDestroy also
 * closes the loading dialog and disposes every Rx subscription added through addDisposable. Status
 * bar settings are stored in fields and applied only once setContentView has run, so setStatusBar
 * may be called before super.onCreate. The request helpers read the user id and Vguid from
 * DataUtil on each call. They append them to GET parameter strings, which are then URL-encoded, or
 * to POST JSON bodies.
 */
package wt.library.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import wt.library.utils.AppManager;
import wt.library.utils.DataUtil;
import wt.library.utils.ToastUtil;

/**
 * 基础Activity：状态栏、吐司、加载框、提示框、页面跳转、Rx订阅管理、请求参数
 */
public class BaseRxActivity extends AppCompatActivity {

    /**
     * One container for the activity's lifetime; once it is disposed in onDestroy, RxJava disposes
     * any later addition immediately.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Created lazily on the first showLoading and reused, so there is at most one loading dialog
     * per activity.
     */
    private ProgressDialog mLoadingDialog;

    /**
     * 状态栏设置，可在super.onCreate之前调用，setContentView之后生效
     */
    protected int mStatusBarColor;       //状态栏颜色资源，0为未设置
    protected boolean mStatusBarDark;    //状态栏深色图标
    private boolean mTranslucent;        //透明状态栏
    /**
     * Gates applyStatusBar: before the content exists, the setters only record their settings.
     */
    private boolean mContentSet;         //setContentView已调用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away so it is not left attached to a
        // destroyed activity.
        dismissLoading();
        mCompositeDisposable.dispose();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mContentSet = true;
        // Applies settings recorded before the content existed, such as IndexActivity's
        // setStatusBar call made before super.onCreate.
        applyStatusBar();
    }

    public <T extends View> T $(int id) {
        return findViewById(id);
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorRes 颜色资源
     * @param dark     true 深色图标（浅色状态栏）
     */
    protected void setStatusBar(int colorRes, boolean dark) {
        mStatusBarColor = colorRes;
        mStatusBarDark = dark;
        // Choosing a color turns translucency off, because applyStatusBar checks mTranslucent
        // first and would otherwise ignore the color.
        mTranslucent = false;
        if (mContentSet) {
            applyStatusBar();
        }
    }

    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    protected void setTranslucentStatusBar(boolean translucent) {
        mTranslucent = translucent;
        if (mContentSet) {
            applyStatusBar();
        }
    }

    private void applyStatusBar() {
        // setStatusBarColor needs Lollipop; on older systems the settings are kept but have no
        // effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Translucency takes priority over a color. If neither is set (color 0), the window is
        // left untouched. Both branches clear FLAG_TRANSLUCENT_STATUS and enable bar backgrounds
        // so that the color set next is the one drawn.
        if (mTranslucent) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // The layout flags are OR-ed onto the existing ones, letting content extend under the
            // transparent bar.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (mStatusBarColor != 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, mStatusBarColor));
            // The light-status-bar flag exists from Marshmallow; on Lollipop the color still
            // applies but the icon shade does not change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int flags = decorView.getSystemUiVisibility();
                if (mStatusBarDark) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    // Clearing the bit matters when a later call switches the same window from
                    // dark icons back to light ones.
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(flags);
            }
        }
    }

    protected void showToast(String msg) {
        ToastUtil.getInstance().showShortToast(msg);
    }

    protected void showLoading(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        // The message is updated even while the dialog is showing, so repeated showLoading calls
        // only change its text.
        mLoadingDialog.setMessage(msg);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void dismissLoading() {
        // Does nothing if no dialog was ever created or it is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 提示框，只有一个确定按钮
     *
     * @param finish true 点击确定后关闭当前页面
     */
    protected void showCommonDialog(String msg, final boolean finish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (finish) {
                            finish();
                        }
                    }
                });
        builder.create().show();
    }

    protected void showCommonDialog(int msgRes, boolean finish) {
        showCommonDialog(getString(msgRes), finish);
    }

    protected void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 带数据返回上一页面并关闭当前页面
     */
    protected void setMyResult(Bundle bundle, int resultCode) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The intent is never null, so the previous screen receives an intent with no extras when
        // bundle is null.
        setResult(resultCode, intent);
        finish();
    }

    protected void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    /**
     * GET请求的code参数：原参数 + VUserId + Vguid，整体URL编码
     */
    protected String getGetStr(String params) {
        DataUtil dataUtil = new DataUtil(this);
        StringBuilder builder = new StringBuilder();
        // Null or empty params add no leading &. For "a=1" with user id 7 and Vguid g, the builder
        // holds a=1&VUserId=7&Vguid=g before encoding.
        if (!TextUtils.isEmpty(params)) {
            builder.append(params).append("&");
        }
        builder.append("VUserId=").append(dataUtil.getUserId())
                .append("&Vguid=").append(dataUtil.getVguId());
        try {
            // The string is encoded as one value, so the example becomes
            // a%3D1%26VUserId%3D7%26Vguid%3Dg, ready to sit as a single query parameter.
            return URLEncoder.encode(builder.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform guarantees UTF-8 support, so this branch is not reached in
            // practice.
            throw new RuntimeException(e);
        }
    }

    protected String getGetStr(StringBuilder params) {
        // params must not be null; calling toString on a null builder throws here.
        return getGetStr(params.toString());
    }

    /**
     * POST请求体：json + VUserId（未设置时）+ Vguid
     */
    protected RequestBody getPostStr(JSONObject object) {
        DataUtil dataUtil = new DataUtil(this);
        try {
            // A caller-supplied VUserId is kept, but Vguid is always overwritten with the stored
            // value.
            if (!object.has("VUserId")) {
                object.put("VUserId", dataUtil.getUserId());
            }
            object.put("Vguid", dataUtil.getVguId());
        } catch (JSONException e) {
            // If a put fails, the body is still built from whatever fields were set.
            e.printStackTrace();
        }
        // The caller's object is changed in place, so reusing it afterward shows the added VUserId
        // and Vguid.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
    }
}
