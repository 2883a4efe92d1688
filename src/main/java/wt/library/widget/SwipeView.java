/*
 * Horizontal swipe-to-reveal row. Measuring stretches the first grandchild to the row's width, so
 * the remaining menu children sit off-screen to the right. On release, the scroll snaps fully open
 * or fully closed. The menu width is derived as the child layout's width minus the row's width.
 * closeMenu lets any view inside a row scroll that row back.
 */
package wt.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单列表项：一个横向 LinearLayout 子布局，其第一个子控件为内容（宽度等于本控件宽度，
 * 未限定时为屏幕宽度），其余为菜单按钮。左滑超过菜单一半宽度松手后展开，否则收起。
 */
public class SwipeView extends HorizontalScrollView {

    public SwipeView(Context context) {
        this(context, null);
    }

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup menuLayout = (ViewGroup) getChildAt(0);
            if (menuLayout.getChildCount() > 0) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // An unspecified or zero width falls back to the screen width, so the content
                // still gets a real size.
                if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
                    width = getResources().getDisplayMetrics().widthPixels;
                }
                // 内容宽度 = 列表项宽度，菜单按钮在屏幕外右侧
                menuLayout.getChildAt(0).getLayoutParams().width = width;
            }
        }
        // The content width has to be set before super.onMeasure, which measures the child layout
        // with it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // super runs first so the scroll view ends its own drag handling; the snap below then
            // takes over from any fling that handling started.
            super.onTouchEvent(ev);
            int menuWidth = getMenuWidth();
            // Example: with a 200 px menu, releasing at scrollX 120 opens it to 200, while
            // releasing at 100 or less closes it to 0.
            if (getScrollX() > menuWidth / 2) {
                smoothScrollTo(menuWidth, 0);
            } else {
                smoothScrollTo(0, 0);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 菜单按钮总宽度
     */
    private int getMenuWidth() {
        if (getChildCount() == 0) {
            return 0;
        }
        // Example: a 1280 px child in a 1080 px row gives a 200 px menu. Before layout both widths
        // are 0 and the result is clamped to 0.
        return Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    /**
     * 收起 view 所在的侧滑菜单（向上查找 SwipeView）
     */
    public static void closeMenu(View view) {
        // Starts from the view itself if it is a row, otherwise climbs through its parents.
        // scrollTo jumps without animation, and a view outside any row is left alone.
        ViewParent parent = view instanceof SwipeView ? (ViewParent) view : view.getParent();
        while (parent != null && !(parent instanceof SwipeView)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((SwipeView) parent).scrollTo(0, 0);
        }
    }
}
