/*
 * Binds dialing-list entries from mDatas to rows of layout_dialing, showing name and number, and
 * sends taps on the row and on its delete area to two listeners supplied by the caller. CommonKey
 * picks the row's colour scheme, and both clickable views are tagged with the row index so the
 * listeners can find the entry.
 */
package com.fy.automaticdialing.adapter;

import android.content.Context;
import android.view.View;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.DialingDBModule;

import java.util.List;

import wt.library.widget.recyclerview.CommonAdapter;
import wt.library.widget.recyclerview.base.ViewHolder;

/**
 * 拨打列表适配器
 */
public class DialingAdapter<T> extends CommonAdapter<T> {
    private View.OnClickListener deleteListener, itemListener; // 删除、点击按钮

    public DialingAdapter(Context mContext, List<T> mDatas, View.OnClickListener itemListener, View.OnClickListener deleteListener) {
        super(mContext, R.layout.layout_dialing, mDatas);
        this.deleteListener = deleteListener;
        this.itemListener = itemListener;
    }

    @Override
    protected void convert(ViewHolder holder, T t, int position) {
        DialingDBModule module = (DialingDBModule) mDatas.get(position);
        // 按 CommonKey 切换条目配色
        switch (module.getCommonKey()) {
            // Key 0 gives brown name and number text, a brown delete icon and a white background.
            case 0:
                holder.setTextColorRes(R.id.tv_name, R.color.text_content_brown);
                holder.setTextColorRes(R.id.tv_tel, R.color.text_content_brown);
                holder.setImageResource(R.id.iv_delete, R.drawable.icon_delete_brown);
                holder.setBackgroundRes(R.id.rl_item, R.color.white);
                break;
            // Key 1 gives blue text, a red delete icon and a grey background; any other key leaves
            // these colours as the view already has them.
            case 1:
                holder.setTextColorRes(R.id.tv_name, R.color.text_content_blue);
                holder.setTextColorRes(R.id.tv_tel, R.color.text_content_blue);
                holder.setImageResource(R.id.iv_delete, R.drawable.icon_delete_red);
                holder.setBackgroundRes(R.id.rl_item, R.color.bg_item_grey);
                break;
        }
        holder.setText(R.id.tv_name, module.getName());
        holder.setText(R.id.tv_tel, module.getTel());

        holder.getView(R.id.rl_item).setTag(position);
        holder.getView(R.id.rl_item).setOnClickListener(itemListener);

        holder.getView(R.id.rl_delete).setTag(position);
        holder.getView(R.id.rl_delete).setOnClickListener(deleteListener);
    }
}
