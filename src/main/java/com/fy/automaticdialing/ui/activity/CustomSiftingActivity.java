/*
 * Screen for entering customer filter criteria: name, phone, a date and two star ratings. Saving
 * joins the five values with commas into one string, stores it through DataUtil.setCustomSearch
 * and closes, without returning a result. The date is shown as year/month/day text. The picker
 * reads its start date from that text and writes the chosen date back to it, with mYear, mMonth
 * and mDay shared between showDate and the listener.
 */
package com.fy.automaticdialing.ui.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.widget.SelectStarView;

import wt.library.base.BaseViewActivity;
import wt.library.utils.DataUtil;
import wt.library.utils.MyTimeUtils;

public class CustomSiftingActivity extends BaseViewActivity {

    private SelectStarView ssv_yx;
    private SelectStarView ssv_zz;

    private EditText et_name;
    private EditText et_tel;

    private TextView tv_date;

    /**
     * Hold the picker date, with mMonth zero-based as DatePickerDialog expects; they only have
     * values once showDate has run.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private CustomSiftingActivity mActivity = CustomSiftingActivity.this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_grey, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_sifting);
        initUI();
        initData();
        onClick();
    }

    private void initUI() {
        ssv_yx = $(R.id.ssv_yx);
        ssv_zz = $(R.id.ssv_zz);
        tv_date = $(R.id.tv_date);
        et_name = $(R.id.et_name);
        et_tel = $(R.id.et_tel);
    }

    private void initData() {
        setRightText("保存");
        setTitle("条件筛选");

        // Both ratings start at degree 0 each time the screen opens; no saved filter is read back.
        ssv_yx.setValue("意向等级", 0);
        ssv_zz.setValue("资质等级", 0);
        // Starts the date text at today's values from MyTimeUtils, in the same slash form that
        // showDate later splits.
        tv_date.setText(MyTimeUtils.getYear() + "/" + MyTimeUtils.getMonth() + "/" + MyTimeUtils.getDay());

    }

    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString().trim();
                String tel = et_tel.getText().toString().trim();
                String date = tv_date.getText().toString().trim();
                String yx = ssv_yx.getDegree() + "";
                String zz = ssv_zz.getDegree() + "";

                // Fields go in a fixed order of name, tel, date, intent degree and qualification
                // degree. For example, name "A", an empty tel and degrees 2 and 0 give
                // "A,,<date>,2,0".
                StringBuilder mBuilder = new StringBuilder();
                mBuilder.append(name).append(",");
                mBuilder.append(tel).append(",");
                mBuilder.append(date).append(",");
                mBuilder.append(yx).append(",");
                mBuilder.append(zz);


                // Stored and closed in one step, so the caller must read the saved string itself.
                new DataUtil(mActivity).setCustomSearch(mBuilder.toString());
                finish();
            }
        });


        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDate();
            }
        });
    }

    /**
     * Parses the displayed date back into the picker's start values, and expects three parts
     * separated by slashes.
     */
    private void showDate() {
        String date = tv_date.getText().toString().trim();
        String[] split = date.split("/");
        mYear = Integer.parseInt(split[0]);
        String month = split[1];
        // A leading zero is dropped before parsing; a month of "03" becomes "3".
        if (month.substring(0, 1).equals("0"))
            month = month.substring(1, 2);
        mMonth = Integer.parseInt(month);

        // DatePickerDialog counts months from 0, so month 3 becomes 2 here.
        mMonth = mMonth - 1;
        String day = split[2];
        if (day.substring(0, 1).equals("0"))
            day = day.substring(1, 2);
        mDay = Integer.parseInt(day);
        DatePickerDialog dialog = new DatePickerDialog(mActivity, Datelistener, mYear, mMonth, mDay);
        dialog.setTitle("选择添加日期");
        dialog.show();

    }

    /**
     * Copies the picked date into the shared fields and rewrites the text, so the next showDate
     * opens on the last pick.
     */
    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
            mYear = year;
            mMonth = month;
            mDay = dayOfMonth;
            updateDate();
        }

        private void updateDate() {
            // Adds 1 back to the zero-based month and pads month and day to two digits: month 2
            // and day 7 become "03" and "07".
            tv_date.setText(new StringBuilder().append(mYear).append("/").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("/").append((mDay < 10) ? "0" + mDay : mDay));
        }
    };
}
