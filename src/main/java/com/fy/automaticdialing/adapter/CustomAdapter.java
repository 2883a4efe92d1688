/*
 * Binds customer records to swipe rows of layout_custom, showing name, number and added time, and
 * wires the delete, top, dial and edit buttons to four caller-supplied listeners. Each button is
 * tagged with its row index so one listener serves all rows; closeMenu passes a view to SwipeView
 * to close its slide-out menu.
 */
package com.fy.automaticdialing.adapter;

import android.content.Context;
import android.view.View;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.CustomModule;

import java.util.List;

import wt.library.widget.SwipeView;
import wt.library.widget.recyclerview.CommonAdapter;
import wt.library.widget.recyclerview.base.ViewHolder;

/**
 * 我的客户适配器
 */
public class CustomAdapter<T> extends CommonAdapter<T> {
    private View.OnClickListener deleteListener, topListener, dialingListener, editListener;

    public CustomAdapter(Context mContext, List<T> mDatas, View.OnClickListener deleteListener, View.OnClickListener topListener,
                         View.OnClickListener dialingListener, View.OnClickListener editListener) {
        super(mContext, R.layout.layout_custom, mDatas);
        this.deleteListener = deleteListener;
        this.topListener = topListener;
        this.dialingListener = dialingListener;
        this.editListener = editListener;
    }

    @Override
    protected void convert(ViewHolder holder, T t, int position) {
        CustomModule module = (CustomModule) mDatas.get(position);
        // A PaiXu value of 6 labels the button 置顶; every other value labels it 取消置顶, so the button
        // text switches on that one value.
        if (module.getPaiXu() == 6) {
            holder.setText(R.id.btn_top, "置顶");
        } else {
            holder.setText(R.id.btn_top, "取消置顶");
        }

        holder.setText(R.id.tv_name, module.getXingMing());
        holder.setText(R.id.tv_tel, module.getKhHaoMa());
        holder.setText(R.id.tv_time, module.getTianJiaShiJian());

        // Each tag is set before its listener is attached, so the handler can read the position
        // from the clicked view.
        holder.getView(R.id.btn_delete).setTag(position);
        holder.getView(R.id.btn_delete).setOnClickListener(deleteListener);

        holder.getView(R.id.btn_top).setTag(position);
        holder.getView(R.id.btn_top).setOnClickListener(topListener);

        holder.getView(R.id.btn_dialing).setTag(position);
        holder.getView(R.id.btn_dialing).setOnClickListener(dialingListener);

        holder.getView(R.id.btn_edit).setTag(position);
        holder.getView(R.id.btn_edit).setOnClickListener(editListener);
    }

    /**
     * 关闭侧滑菜单
     */
    public void closeMenu(View view) {
        SwipeView.closeMenu(view);
    }
}
