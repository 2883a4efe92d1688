/*
 * Lists imported files from mDatas in layout_txt_file rows with a selection mark, a type icon,
 * name and size, and sends taps on the select area to a caller listener that reads the row index
 * from its tag.
 */
package com.fy.automaticdialing.adapter;

import android.content.Context;
import android.view.View;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.FilesModule;

import java.util.List;

import wt.library.widget.recyclerview.CommonAdapter;
import wt.library.widget.recyclerview.base.ViewHolder;

/**
 * 导入的TXT文件集合适配器
 */
public class TxtFileAdapter<T> extends CommonAdapter<T> {
    private View.OnClickListener itemListener;

    public TxtFileAdapter(Context mContext, List<T> mDatas, View.OnClickListener itemListener) {
        super(mContext, R.layout.layout_txt_file, mDatas);
        this.itemListener = itemListener;
    }

    @Override
    protected void convert(ViewHolder holder, T t, int position) {
        FilesModule module = (FilesModule) mDatas.get(position);
        // CommonKey 0 shows the grey unselected icon and any other value the blue selected one.
        if (module.getCommonKey() == 0) {
            holder.setImageResource(R.id.iv_select, R.drawable.icon_unselect_grey);
        } else {
            holder.setImageResource(R.id.iv_select, R.drawable.icon_select_blue);
        }

        int type = module.getType(); // 类型（1 Excel，其他 Txt）
        // Both icons are set on every bind, so each row shows only its own item's selection and
        // type.
        if (type == 1) {
            holder.setImageResource(R.id.iv_type, R.drawable.icon_excel);
        } else {
            holder.setImageResource(R.id.iv_type, R.drawable.icon_txt);
        }

        holder.setText(R.id.tv_name, module.getName());
        holder.setText(R.id.tv_size, module.getSize());

        holder.getView(R.id.rl_select).setTag(position);
        holder.getView(R.id.rl_select).setOnClickListener(itemListener);
    }
}
