/*
 * Builds its views in code: a header row with the category title and a 更多 link, then a vertical
 * list that setValue refills. Each question gets one divider and one clickable title. setValue
 * keeps its own copy of the questions in mDatas, which both click handlers read. 更多 opens
 * CommonQuestionActivity for the category of the first question. A question row uses its tag index
 * to open that question's page in WebviewActivity. Both pass a CommonModule under the key mModule.
 */
package com.fy.automaticdialing.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fy.automaticdialing.model.CommonModule;
import com.fy.automaticdialing.model.CommonQuestionModule;
import com.fy.automaticdialing.ui.activity.CommonQuestionActivity;
import com.fy.automaticdialing.ui.activity.WebviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的客服：一类常见问题（标题 + 更多 + 问题列表）
 */
public class CustomServiceView extends LinearLayout {

    private TextView tv_type;
    private TextView btn_more;
    private LinearLayout ll_questions;

    /**
     * Replaced, never mutated, by setValue. Rows are rebuilt right after each replacement, so row
     * tags always index into the current list.
     */
    private List<CommonQuestionModule> mDatas = new ArrayList<>();

    public CustomServiceView(Context context) {
        this(context, null);
    }

    public CustomServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initUI must run first, because onClick attaches its listener to btn_more, which initUI
        // creates.
        initUI(context);
        onClick();
    }

    private void initUI(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout ll_header = new LinearLayout(context);
        ll_header.setOrientation(HORIZONTAL);
        ll_header.setGravity(Gravity.CENTER_VERTICAL);
        ll_header.setPadding(dp(15), dp(12), dp(15), dp(12));

        tv_type = new TextView(context);
        tv_type.setTextColor(Color.parseColor("#333333"));
        tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_type.getPaint().setFakeBoldText(true);
        // Width 0 with weight 1 gives the title all the width left after 更多.
        ll_header.addView(tv_type, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        btn_more = new TextView(context);
        btn_more.setText("更多");
        btn_more.setTextColor(Color.parseColor("#999999"));
        btn_more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ll_header.addView(btn_more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(ll_header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ll_questions = new LinearLayout(context);
        ll_questions.setOrientation(VERTICAL);
        addView(ll_questions, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void onClick() {
        btn_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonModule mModule = new CommonModule();
                Bundle mBundle = new Bundle();
                // 类别
                mModule.setCommonId(mDatas.get(0).getLeiBie());
                mBundle.putSerializable("mModule", mModule);
                startActivity(CommonQuestionActivity.class, mBundle);
            }
        });
    }

    /**
     * @param type 1 拨号问题，2 充值问题，3 佣金问题，4 账号问题
     * @param list 该类的问题（复制一份，调用方会清空重用）
     */
    public void setValue(int type, List<CommonQuestionModule> list) {
        // A type outside 1 to 4 leaves the title text as it was from the previous call.
        switch (type) {
            case 1:
                tv_type.setText("拨号问题");
                break;
            case 2:
                tv_type.setText("充值问题");
                break;
            case 3:
                tv_type.setText("佣金问题");
                break;
            case 4:
                tv_type.setText("账号问题");
                break;
        }

        mDatas = new ArrayList<>(list);

        // Old rows are cleared first so a repeat call replaces rather than appends; an empty list
        // leaves the body empty.
        ll_questions.removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            View line = new View(getContext());
            line.setBackgroundColor(Color.parseColor("#EEEEEE"));
            // The divider is 1 pixel high, not 1 dp. Each question adds a divider and a title, so
            // 3 questions add 6 child views.
            ll_questions.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

            TextView tv_question = new TextView(getContext());
            tv_question.setText(mDatas.get(i).getBiaoTi());
            tv_question.setTextColor(Color.parseColor("#666666"));
            tv_question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_question.setPadding(dp(15), dp(12), dp(15), dp(12));
            // The row's position is stored as an Integer tag so the one shared itemListener can
            // find its question.
            tv_question.setTag(i);
            tv_question.setOnClickListener(itemListener);
            ll_questions.addView(tv_question, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 问题点击：打开问题详情
     */
    private OnClickListener itemListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxes the tag set in setValue; tapping the third row gives index 2.
            int index = (int) v.getTag();

            CommonModule commonModule = new CommonModule();
            Bundle bundle = new Bundle();
            // 标签
            commonModule.setCommonId(mDatas.get(index).getBiaoTi());
            // 链接地址
            commonModule.setCommonValue("/VuBangZhu/cjwtInfo?did=" + mDatas.get(index).getId());

            bundle.putSerializable("mModule", commonModule);
            startActivity(WebviewActivity.class, bundle);
        }
    };

    private void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(getContext(), clz);
        intent.putExtras(bundle);
        // The activity is started from this view's own context rather than through a host activity
        // reference.
        getContext().startActivity(intent);
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding: 15 dp at density 2.0 gives 30, and at density 1.5
        // gives 22.5 + 0.5, truncated to 23.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
