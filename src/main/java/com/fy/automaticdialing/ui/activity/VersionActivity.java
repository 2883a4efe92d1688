/*
 * Shows the app's version name on an about screen with a blank title and a back button.
 * showVersionName reads this app's own PackageInfo and puts versionName into the text view. If the
 * package lookup throws NameNotFoundException, the exception is ignored and the view keeps its
 * layout text.
 */
package com.fy.automaticdialing.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fy.automaticdialing.R;

import wt.library.base.BaseViewActivity;

/**
 * @Description 关于我们
 */
public class VersionActivity extends BaseViewActivity {

    private TextView tv_version_name;//版本名
    /**
     * Lets the back-button listener finish the activity.
     */
    private VersionActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);

        initUI();
        initData();
        onClick();
    }

    //初始控件
    private void initUI() {
        tv_version_name = $(R.id.tv_version_name);
    }

    //获取数据
    private void initData() {
        setTitle("");
        showVersionName();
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

    //显示当前app的版本名
    private void showVersionName() {
        try {
            // Looks up this app's own package; only versionName is read from the result.
            PackageInfo pkinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            String versionName = pkinfo.versionName;
            tv_version_name.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

}
