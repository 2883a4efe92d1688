/*
 * Shows template values from mDatas in layout_tem rows and sends taps on a row to a caller
 * listener.
 */
package com.fy.automaticdialing.adapter;

import android.content.Context;
import android.view.View;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.ValueModule;

import java.util.List;

import wt.library.widget.recyclerview.CommonAdapter;
import wt.library.widget.recyclerview.base.ViewHolder;

/**
 * 模板适配器
 */
public class TemAdapter<T> extends CommonAdapter<T> {
    private View.OnClickListener itemListener;

    public TemAdapter(Context mContext, List<T> mDatas, View.OnClickListener itemListener) {
        super(mContext, R.layout.layout_tem, mDatas);
        this.itemListener = itemListener;
    }

    @Override
    protected void convert(ViewHolder holder, T t, int position) {
        ValueModule module = (ValueModule) mDatas.get(position);
        // Both text views are filled from the same getValue result.
        holder.setText(R.id.tv_item_01, module.getValue());
        holder.setText(R.id.tv_item_02, module.getValue());

        // The row index goes into the tag so the shared listener can tell which template was
        // tapped.
        holder.getView(R.id.rl_item).setTag(position);
        holder.getView(R.id.rl_item).setOnClickListener(itemListener);
    }
}
