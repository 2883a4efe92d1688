/*
 * Personal center screen: it sets the title, a back button that closes the screen, and a "修改密码"
 * right button that opens ReseatPwdActivity. The quit row asks for confirmation; on "是" it wipes
 * the stored user data but keeps the account and password, opens LoginActivity, and closes both
 * IndexActivity and this screen.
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
import wt.library.utils.AppManager;
import wt.library.utils.DataUtil;

/**
 * 个人中心界面
 */
public class PersonalActivity extends BaseViewActivity {

    private TextView tv_user, tv_username, tv_role, tv_phone;
    private PercentRelativeLayout rl_quit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        initUI();
        initData();
        // 初始化点击监听事件
        initOnClick();
    }

    private void initUI() {
        tv_user = $(R.id.tv_user);
        tv_username = $(R.id.tv_username);
        tv_role = $(R.id.tv_role);
        tv_phone = $(R.id.tv_phone);
        rl_quit = $(R.id.rl_quit);
    }

    private void initData() {
        // 设置标题
        setTitle("个人中心");
        // Replaces the back button icon with the white variant.
        setLeftButton(R.drawable.icon_back_white);
        // 右边按钮
        setRightText("修改密码");
    }

    private void initOnClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ReseatPwdActivity.class, null);
            }
        });

        rl_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PersonalActivity.this);
                builder.setMessage("确认退出？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Account and password are read before removeAll and written back
                                // afterwards, so they are the only stored values that remain after
                                // the wipe.
                                String account = new DataUtil(PersonalActivity.this).getAccount();
                                String pwd = new DataUtil(PersonalActivity.this).getPwd();
                                new DataUtil(PersonalActivity.this).removeAll();
                                new DataUtil(PersonalActivity.this).setAccount(account, pwd);
                                startActivity(LoginActivity.class, null);
                                // AppManager finishes the IndexActivity it tracks by name, and
                                // finish() closes this screen as well, leaving the login screen
                                // that was just started.
                                AppManager.getInstance().finishActivity("IndexActivity");
                                finish();

                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

}
