/*
 * Binds membership packages from mDatas to rows of layout_member_package, with a frame, optional
 * label and optional monthly price chosen per item, and sends taps on a row to a caller listener
 * that reads the row index from the tag.
 */
package com.fy.automaticdialing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.MemberPackageModule;

import java.util.List;

import wt.library.widget.recyclerview.CommonAdapter;
import wt.library.widget.recyclerview.base.ViewHolder;

/**
 * 会员套餐适配器
 */
public class MemberPackageAdapter<T> extends CommonAdapter<T> {
    private View.OnClickListener itemListener;

    public MemberPackageAdapter(Context mContext, List<T> mDatas, View.OnClickListener itemListener) {
        super(mContext, R.layout.layout_member_package, mDatas);
        this.itemListener = itemListener;
    }

    @Override
    protected void convert(ViewHolder holder, T t, int position) {
        MemberPackageModule module = (MemberPackageModule) mDatas.get(position);
        // CommonKey 0 gives the grey frame and any other value the blue one.
        if (module.getCommonKey() == 0) {
            holder.setBackgroundRes(R.id.rl_item, R.drawable.frame_circle_grey);
        } else {
            holder.setBackgroundRes(R.id.rl_item, R.drawable.frame_circle_blue);
        }

        if (TextUtils.isEmpty(module.getBiaoQian())) {
            holder.setVisible(R.id.tv_label, View.GONE);
        } else {
            holder.setVisible(R.id.tv_label, View.VISIBLE);
            holder.setText(R.id.tv_label, module.getBiaoQian());
        }

        // A zero YueJunJiaGe hides the second price; otherwise a value of 30 reads ￥30/月.
        if (module.getYueJunJiaGe() == 0) {
            holder.setVisible(R.id.tv_money_second, View.GONE);
        } else {
            holder.setVisible(R.id.tv_money_second, View.VISIBLE);
            holder.setText(R.id.tv_money_second, "￥" + module.getYueJunJiaGe() + "/月");
        }

        holder.setText(R.id.tv_name, module.getMingCheng());
        // Concatenating with an empty string turns the numeric JiaGe into a string for setText.
        holder.setText(R.id.tv_money_first, module.getJiaGe() + "");
        holder.getView(R.id.rl_item).setTag(position);
        holder.getView(R.id.rl_item).setOnClickListener(itemListener);
    }
}
