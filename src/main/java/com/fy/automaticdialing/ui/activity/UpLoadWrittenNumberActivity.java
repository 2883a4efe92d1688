/*
 * Lets the user paste or type phone numbers and saves them as rows in the local dialing table. The
 * right title button reads every clipboard item, passes its text through StringUtil.selectNumber
 * and puts the joined result into the text box. The confirm button splits the box's text into
 * numbers and asks whether to drop repeats. "Yes" filters the new rows against all stored rows
 * with MyListUtil.removeSameEntity before inserting; "No" inserts them all. After an insert, a
 * DataUtil flag is set. onCreate must run initUI before initData and onClick, because both later
 * steps use the views it finds, and the confirm handler uses the mDao set in initData.
 */
package com.fy.automaticdialing.ui.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.common.BaseApp;
import com.fy.automaticdialing.model.DialingDBModule;
import com.fy.automaticdialing.model.DialingDBModuleDao;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import wt.library.base.BaseViewActivity;
import wt.library.utils.DataUtil;
import wt.library.utils.MyListUtil;
import wt.library.utils.StringUtil;
import wt.library.widget.common.EdittextWatcher;

/**
 * @Description 粘贴导入
 */
public class UpLoadWrittenNumberActivity extends BaseViewActivity {

    private PercentRelativeLayout btn_hand_in;//确定导入按钮
    private EditText et_msg;//文本框

    private DialingDBModuleDao mDao;//号码数据库访问
    /**
     * Fetched on the first paste click and reused on later clicks.
     */
    private ClipboardManager mClipboard = null;//剪切板服务
    /**
     * Lets the anonymous listeners use the activity as a context and finish it.
     */
    private UpLoadWrittenNumberActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_load_written_number);

        initUI();
        initData();
        onClick();
    }

    //初始控件
    private void initUI() {
        et_msg = $(R.id.et_msg);
        btn_hand_in = $(R.id.btn_hand_in);

        // Hands both the text box and the confirm button to EdittextWatcher, which then sees every
        // text change.
        et_msg.addTextChangedListener(new EdittextWatcher(et_msg, btn_hand_in));//控制edittext的事件监听
    }

    //获取数据
    private void initData() {
        setTitle("粘贴导入");

        setRightText("粘贴");

        et_msg.addTextChangedListener(new EdittextWatcher(et_msg, btn_hand_in));
        // The DAO comes from the application's shared session; only the confirm dialog's handlers
        // use it.
        mDao = BaseApp.getInstance().getSession().getDialingDBModuleDao();
    }

    //控件点击事件
    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClipboard == null) {
                    mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                }

                // Starts empty, and setText below runs in both branches, so pasting with an empty
                // clipboard clears the text box.
                String all_msg = "";
                // 剪贴板中如果包含数据
                if (!mClipboard.hasPrimaryClip()) {
                    showToast("剪切板无内容！");
                } else {
                    ClipData clipData = mClipboard.getPrimaryClip();
                    int count = clipData.getItemCount();
                    // Each item is coerced to text and filtered, and the results are appended with
                    // no separator between them: items that yield "138" and "139" become "138139".
                    for (int i = 0; i < count; i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        String content = item.coerceToText(mActivity).toString();
                        content = StringUtil.selectNumber(content);
                        all_msg += content;
                    }
                }
                et_msg.setText(all_msg);//获取全部
            }
        });
        btn_hand_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String all_msg = et_msg.getText().toString();
                // Lines are split on "\n" and then on single spaces. For example, "111 222\n333"
                // gives three rows. A double space yields an empty token, which isEmpty skips.
                // Tabs and commas are not separators.
                String[] num_msgs = all_msg.split("\n");

                // Declared final so that both dialog listeners can capture it.
                final List<DialingDBModule> mInsertData = new ArrayList<>();
                for (int i = 0; i < num_msgs.length; i++) {
                    String[] nums = num_msgs[i].split(" ");
                    for (int j = 0; j < nums.length; j++) {
                        if (!TextUtils.isEmpty(nums[j])) {
                            DialingDBModule module = new DialingDBModule();
                            module.setTel(nums[j]);
                            // Every imported number starts with state 0.
                            module.setState(0);
                            mInsertData.add(module);
                        }
                    }
                }
                // Text that holds only separators yields no rows, so a toast is shown and no
                // dialog opens.
                if (mInsertData.size() == 0) {
                    showToast(getString(R.string.insert_null));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setMessage("是否去除重复号码？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    List<DialingDBModule> quchong = new ArrayList<>();
                                    // Loads every stored row. The list that removeSameEntity
                                    // returns from the stored rows and the new rows is what gets
                                    // inserted; if that list is empty, only the toast shows.
                                    quchong.addAll(mDao.queryBuilder().distinct().build().list());
                                    List<DialingDBModule> mList = new ArrayList<>();
                                    mList.addAll(MyListUtil.removeSameEntity(quchong, mInsertData));
                                    if (mList.size() != 0) {
                                        // All rows are written in one transaction; a row whose key
                                        // already exists is replaced rather than added.
                                        mDao.insertOrReplaceInTx(mList);
                                        showCommonDialog(R.string.number_load_success, true);
                                        //跳转到拨打页面返回时，重新初始化数据
                                        DataUtil mDataUtil = new DataUtil(mActivity);
                                        mDataUtil.setNeedJumpDialing(true);
                                    } else {
                                        showToast(getString(R.string.insert_null));
                                    }
                                }
                            })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {//此插入如果有数据重复将会覆盖
                                    if (mInsertData.size() != 0) {
                                        mDao.insertOrReplaceInTx(mInsertData);
                                        showCommonDialog(R.string.number_load_success, true);
                                        //跳转到拨打页面返回时，重新初始化数据
                                        DataUtil mDataUtil = new DataUtil(mActivity);
                                        mDataUtil.setNeedJumpDialing(true);
                                    } else {
                                        showToast(getString(R.string.insert_null));
                                    }
                                }
                            });
                    builder.create().show();
                }
            }
        });
    }
}
