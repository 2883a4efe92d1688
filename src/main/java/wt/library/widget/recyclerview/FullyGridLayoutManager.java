/*
 * Extends GridLayoutManager without adding any behaviour; its one constructor passes the context
 * and span count to GridLayoutManager unchanged.
 */
package wt.library.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 嵌在滚动布局中的网格（RecyclerView 自带按内容测量，wrap_content 即显示全部）
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
