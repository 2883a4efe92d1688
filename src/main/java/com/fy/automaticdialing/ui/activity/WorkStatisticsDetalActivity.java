/*
 * Shows a list of WorkStatisticsDetalModule items in a vertical RecyclerView, with the title and
 * the list taken from a CommonListModule passed under the intent key "mModule". The caller must
 * supply that extra, because initData reads it without a null check. The list goes to the adapter
 * as received and is never refreshed on this screen.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.adapter.WorkStatisticsDetalAdapter;
import com.fy.automaticdialing.model.CommonListModule;
import com.fy.automaticdialing.model.WorkStatisticsDetalModule;

import java.util.ArrayList;
import java.util.List;

import wt.library.base.BaseViewActivity;

/**
 * @Description 工作量详情
 */
public class WorkStatisticsDetalActivity extends BaseViewActivity {

    private RecyclerView mRv;
    private List<WorkStatisticsDetalModule> mDatas = new ArrayList<>();
    private WorkStatisticsDetalAdapter<WorkStatisticsDetalModule> mAdapter;
    private WorkStatisticsDetalActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_statistics_detal);

        initUI();
        initData();
        onClick();
    }

    //初始控件
    private void initUI() {
        mRv = $(R.id.mRv);
    }

    //获取数据
    private void initData() {
        CommonListModule mModule = (CommonListModule) getIntent().getSerializableExtra("mModule");
        // Replaces the initial empty list with the list from the extra.
        mDatas = mModule.getDatas();
        setTitle(mModule.getCommonValue());

        //设置适配器
        mAdapter = new WorkStatisticsDetalAdapter<>(getApplicationContext(), mDatas);
        // LinearLayoutManager lays the rows out vertically by default.
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
    }

    //控件点击事件
    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

}
