/*
 * Base RecyclerView adapter for lists with one row layout. Every holder is inflated from
 * mLayoutId, and binding hands the row's item and position to the subclass's convert.
 */
package wt.library.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import wt.library.widget.recyclerview.base.ViewHolder;

/**
 * RecyclerView 通用适配器：一种布局，子类在 convert 中绑定数据
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected int mLayoutId;
    /**
     * The caller's list is held directly, so changes to it appear after a notify call; a null list
     * gives zero rows.
     */
    protected List<T> mDatas;   //调用方的列表，改动后调用 notifyDataSetChanged

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mContext, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
