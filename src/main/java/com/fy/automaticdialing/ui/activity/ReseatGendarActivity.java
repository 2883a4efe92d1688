/*
 * Lets the user choose male or female, and stores the choice only when the right-hand save button
 * is pressed. initData reads the stored value into mPosition and shows the matching check mark.
 * The two rows change mPosition and swap the marks, and save writes mPosition back through
 * DataUtil before closing. The back button closes without writing, so a pick that was not saved is
 * dropped.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fy.automaticdialing.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

import wt.library.base.BaseViewActivity;
import wt.library.utils.DataUtil;

/**
 * 性别设置界面
 */

public class ReseatGendarActivity extends BaseViewActivity {
    private PercentRelativeLayout rl_item_01, rl_item_02;
    private ImageView iv_male, iv_female;

    /**
     * 0 selects male and 1 selects female; the value is only pending until save writes it.
     */
    private int mPosition = 0;
    private ReseatGendarActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reseat_gendar);

        initUI();
        initData();
        onClick();
    }

    private void initUI() {
        rl_item_01 = $(R.id.rl_item_01);
        rl_item_02 = $(R.id.rl_item_02);

        iv_male = $(R.id.iv_male);
        iv_female = $(R.id.iv_female);
    }

    private void initData() {
        setTitle("性别设置");
        setRightText("保存");

        DataUtil dataUtil = new DataUtil(mActivity);
        mPosition = dataUtil.getGendar();

        // A stored value other than 0 or 1 matches no case, so both marks keep the visibility
        // given in the layout.
        switch (mPosition) {
            case 0:
                iv_male.setVisibility(View.VISIBLE);
                iv_female.setVisibility(View.GONE);
                break;
            case 1:
                iv_male.setVisibility(View.GONE);
                iv_female.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });

        //保存
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataUtil dataUtil = new DataUtil(mActivity);
                // The value is written through a new DataUtil, the same helper initData read it
                // from, so reopening the screen shows the saved choice.
                dataUtil.setGendar(mPosition);
                finish();
            }
        });

        //选择男
        rl_item_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected returns at once, which leaves mPosition
                // and the marks unchanged.
                if (mPosition == 0) return;
                mPosition = 0;

                iv_male.setVisibility(View.VISIBLE);
                iv_female.setVisibility(View.GONE);
            }
        });

        //选择女
        rl_item_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as the male row: a repeat tap on the selected female row does
                // nothing.
                if (mPosition == 1) return;
                mPosition = 1;

                iv_male.setVisibility(View.GONE);
                iv_female.setVisibility(View.VISIBLE);
            }
        });
    }
}
