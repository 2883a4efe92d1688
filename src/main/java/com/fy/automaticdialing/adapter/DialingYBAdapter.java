/*
 * Shows dialing results from mDatas in layout_dialing_yb rows: name, number and a state text built
 * from NullNumber and LastTime.
 */
package com.fy.automaticdialing.adapter;

import android.content.Context;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.DialingDBModule;

import java.util.List;

import wt.library.widget.recyclerview.CommonAdapter;
import wt.library.widget.recyclerview.base.ViewHolder;

/**
 * 拨打列表适配器
 */
public class DialingYBAdapter<T> extends CommonAdapter<T> {
    public DialingYBAdapter(Context mContext, List<T> mDatas) {
        super(mContext, R.layout.layout_dialing_yb, mDatas);
    }

    @Override
    protected void convert(ViewHolder holder, T t, int position) {
        DialingDBModule module = (DialingDBModule) mDatas.get(position);

        // NullNumber 1 shows 空停号 and takes precedence over LastTime; otherwise LastTime 0 shows
        // 未接通 and any other value is shown in seconds, e.g. 35 becomes 35s.
        if (module.getNullNumber() == 1) {
            holder.setText(R.id.tv_state, "空停号");
        } else {
            if (module.getLastTime() == 0) {
                holder.setText(R.id.tv_state, "未接通");
            } else {
                holder.setText(R.id.tv_state, module.getLastTime() + "s");
            }
        }
        holder.setText(R.id.tv_name, module.getName());
        holder.setText(R.id.tv_tel, module.getTel());
    }
}
