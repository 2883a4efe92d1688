/*
 * A menu screen with three rows that open ReseatGendarActivity, ReseatPwdActivity and
 * LogOutActivity. When DataUtil.getZhangHaoId() is non-empty, the second and third rows are
 * hidden, leaving only the first. The Gendar label is refreshed in onResume, so a value changed on
 * the first row's screen shows when the user comes back.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.common.Constant;
import com.zhy.android.percent.support.PercentRelativeLayout;

import wt.library.base.BaseViewActivity;
import wt.library.utils.DataUtil;

public class MoreActivity extends BaseViewActivity {

    private PercentRelativeLayout rl_item_01, rl_item_02, rl_item_03;
    private TextView tv_gendar;

    private MoreActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        initUI();
        initData();
        onClick();
    }

    private void initUI() {
        rl_item_01 = $(R.id.rl_item_01);
        rl_item_02 = $(R.id.rl_item_02);
        rl_item_03 = $(R.id.rl_item_03);
        tv_gendar = $(R.id.tv_gendar);
    }

    private void initData() {
        setTitle("更多信息");

        // Evaluated once in onCreate and not on resume, so a change to getZhangHaoId() while this
        // screen is open does not show or hide the rows.
        if (!TextUtils.isEmpty(new DataUtil(mActivity).getZhangHaoId())) {
            rl_item_02.setVisibility(View.GONE);
            rl_item_03.setVisibility(View.GONE);
        }
    }

    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        rl_item_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ReseatGendarActivity.class, null);
            }
        });

        rl_item_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ReseatPwdActivity.class, null);
            }
        });

        rl_item_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LogOutActivity.class, null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored Gendar value is used directly as an index into Constant.Gendar, so it must
        // lie within that array's bounds.
        tv_gendar.setText(Constant.Gendar[new DataUtil(mActivity).getGendar()]);
    }
}
