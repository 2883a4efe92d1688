/*
 * Shows each invite record from mDatas as a phone number and date in a layout_invite_list row,
 * with no click handling.
 */
package com.fy.automaticdialing.adapter;

import android.content.Context;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.InviteListModule;

import java.util.List;

import wt.library.widget.recyclerview.CommonAdapter;
import wt.library.widget.recyclerview.base.ViewHolder;

/**
 * 邀请列表适配器
 */
public class InviteListAdapter<T> extends CommonAdapter<T> {
    public InviteListAdapter(Context mContext, List<T> mDatas) {
        super(mContext, R.layout.layout_invite_list, mDatas);
    }

    @Override
    protected void convert(ViewHolder holder, T t, int position) {
        // The row is read from mDatas by index and cast, so every element must be an
        // InviteListModule.
        InviteListModule module = (InviteListModule) mDatas.get(position);
        holder.setText(R.id.tv_tel, module.getTel());
        holder.setText(R.id.tv_date, module.getDate());
    }
}
