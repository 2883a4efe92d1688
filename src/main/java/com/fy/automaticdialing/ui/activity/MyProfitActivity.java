/*
 * Shows the stored withdrawable amount and opens the cash advance screen and the cash advance list
 * screen. The amount is read once in initData from DataUtil, so it is not refreshed when the user
 * comes back from those screens.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fy.automaticdialing.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

import wt.library.base.BaseViewActivity;
import wt.library.utils.DataUtil;

/**
 * 我的收益
 */
public class MyProfitActivity extends BaseViewActivity {
    private MyProfitActivity mActivity = this;
    private PercentRelativeLayout btn_cash_advance;
    private PercentRelativeLayout btn_cash_advance_list;
    private TextView tv_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_blue, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profit);
        initUI();
        initData();
        onClick();
    }

    /**
     * 1.获取控件引用
     */
    private void initUI() {
        btn_cash_advance = $(R.id.btn_cash_advance);
        btn_cash_advance_list = $(R.id.btn_cash_advance_list);
        tv_money = $(R.id.tv_money);
    }

    /**
     * 2.控件初始化
     */
    private void initData() {
        setTitle("我的收益");
        String keTiXianJinEr = new DataUtil(mActivity).getKeTiXianJinEr();
        // Puts the fullwidth sign U+FFE5 in front of the stored text as it is, so "12.5" shows as
        // "￥12.5" with no number formatting. TextUtils.isEmpty also treats null as empty, so a
        // missing value shows "￥0.00".
        if (!TextUtils.isEmpty(keTiXianJinEr)){
            tv_money.setText("\uffe5"+keTiXianJinEr);
        }else {
            tv_money.setText("\uffe50.00");
        }
    }

    /**
     * 3.控件绑定事件
     */
    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // Both buttons start their screens with no extras.
        btn_cash_advance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CashAdvanceActivity.class, null);
            }
        });
        btn_cash_advance_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CashAdvanceListActivity.class, null);
            }
        });
    }

}
