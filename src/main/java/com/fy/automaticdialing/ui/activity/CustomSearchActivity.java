/*
 * Shows past search terms as selectable labels and returns the chosen or typed term to the calling
 * activity. The history is kept through DataUtil as a single comma-joined string. It is loaded
 * into mDatas on start, appended to on search and wiped on delete. Selecting a label copies its
 * text into the input box. Search saves any new term and returns the text under the key "mMsg".
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.fy.automaticdialing.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import wt.library.base.BaseViewActivity;
import wt.library.utils.DataUtil;

public class CustomSearchActivity extends BaseViewActivity {
    private PercentRelativeLayout btn_search;
    private PercentRelativeLayout btn_delete;
    private CustomSearchActivity mActivity = CustomSearchActivity.this;
    private LabelsView labels;
    /**
     * Holds the history in stored order; label positions index straight into it.
     */
    private List<String> mDatas = new ArrayList<>();
    private EditText et_msg;

    /**
     * Result code passed to setMyResult, which the caller checks to recognise a search result.
     */
    public static final int SELECT_SEARCH_MSG = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_search);
        initUI();
        initData();
        onClick();
    }

    private void initUI() {
        labels = $(R.id.labels);
        et_msg = $(R.id.et_msg);
        btn_search = $(R.id.btn_search);
        btn_delete = $(R.id.btn_delete);
    }

    private void initData() {
        setTitle("搜索");

        String searchHis = new DataUtil(mActivity).getSearchHis();
        // With no saved history the labels are never set and mDatas stays empty.
        if (!TextUtils.isEmpty(searchHis)) {
            String[] mCaches = searchHis.split(",");
            for (int i = 0; i < mCaches.length; i++) {
                mDatas.add(mCaches[i]);
            }
            labels.setLabels(mDatas);
        }

        // Pre-fills the box with the first stored entry, which is the oldest because new terms are
        // appended at the end.
        if (mDatas.size() != 0) {
            et_msg.setText(mDatas.get(0));
        }


        labels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                // position is used as an index into mDatas, so the labels and the list must keep
                // the same order.
                et_msg.setText(mDatas.get(position));
            }
        });
    }


    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchMsg = et_msg.getText().toString().trim();

                // An empty term skips the history update but still falls through and is returned
                // as an empty string.
                if (!TextUtils.isEmpty(searchMsg)) {
                    // Linear duplicate check, so a repeated term keeps its first position and is
                    // not stored twice.
                    boolean isNew = true;
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (searchMsg.equals(mDatas.get(i))) {
                            isNew = false;
                            break;
                        }
                    }
                    if (isNew) {
                        mDatas.add(searchMsg);
                    }
                    // Rebuilds the whole stored string, for example ["a", "b"] gives "a,b", which
                    // initData splits back on commas.
                    StringBuilder searchHisBuilder = new StringBuilder();
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (i == 0) {
                            searchHisBuilder.append(mDatas.get(i));
                        } else {
                            searchHisBuilder.append(",");
                            searchHisBuilder.append(mDatas.get(i));
                        }
                    }

                    new DataUtil(mActivity).setSearchHis(searchHisBuilder.toString());
                }


                Bundle bundle = new Bundle();
                bundle.putString("mMsg", searchMsg);
                setMyResult(bundle, SELECT_SEARCH_MSG);
            }
        });


        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDatas.clear();
                // The label view is hidden rather than emptied, and it stays hidden until the
                // activity is created again.
                labels.setVisibility(View.GONE);

                // Clearing the stored string makes the next initData see empty history.
                new DataUtil(mActivity).setSearchHis("");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
