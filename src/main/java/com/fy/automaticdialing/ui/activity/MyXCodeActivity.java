/*
 * Shows a QR code for the user's registration link and shares a screenshot of it. initData draws
 * the code from the stored user id and creates the WeChat API object that both share handlers use,
 * so it must run before onClick. Each share button takes a whole-screen screenshot, attaches it
 * with a 150 px thumbnail to a WeChat image message, and sends it either to a chat or to Moments.
 * The save button only reports the screenshot folder when a screenshot came back.
 */
package com.fy.automaticdialing.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.common.Urls;
import com.fy.automaticdialing.wxapi.WeChatUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import wt.library.base.BaseRxActivity;
import wt.library.utils.DataUtil;
import wt.library.utils.MyScreenShoot;
import wt.library.utils.XCodeUtil;

/**
 * 我的二维码
 */
public class MyXCodeActivity extends BaseRxActivity {
    private MyXCodeActivity mActivity = this;
    private ImageView iv_code;
    private PercentLinearLayout ll_bottom;
    private PercentRelativeLayout btn_weixin;
    private PercentRelativeLayout btn_pengyouquan;
    private PercentRelativeLayout btn_baocuntupian;
    private PercentRelativeLayout btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_blue, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_xcode);
        initUI();
        initData();
        onClick();
    }

    /**
     * 1.获取控件引用
     */
    private void initUI() {
        iv_code = $(R.id.iv_code);
        ll_bottom = $(R.id.ll_bottom);
        btn_weixin = $(R.id.btn_weixin);
        btn_pengyouquan = $(R.id.btn_pengyouquan);
        btn_baocuntupian = $(R.id.btn_baocuntupian);
        btn_back = $(R.id.btn_back);
    }

    /**
     * 2.控件初始化
     */
    private void initData() {
        // The link ends with the stored user id, for example uid=42, and is drawn as an 800 by 800
        // black-on-white QR bitmap.
        String url = "https://service.example//Register/Index?uid=" + new DataUtil(mActivity).getUserId();
        Bitmap bitmap = XCodeUtil.createQRCodeBitmap(url, 800, 800,
                "UTF-8", "H", "1",
                Color.BLACK, Color.WHITE);
        iv_code.setImageBitmap(bitmap);

        api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
    }

    /**
     * 3.控件绑定事件
     */
    private void onClick() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        btn_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading("截图中，请稍后。。。");
                // The heights of the back button and the bottom bar go to the screenshot helper
                // along with the activity. A null bitmap ends the handler before anything is sent.
                Bitmap bitmap = MyScreenShoot.screenShotWholeScreen(mActivity, btn_back.getHeight(), ll_bottom.getHeight());
                dismissLoading();
                if (bitmap == null) {
                    return;
                }
                WXImageObject imgObj = new WXImageObject(bitmap);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                // The thumbnail is scaled before the full bitmap is recycled, because Android
                // rejects scaling a recycled bitmap; the image object was already built from the
                // bitmap above.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                bitmap.recycle();
                msg.thumbData = WeChatUtil.bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id is the type plus the current milliseconds, so "img" and 12345
                // give "img12345".
                req.transaction = buildTransaction("img");
                req.message = msg;
                // WXSceneSession sends to a chat, while the Moments handler below uses
                // WXSceneTimeline; otherwise the two handlers are the same.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        });
        btn_pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading("截图中，请稍后。。。");
                Bitmap bitmap = MyScreenShoot.screenShotWholeScreen(mActivity, btn_back.getHeight(), ll_bottom.getHeight());
                dismissLoading();
                if (bitmap == null) {
                    return;
                }
                WXImageObject imgObj = new WXImageObject(bitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                bitmap.recycle();
                msg.thumbData = WeChatUtil.bmpToByteArray(thumbBmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
            }
        });
        btn_baocuntupian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading("截图中，请稍后。。。");
                Bitmap bitmap = MyScreenShoot.screenShotWholeScreen(mActivity, btn_back.getHeight(), ll_bottom.getHeight());
                dismissLoading();
                if (bitmap != null) {
                    // The toast only confirms that the helper returned a bitmap, and it names the
                    // folder from Urls.ScreenShots.
                    showToast("图片已经保存到" + Urls.ScreenShots + "文件夹下");
                }
            }
        });
    }


    /**
     * Side length in pixels of the square thumbnail attached to each shared message.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Created in initData and used by both share handlers.
     */
    IWXAPI api;

    private String buildTransaction(final String type) {
        // A null type yields only the millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }



}
