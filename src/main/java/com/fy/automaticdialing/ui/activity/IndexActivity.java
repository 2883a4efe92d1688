/*
 * All three tab fragments are added once, hidden, in one transaction in onCreate. showTab then
 * only hides the old fragment and shows the new one, so each keeps its views and state. current
 * tracks the shown tab and drives the right button, the title and the fragments' visibility
 * callbacks. onResume uses current plus a DataUtil flag to pick the first tab, jump back to the
 * dialing tab after an import, or tell the shown fragment it is visible again.
 */
package com.fy.automaticdialing.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.ui.fragment.CustomFragment;
import com.fy.automaticdialing.ui.fragment.DialingFragment;
import com.fy.automaticdialing.ui.fragment.MineFragment;

import wt.library.base.BaseFragment;
import wt.library.base.BaseViewActivity;
import wt.library.utils.DataUtil;

/**
 * Main screen after login: the dialing, customer and mine tabs, one shown at a time; the title's right button
 * imports numbers on the dialing tab and filters customers on the customer tab
 */
public class IndexActivity extends BaseViewActivity {

    private TextView[] tabs;
    /**
     * The array order must match tabs and titles: 0 is dialing, 1 customer, 2 mine. The right
     * button, showTab and onResume all hard-code indexes 0 and 2.
     */
    private BaseFragment[] fragments = {new DialingFragment(), new CustomFragment(), new MineFragment()};
    private String[] titles = {"拨号", "客户", "我的"};
    private int current = -1;//the shown tab, -1 before the first

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate: BaseRxActivity only records the color here and applies it
        // when setContentView runs.
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        tabs = new TextView[]{$(R.id.btn_tab_dialing), $(R.id.btn_tab_custom), $(R.id.btn_tab_mine)};
        getLeftButton().setVisibility(View.GONE);
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showTab hides the button on tab 2, so any index other than 0 means the customer
                // tab.
                if (current == 0) {
                    showImportDialog();
                } else {
                    startActivity(CustomSiftingActivity.class, null);
                }
            }
        });
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Each fragment is added and hidden in the same transaction, so none shows until
            // showTab shows one.
            transaction.add(R.id.fl_content, fragments[i]).hide(fragments[i]);
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        transaction.commit();
        // The permission request is asynchronous, and nothing here waits for the answer; the tabs
        // are already set up.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataUtil dataUtil = new DataUtil(this);
        // The flag is read and cleared at once, so a later resume does not jump again.
        boolean needJump = dataUtil.getNeedJumpDialing();
        dataUtil.setNeedJumpDialing(false);
        // First resume: no tab is shown yet, so the dialing tab is shown, which also calls its
        // onUserVisible.
        if (current == -1) {
            showTab(0);
        } else if (needJump) {
            //back from an import: show a fresh dialing list
            if (current != 0) {
                showTab(0);
            }
            // When the user was on another tab, showTab(0) has just called onUserVisible, and the
            // dialing fragment also gets onlyChangeTabVisible right after.
            fragments[0].onlyChangeTabVisible();
        } else {
            // Returning without an import only tells the current fragment it is visible again.
            fragments[current].onUserVisible();
        }
    }

    private void showTab(int index) {
        // Tapping the shown tab, e.g. a second tap on 拨号, runs no transaction and sends
        // onlyChangeTabVisible instead.
        if (index == current) {
            fragments[index].onlyChangeTabVisible();
            return;
        }
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != -1) {
            transaction.hide(fragments[current]);
        }
        // commitNow applies the hide and show before the callbacks below, so onUserInVisible and
        // onUserVisible run with the views already switched.
        transaction.show(fragments[index]).commitNow();
        if (current != -1) {
            fragments[current].onUserInVisible();
            tabs[current].setTextColor(getResources().getColor(R.color.text_content_brown));
        }
        current = index;
        tabs[index].setTextColor(getResources().getColor(R.color.text_content_blue));
        setTitle(titles[index]);
        setRightText(index == 0 ? "导入" : "筛选");
        // Tab 2 has no right action, so the button is hidden; tabs 0 and 1 show 导入 and 筛选.
        getRightButton().setVisibility(index == 2 ? View.GONE : View.VISIBLE);
        fragments[index].onUserVisible();
    }

    /**
     * The three ways to import numbers into the dialing list
     */
    private void showImportDialog() {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"粘贴导入", "QQ文件导入", "微信文件导入"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            startActivity(UpLoadWrittenNumberActivity.class, null);
                        } else {
                            Bundle bundle = new Bundle();
                            // The filePath extra carries a code, not a path: choice 1 sends "0"
                            // and choice 2 sends "1".
                            bundle.putString("filePath", which == 1 ? "0" : "1");
                            startActivity(DisTxtFileActivity.class, bundle);
                        }
                    }
                }).show();
    }
}
