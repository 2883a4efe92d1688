/*
 * Shows one labelled value row whose editing behaviour depends on the type passed to setItemName:
 * a fixed value, a text dialog, a single-choice dialog, a date picker or a time picker.
 * setItemName must run first, because it copies the options, writes the starting text into
 * tv_item_value and attaches the click handler for the matching dialog. Each dialog writes its
 * result back into tv_item_value, and getHandValue reads it from there again. Only the (Context,
 * AttributeSet) constructor inflates the layout and looks up the child views.
 */
package wt.library.widget.common;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.ValueModule;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CommonEditView extends PercentRelativeLayout {
    /**
     * Kept for building dialogs and reading string resources after construction.
     */
    private Context context;
    private TextView tv_static_name;  //属性名
    private TextView tv_item_value; //属性值
    private PercentRelativeLayout rl_select;  //下拉框
    /**
     * Filled by setItemName; index 0 holds the value for types 1, 2, 4 and 5, while for type 3
     * every entry is one option.
     */
    private List<ValueModule> listData = new ArrayList<ValueModule>();
    /**
     * Stays -1 until an option is preset by key 1 or confirmed in the dialog.
     */
    private int pickNum = -1;  //下拉框的选中项
    /**
     * Index highlighted in the open choice dialog; it is copied to pickNum only when the user
     * confirms.
     */
    private int temPick = 0;
    private int choice_key = 0;
    /**
     * Date and time fields that seed the pickers; mMonth is zero-based, as DatePickerDialog
     * expects.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private PercentRelativeLayout rl_item_text;
    private int disType = 0;//1直接显示，2文本输入，3下拉框，4日期，5时间

    public CommonEditView(Context context) {
        super(context);
        this.context = context;
    }

    public CommonEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this as the root attaches the layout's children directly to this view, so
        // the findViewById calls below can find them.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_common_edit_view, this);
        tv_static_name = findViewById(R.id.tv_static_name);
        tv_item_value = findViewById(R.id.tv_item_value);
        rl_select = findViewById(R.id.rl_select);
        rl_item_text = findViewById(R.id.rl_item_text);
    }

    public CommonEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    /**
     * 设置属性值
     */
    public void setItemName(final String itemName, int disType, ArrayList<ValueModule> list) {
        // The list must not be empty: every type reads an entry at index 0 or at temPick, which
        // starts at 0.
        tv_static_name.setText(itemName);
        this.disType = disType;
        listData.clear();
        listData.addAll(list);
        switch (disType) {
            case 1:
                tv_item_value.setText(listData.get(0).getValue());
                break;
            case 2:
                tv_item_value.setText(listData.get(0).getValue());
                tv_item_value.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showNormalEditText(itemName);
                    }
                });
                break;
            case 3:
                rl_select.setVisibility(View.VISIBLE);
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getKey() == 1) {
                        tv_item_value.setText(list.get(i).getValue());
                        temPick = i;
                        pickNum = temPick;
                    }
                }
                // For the choice type the whole row is clickable, not only the value text.
                rl_item_text.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showSpinnerView(itemName);
                    }
                });
                tv_item_value.setText(listData.get(temPick).getValue());
                break;
            case 4:
                tv_item_value.setText(listData.get(0).getValue());
                // The value is read as year-month-day; for example month "03" becomes 3 and then 2
                // after the decrement, and day "07" becomes 7.
                String[] dateParts = listData.get(0).getValue().split("-");
                mYear = Integer.parseInt(dateParts[0]);
                mMonth = dateParts[1].substring(0, 1).equals("0") ? Integer.parseInt(dateParts[1].substring(1, 2)) : Integer.parseInt(dateParts[1]);
                // DatePickerDialog counts months from 0.
                mMonth--;
                mDay = dateParts[2].substring(0, 1).equals("0") ? Integer.parseInt(dateParts[2].substring(1, 2)) : Integer.parseInt(dateParts[2]);
                tv_item_value.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDate(itemName);
                    }
                });
                break;
            case 5:
                tv_item_value.setText(listData.get(0).getValue());
                // The value is read as hour:minute, so "09:05" gives mHour 9 and mMinute 5.
                String[] timeParts = listData.get(0).getValue().split(":");
                mHour = timeParts[0].substring(0, 1).equals("0") ? Integer.parseInt(timeParts[0].substring(1, 2)) : Integer.parseInt(timeParts[0]);
                mMinute = timeParts[1].substring(0, 1).equals("0") ? Integer.parseInt(timeParts[1].substring(1, 2)) : Integer.parseInt(timeParts[1]);
                tv_item_value.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTime(itemName);
                    }
                });

                break;
        }

    }

    /**
     * 普通输入框
     */
    public void showNormalEditText(final String title) {
        final View view = View.inflate(context, R.layout.dialog_edittext, null);
        final EditText et_msg = view.findViewById(R.id.et_dialog_msg);
        String text = tv_item_value.getText().toString().trim();
        // The not-filled placeholder is not copied into the editor, so the user starts with an
        // empty field.
        if (!text.equals(context.getString(R.string.common_un_write))) {
            et_msg.setText(text);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setCancelable(false).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = et_msg.getText().toString().trim();
                // Blank input keeps the shown value; the negative button only closes the dialog.
                if (!text.equals("")) {
                    tv_item_value.setText(text);
                }

            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * 数字输入框（保留两位小数）
     */
    public void showNumberEditText(final String title) {
        final View view = View.inflate(context, R.layout.dialog_edittext, null);
        final EditText et_msg = view.findViewById(R.id.et_dialog_msg);
        et_msg.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        //小数点后保留两位小数
        et_msg.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Typing "." into an empty field inserts "0." instead.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // Once the text holds a dot followed by two characters (the substring from the
                // dot, such as ".25", has length 3), every further insertion is rejected, wherever
                // the cursor is.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == 3) {
                        return "";
                    }
                }
                return null;
            }
        }});
        // The shown text must parse as a double, or this throws NumberFormatException.
        double temNumber = Double.parseDouble(tv_item_value.getText().toString().trim());
        if (temNumber != 0.0) {
            // Zero is not pre-filled; a shown "12.50" is pre-filled as "12.5", because the double
            // is turned back into text.
            et_msg.setText(temNumber + "");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setCancelable(false).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(et_msg.getText().toString().trim())) {
                    double temNumber = Double.parseDouble(et_msg.getText().toString().trim());
                    // Blank or zero input leaves the shown value unchanged.
                    if (temNumber != 0.0) {
                        tv_item_value.setText(temNumber + "");
                    }
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * 下拉框
     */
    private void showSpinnerView(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // Items follow listData order, so a dialog index is also a listData index.
        final String[] items = new String[listData.size()];
        for (int i = 0; i < listData.size(); i++) {
            items[i] = listData.get(i).getValue();
        }
        // With no preset or confirmed choice, the first item is highlighted.
        if (pickNum == -1) {
            temPick = 0;
        }
        builder.setSingleChoiceItems(items, temPick, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling does not reset temPick, so once pickNum is set, the next opening
                // highlights the last item clicked.
                temPick = which;
            }
        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pickNum = temPick;
                tv_item_value.setText(items[pickNum]);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Storing the picked time in the fields makes the next showTime open at that time.
     */
    private TimePickerDialog.OnTimeSetListener Timelistener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hours, int minutes) {
            mHour = hours;
            mMinute = minutes;
            updateTime();
        }

        private void updateTime() {
            // Zero-pads both parts, so 9 and 5 become "09:05".
            tv_item_value.setText(new StringBuilder().append(mHour < 10 ? "0" + mHour : mHour).append(":")
                    .append(mMinute < 10 ? "0" + mMinute : mMinute));

        }
    };

    /**
     * 选择时间
     */
    private void showTime(String title) {
        // The final true selects the 24-hour clock.
        TimePickerDialog dialog = new TimePickerDialog(context, Timelistener, mHour, mMinute, true);
        dialog.setTitle(title);
        dialog.show();
    }

    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDate();
        }

        private void updateDate() {
            // Adds 1 back to the zero-based month and zero-pads, so month 2 and day 7 give
            // "-03-07".
            tv_item_value.setText(new StringBuilder().append(mYear).append("-").append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : mMonth + 1).append("-")
                    .append(mDay < 10 ? "0" + mDay : mDay));

        }
    };

    /**
     * 选择日期
     */
    private void showDate(String title) {
        // Opens at the date parsed in setItemName or at the last date picked.
        DatePickerDialog dateDialog = new DatePickerDialog(context, Datelistener, mYear, mMonth, mDay);
        dateDialog.setTitle(title);
        dateDialog.show();
    }

    /**
     * 获取录入的值
     */
    public String getHandValue() {
        // Unknown types, and the placeholder cases below, return an empty string.
        String handValue = "";
        switch (disType) {
            case 1:
                handValue = tv_item_value.getText().toString().trim();
                break;
            case 2:
                // The not-filled placeholder counts as no input.
                if (!tv_item_value.getText().toString().trim().equals(context.getString(R.string.common_un_write))) {
                    handValue = tv_item_value.getText().toString().trim();
                }
                break;
            case 3:
                try {
                    // A numeric option equal to zero returns an empty string; text options fail to
                    // parse and are returned as shown.
                    if (Double.parseDouble(tv_item_value.getText().toString().trim()) != 0.0) {
                        handValue = tv_item_value.getText().toString().trim();
                    }
                } catch (NumberFormatException e) {
                    //文字选项
                    handValue = tv_item_value.getText().toString().trim();
                }
                break;
            case 4:
                // Date and time values are returned in the padded form the pickers write.
                handValue = tv_item_value.getText().toString().trim();
                break;
            case 5:
                handValue = tv_item_value.getText().toString().trim();
                break;
        }
        return handValue;
    }
}
