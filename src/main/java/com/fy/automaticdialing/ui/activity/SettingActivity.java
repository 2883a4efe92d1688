/*
 * Settings screen that shows the app version, opens ReseatPwdActivity and logs the user out.
 * Logging out asks for confirmation, then clears stored data through DataUtil.removeInfo and opens
 * LoginActivity. It then asks AppManager to finish the activity named IndexActivity and finishes
 * itself.
 */
package com.fy.automaticdialing.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fy.automaticdialing.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

import wt.library.base.BaseViewActivity;
import wt.library.utils.AppInfo;
import wt.library.utils.AppManager;
import wt.library.utils.DataUtil;

public class SettingActivity extends BaseViewActivity {

    private PercentRelativeLayout rl_reseat_pwd;
    private PercentRelativeLayout rl_version;
    private TextView tv_version;
    private TextView btn_quit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        initUI();

        initData();

        initOnClick();

    }

    private void initUI() {

        rl_reseat_pwd = $(R.id.rl_reseat_pwd);
        rl_version = $(R.id.rl_version);
        tv_version = $(R.id.tv_version);
        btn_quit = $(R.id.btn_quit);

    }

    private void initData() {
        setTitle("系统设置");

        setLeftButton(R.drawable.icon_back_white);

        // Shows the version name that AppInfo returns for this context.
        tv_version.setText(AppInfo.getAppVersionName(this));

    }

    private void initOnClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_reseat_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password change screen with no extras.
                startActivity(ReseatPwdActivity.class, null);
            }
        });

        btn_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                // Cancelling changes nothing. On confirm, the stored data is cleared first and
                // only then are the screens switched.
                builder.setMessage("确认退出？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                new DataUtil(SettingActivity.this).removeInfo();

                                startActivity(LoginActivity.class, null);


                                // AppManager is given IndexActivity by its name as a string, and
                                // finish() then closes this settings screen as well.
                                AppManager.getInstance().finishActivity("IndexActivity");
                                finish();


                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.create().show();
            }
        });

    }

}
