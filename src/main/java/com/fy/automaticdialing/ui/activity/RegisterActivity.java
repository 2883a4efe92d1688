/*
 * Collects a phone number for registration and, if the last verification-code request is far
 * enough back, opens IdentifyingCodeActivity with it. The next button trims and validates the
 * input, then reads the stored code time through DataUtil and lets MyTimeUtils.isLoadingCode
 * decide. The number travels in a CommonModule placed in a Bundle under "mModule". The left button
 * closes the screen and the login button opens LoginActivity.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.CommonModule;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import wt.library.base.BaseViewActivity;
import wt.library.utils.DataUtil;
import wt.library.utils.MyTimeUtils;

/**
 * 注册界面
 */

public class RegisterActivity extends BaseViewActivity {
    private EditText et_user;

    private PercentLinearLayout btn_login;
    private PercentRelativeLayout btn_next;

    private RegisterActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initUI();
        initData();
        initOnClick();
    }

    private void initUI() {
        et_user = $(R.id.et_user);

        btn_login = $(R.id.btn_login);
        btn_next = $(R.id.btn_next);
    }

    private void initData() {
        //设置标题
        setTitle("用户注册");
        //设置返回按钮
        setLeftButton(R.drawable.icon_back_black);
    }


    /**
     * 设置点击事件
     */
    private void initOnClick() {
        //left按钮
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //点击下一步
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming keeps surrounding spaces from counting as input or toward the length
                // check.
                String phoneStr = et_user.getText().toString().trim();

                if (TextUtils.isEmpty(phoneStr)) {
                    showToast("请输入手机号");
                    return;
                }

                // Length is the only format rule applied: exactly 11 characters after trimming
                // pass.
                if (phoneStr.length() != 11) {
                    showToast("请输入正确的手机号");
                    return;
                }

                DataUtil dataUtil = new DataUtil(mActivity);
                // getCodeTime returns the time stored for the last code request. The else branch's
                // message says a false result from isLoadingCode means the one-minute interval has
                // not yet passed.
                long codeTime = dataUtil.getCodeTime();
                if (MyTimeUtils.isLoadingCode(codeTime)) {
                    Bundle bundle = new Bundle();
                    CommonModule mModule = new CommonModule();
                    mModule.setCommonValue(phoneStr);
                    // The next screen receives the number under the key "mModule", wrapped in a
                    // Serializable CommonModule.
                    bundle.putSerializable("mModule", mModule);
                    startActivity(IdentifyingCodeActivity.class, bundle);
                } else {
                    showToast("注册间隔一分钟，请勿短时间重复注册！");
                }
            }
        });

        //点击登录
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(LoginActivity.class, null);
            }
        });
    }
}
