/*
 * Builds a title and five star TextViews in code, each star tagged with its 1-based position.
 * degree is the only state: a tap or setValue stores it, and showStars redraws every star from it.
 * Values outside 1 to 5 are stored as given, but they draw as 0 or 5 filled stars. getDegree
 * returns the stored value unchanged.
 */
package com.fy.automaticdialing.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 星级选择：标题 + 五颗星，点击第几颗星即为几级
 */
public class SelectStarView extends LinearLayout {
    private static final int STAR_COUNT = 5;

    private TextView tv_title;
    private List<TextView> mStars = new ArrayList<>();

    /**
     * 0 means no star is filled; taps only ever produce 1 to 5.
     */
    private int degree = 0;

    public SelectStarView(Context context) {
        this(context, null);
    }

    public SelectStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(10);
        setPadding(padding, padding, padding, padding);

        tv_title = new TextView(context);
        tv_title.setTextColor(Color.parseColor("#333333"));
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(tv_title, titleParams);

        for (int i = 1; i <= STAR_COUNT; i++) {
            TextView star = new TextView(context);
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            star.setPadding(dp(4), 0, dp(4), 0);
            // The tag is 1-based, so tapping the third star sets degree 3 directly.
            star.setTag(i);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDegree((int) v.getTag());
                }
            });
            mStars.add(star);
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // Draws five hollow stars, since degree is 0 until setValue or a tap.
        showStars();
    }

    public void setValue(String title, int degree) {
        tv_title.setText(title);
        setDegree(degree);
    }

    public int getDegree() {
        return degree;
    }

    /**
     * Private, so outside code changes the degree only through setValue, which also sets the
     * title.
     */
    private void setDegree(int degree) {
        this.degree = degree;
        showStars();
    }

    /**
     * 前 degree 颗为实心星，其余为空心星
     */
    private void showStars() {
        for (int i = 0; i < mStars.size(); i++) {
            TextView star = mStars.get(i);
            // Compares the 0-based index with degree: for degree 3, stars 0 to 2 are filled and 3
            // to 4 hollow.
            if (i < degree) {
                star.setText("★");
                star.setTextColor(Color.parseColor("#FFA800"));
            } else {
                star.setText("☆");
                star.setTextColor(Color.parseColor("#CCCCCC"));
            }
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
