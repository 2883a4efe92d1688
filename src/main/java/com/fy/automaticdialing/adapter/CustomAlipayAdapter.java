/*
 * Binds customer Alipay entries to rows of layout_custom_alipay with a fixed Alipay icon, a name
 * line and the account, and routes taps on the row, edit and delete buttons to caller listeners.
 * Each of these views carries its row index as a tag; closeMenu closes a row's swipe menu through
 * SwipeView.
 */
package com.fy.automaticdialing.adapter;

import android.content.Context;
import android.view.View;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.CustomAlipayModule;

import java.util.List;

import wt.library.utils.StringUtil;
import wt.library.widget.SwipeView;
import wt.library.widget.recyclerview.CommonAdapter;
import wt.library.widget.recyclerview.base.ViewHolder;

/**
 * 我的客户支付宝适配器
 */
public class CustomAlipayAdapter<T> extends CommonAdapter<T> {
    private View.OnClickListener itemListener, editListener, deleteListener;

    public CustomAlipayAdapter(Context mContext, List<T> mDatas, View.OnClickListener itemListener,
                               View.OnClickListener editListener, View.OnClickListener deleteListener) {
        super(mContext, R.layout.layout_custom_alipay, mDatas);
        this.itemListener = itemListener;
        this.editListener = editListener;
        this.deleteListener = deleteListener;
    }

    @Override
    protected void convert(ViewHolder holder, T t, int position) {
        CustomAlipayModule module = (CustomAlipayModule) mDatas.get(position);
        holder.setImageResource(R.id.iv_icon, R.drawable.icon_alipay_dark);
        // When NiCheng is exactly 无 only XingMing is shown; otherwise NiCheng is appended in
        // brackets, e.g. XingMing "A" with NiCheng "B" shows A(B).
        if (module.getNiCheng().equals("无")) {
            holder.setText(R.id.tv_item_01, module.getXingMing());
        } else {
            holder.setText(R.id.tv_item_01, module.getXingMing() + "(" + module.getNiCheng() + ")");
        }
        // The account text is passed through StringUtil.hidePhoneNumber rather than shown as
        // stored.
        holder.setText(R.id.tv_item_02, StringUtil.hidePhoneNumber(module.getZhiFuZhangHao()));

        holder.getView(R.id.ll_item).setTag(position);
        holder.getView(R.id.ll_item).setOnClickListener(itemListener);

        holder.getView(R.id.btn_delete).setTag(position);
        holder.getView(R.id.btn_delete).setOnClickListener(deleteListener);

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
