/*
 * Binds each cash-advance record from mDatas to a layout_cash_advance row: phone, date, amount
 * with a 元 suffix, a state label and an optional handling-time line; the item is read by position
 * and cast to CashAdvanceListModule.
 */
package com.fy.automaticdialing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.CashAdvanceListModule;

import java.util.List;

import wt.library.widget.recyclerview.CommonAdapter;
import wt.library.widget.recyclerview.base.ViewHolder;

/**
 * 兑现记录适配器
 */
public class CashAdvanceAdapter<T> extends CommonAdapter<T> {
    public CashAdvanceAdapter(Context mContext, List<T> mDatas) {
        super(mContext, R.layout.layout_cash_advance, mDatas);
    }

    @Override
    protected void convert(ViewHolder holder, T t, int position) {
        CashAdvanceListModule module = (CashAdvanceListModule) mDatas.get(position);
        holder.setText(R.id.tv_account, module.getTel());
        holder.setText(R.id.tv_date, module.getDate());
        holder.setText(R.id.tv_money, module.getMoney() + "元");

        // An empty or null state shows 未处理 in red; any other value is shown as given in green, so
        // both branches set colour and text.
        if (TextUtils.isEmpty(module.getChuLiZhuangTai())) {
            holder.setTextColorRes(R.id.tv_state, R.color.red);
            holder.setText(R.id.tv_state, "未处理");
        } else {
            holder.setTextColorRes(R.id.tv_state, R.color.green);
            holder.setText(R.id.tv_state, module.getChuLiZhuangTai());
        }

        // The handling-time line is hidden when no time is set, and shown with that time
        // otherwise.
        if (TextUtils.isEmpty(module.getChuLiShiJian())) {
            holder.setVisible(R.id.ll_deal_time, View.GONE);
        } else {
            holder.setVisible(R.id.ll_deal_time, View.VISIBLE);
            holder.setText(R.id.tv_deal_time, module.getChuLiShiJian());
        }
    }
}
