/*
 * Gives screens a shared title bar. Once a subclass sets its layout, the bar's views are kept in
 * fields, and the bar takes the status-bar color resource held by the base class. The protected
 * setters then change the title, the left icon, and the right text or icon. Color is applied from
 * both setContentView and setStatusBar, so it lands whichever of the two runs last.
 */
package wt.library.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fy.automaticdialing.R;

/**
 * 带标题栏的基础Activity，布局顶部需包含 layout_title_bar
 */
public class BaseViewActivity extends BaseRxActivity {

    private RelativeLayout rl_title_bar;
    private ImageView btn_title_left;     //左边按钮，默认返回箭头
    private TextView tv_title;            //标题
    private FrameLayout btn_title_right;  //右边按钮
    private TextView tv_title_right;      //右边文字
    private ImageView iv_title_right;     //右边图标

    @Override
    public void setContentView(int layoutResID) {
        // The title-bar fields are filled only after this super call, and every setter below reads
        // them, so those setters work only once setContentView(int) has run with a layout that has
        // these ids.
        super.setContentView(layoutResID);
        rl_title_bar = $(R.id.rl_title_bar);
        btn_title_left = $(R.id.btn_title_left);
        tv_title = $(R.id.tv_title);
        btn_title_right = $(R.id.btn_title_right);
        tv_title_right = $(R.id.tv_title_right);
        iv_title_right = $(R.id.iv_title_right);
        setTitleBarColor();
    }

    @Override
    protected void setStatusBar(int colorRes, boolean dark) {
        super.setStatusBar(colorRes, dark);
        // Before setContentView, rl_title_bar is still null and the repaint is skipped;
        // setContentView applies it later.
        setTitleBarColor();
    }

    /**
     * 标题栏背景与状态栏同色，深色标题栏用白色文字
     */
    private void setTitleBarColor() {
        // mStatusBarColor is used as a background resource id, and 0 means no color is set. White
        // text is applied only when mStatusBarDark is false; otherwise the layout's own text
        // colors stay.
        if (rl_title_bar != null && mStatusBarColor != 0) {
            rl_title_bar.setBackgroundResource(mStatusBarColor);
            if (!mStatusBarDark) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title_right.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    protected void setLeftButton(int drawableRes) {
        btn_title_left.setImageResource(drawableRes);
    }

    protected View getLeftButton() {
        return btn_title_left;
    }

    protected void setRightText(String text) {
        tv_title_right.setText(text);
        // Both the text and its FrameLayout container are made visible, because a visible child
        // inside a hidden container would still not appear.
        tv_title_right.setVisibility(View.VISIBLE);
        btn_title_right.setVisibility(View.VISIBLE);
    }

    protected void setRightButton(int drawableRes) {
        iv_title_right.setImageResource(drawableRes);
        iv_title_right.setVisibility(View.VISIBLE);
        btn_title_right.setVisibility(View.VISIBLE);
    }

    protected View getRightButton() {
        return btn_title_right;
    }
}
