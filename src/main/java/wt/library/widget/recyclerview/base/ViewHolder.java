/*
 * Row holder used by CommonAdapter. It caches child views by id on their first lookup. Its setters
 * for text, text color, visibility, image and background each return the holder, so calls can be
 * chained.
 */
package wt.library.widget.recyclerview.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用 ViewHolder，控件按 id 缓存
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews;
    private View mConvertView;
    private Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
        mViews = new SparseArray<View>();
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // The row is inflated with the parent for its layout params but not attached, because
        // RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    /**
     * 通过id获取控件
     */
    public <T extends View> T getView(int viewId) {
        // On a miss, the item view is searched once and the result is stored under its id. An id
        // that is not in the layout is searched again on each call, because its stored null reads
        // as a miss.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast takes whatever type the caller expects; a mismatch throws ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView view = getView(viewId);
        // textColorRes is a color resource id resolved through the context, not a color value.
        view.setTextColor(ContextCompat.getColor(mContext, textColorRes));
        return this;
    }

    public ViewHolder setVisible(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }
}
