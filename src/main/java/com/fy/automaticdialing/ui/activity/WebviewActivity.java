/*
 * Shows a web page inside the app. The page path comes from a CommonModule that the caller must
 * put in the intent under "mModule"; initData reads it without a null check. initData configures
 * the WebView client and settings first and loads the address last, so the settings apply to the
 * first page. The back button closes the screen.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.CommonModule;

import wt.library.base.BaseViewActivity;

/**
 * @Description 公用webView
 */
public class WebviewActivity extends BaseViewActivity {

    private WebView mWebView;
    private WebviewActivity mActivity = this;
    /**
     * This default is replaced in initData by the intent extra.
     */
    private CommonModule mModule = new CommonModule();
    private String webUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        initUI();
        initData();
        onClick();
    }

    //初始控件
    private void initUI() {
        mWebView = $(R.id.mWebView);
    }

    //获取数据
    private void initData() {
        mModule = (CommonModule) getIntent().getSerializableExtra("mModule");
        setTitle("");
        // The address is a fixed base with the module's common value appended.
        webUrl = "https://api.example/"+mModule.getCommonValue();
        //避免系统自带浏览器弹出
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//网页内跳转，重定向
                // Returning false lets this WebView follow links and redirects itself instead of
                // handing them to another app.
                return false;
            }
        });

        WebSettings settings = mWebView.getSettings();
        //设置js可用
        settings.setJavaScriptEnabled(true);
        //如果访问的页面中有JavaScript,则WEBVIEW必须设置支持JavaScript
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        //缓存
        settings.setAppCacheEnabled(true);//开启缓存
        // Although the app cache is switched on, this mode makes the WebView fetch pages from the
        // network instead of using cached content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存内容
        //支持缩放
        settings.setSupportZoom(true);
        //支持viewport宽屏
        settings.setUseWideViewPort(true);
        //调整图片至适合webview的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 排版适应屏幕
        // 显示缩放控件
        settings.setDisplayZoomControls(true);
        //默认字体大小
        settings.setDefaultFontSize(12);

        // Runs after every setting above, so the first load uses them.
        mWebView.loadUrl(webUrl);
    }

    //控件点击事件
    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

}
