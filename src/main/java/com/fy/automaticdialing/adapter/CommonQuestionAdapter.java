/*
 * Shows each question title from mDatas in a layout_common_question row and forwards taps on the
 * title to one listener passed in by the caller.
 */
package com.fy.automaticdialing.adapter;

import android.content.Context;
import android.view.View;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.CommonQuestionModule;

import java.util.List;

import wt.library.widget.recyclerview.CommonAdapter;
import wt.library.widget.recyclerview.base.ViewHolder;

/**
 * 常见问题适配器
 */
public class CommonQuestionAdapter<T> extends CommonAdapter<T> {
    private View.OnClickListener itemListener;

    public CommonQuestionAdapter(Context mContext, List<T> mDatas, View.OnClickListener itemListener) {
        super(mContext, R.layout.layout_common_question, mDatas);
        this.itemListener = itemListener;
    }

    @Override
    protected void convert(ViewHolder holder, T t, int position) {
        holder.setText(R.id.tv_msg, ((CommonQuestionModule) mDatas.get(position)).getBiaoTi());

        // The tag carries the row index so the shared itemListener can tell from the clicked view
        // which question was tapped.
        holder.getView(R.id.tv_msg).setTag(position);
        holder.getView(R.id.tv_msg).setOnClickListener(itemListener);
    }
}
