/*
 * Shows statistics detail entries from mDatas as a date and a count in
 * layout_work_statistics_detal rows, without click handling.
 */
package com.fy.automaticdialing.adapter;

import android.content.Context;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.WorkStatisticsDetalModule;

import java.util.List;

import wt.library.widget.recyclerview.CommonAdapter;
import wt.library.widget.recyclerview.base.ViewHolder;

/**
 * 数据统计明细适配器
 */
public class WorkStatisticsDetalAdapter<T> extends CommonAdapter<T> {
    public WorkStatisticsDetalAdapter(Context mContext, List<T> mDatas) {
        super(mContext, R.layout.layout_work_statistics_detal, mDatas);
    }

    @Override
    protected void convert(ViewHolder holder, T t, int position) {
        WorkStatisticsDetalModule module = (WorkStatisticsDetalModule) mDatas.get(position);
        holder.setText(R.id.tv_date, module.getRq());
        // Sl is concatenated with an empty string to turn the count into text for setText, e.g. 12
        // becomes "12".
        holder.setText(R.id.tv_num, module.getSl() + "");
    }
}
