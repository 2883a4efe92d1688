/*
 * Shows each profit record from mDatas as phone number, date and amount in a layout_profit_list
 * row, without click handling.
 */
package com.fy.automaticdialing.adapter;

import android.content.Context;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.ProfitListModule;

import java.util.List;

import wt.library.widget.recyclerview.CommonAdapter;
import wt.library.widget.recyclerview.base.ViewHolder;

/**
 * 收益列表适配器
 */
public class ProfitListAdapter<T> extends CommonAdapter<T> {
    public ProfitListAdapter(Context mContext, List<T> mDatas) {
        super(mContext, R.layout.layout_profit_list, mDatas);
    }

    @Override
    protected void convert(ViewHolder holder, T t, int position) {
        ProfitListModule module = (ProfitListModule) mDatas.get(position);
        holder.setText(R.id.tv_tel, module.getTel());
        holder.setText(R.id.tv_date, module.getDate());
        // Concatenating with an empty string turns Money into text, with no unit added, unlike the
        // 元 suffix on cash-advance rows.
        holder.setText(R.id.tv_money, module.getMoney() + "");
    }
}
