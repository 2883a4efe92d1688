/*
 * Shows a dialog for one dialing record, with its phone number, a count, pause and continue
 * buttons, and three option buttons (kth, xkh, zbd) whose clicks go to optional listener
 * interfaces. Callers pass a DialingDBModule to setMessage before first showing it, because
 * onCreate finds the views, shows the record's number and then wires the clicks, in that order.
 * After creation, setMessage, setKTH, setZBD and setCount update the text and the two state icons
 * in place. Of these, only setMessage checks that the views exist.
 */
package wt.library.widget.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.DialingDBModule;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class MyDialingDialog extends Dialog {


    private TextView tv_msg;
    private PercentRelativeLayout btn_kth;
    private PercentRelativeLayout btn_xkh;
    private PercentRelativeLayout btn_zbd;
    private TextView btn_pause;
    private TextView btn_continue;
    private TextView tv_count;
    /**
     * Each listener may be null, so the click handlers check before calling. A listener set after
     * show still works because the field is read at click time.
     */
    private onPauseListener onPauseListener;
    private onContinueListener onContinueListener;
    private onKTHListener onKTHListener;
    private onXKHListener onXKHListener;
    private onZBDListener onZBDListener;
    /**
     * Set only through setMessage. It must be set before onCreate runs, because initData reads its
     * phone number without a null check.
     */
    private DialingDBModule mModule;
    private ImageView iv_zbd;
    private ImageView iv_kth;

    public void setOnPauseListener(onPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
    }

    public void setOnContinueListener(onContinueListener onContinueListener) {
        this.onContinueListener = onContinueListener;
    }

    public void setOnKTHListener(onKTHListener onKTHListener) {
        this.onKTHListener = onKTHListener;
    }

    public void setOnXKHListener(onXKHListener onXKHListener) {
        this.onXKHListener = onXKHListener;
    }

    public void setOnZBDListener(onZBDListener onZBDListener) {
        this.onZBDListener = onZBDListener;
    }

    public MyDialingDialog(Context context) {
        super(context, R.style.MyDialingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_my_dialing_dialog);
        // Taps outside the dialog do not cancel it. This call does not change the back key.
        setCanceledOnTouchOutside(false);
        // Views must be found first, since initData and initEvent both use them.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onContinueListener != null) {
                    onContinueListener.onContinueClick();
                }
            }
        });
        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPauseListener != null) {
                    onPauseListener.onPauseClick();
                }
            }
        });
        btn_kth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onKTHListener != null) {
                    onKTHListener.onKTHClick();
                }
            }
        });
        btn_xkh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onXKHListener != null) {
                    onXKHListener.onXKHClick();
                }
            }
        });
        btn_zbd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onZBDListener != null) {
                    onZBDListener.onZBDClick();
                }
            }
        });
    }

    private void initData() {

        tv_msg.setText(mModule.getTel());
    }

    private void initView() {

        tv_msg = findViewById(R.id.tv_msg);
        btn_kth = findViewById(R.id.btn_kth);
        btn_xkh = findViewById(R.id.btn_xkh);
        btn_zbd = findViewById(R.id.btn_zbd);
        btn_pause = findViewById(R.id.btn_pause);
        btn_continue = findViewById(R.id.btn_continue);
        tv_count = findViewById(R.id.tv_count);
        iv_zbd = findViewById(R.id.iv_zbd);
        iv_kth = findViewById(R.id.iv_kth);

    }

    /**
     * If the dialog has not been created yet, the views are null, so this only stores the module.
     * initData later shows its number, but the two icons keep what the layout gives them. Once
     * created, both the number and the icons are refreshed at once.
     */
    public void setMessage(DialingDBModule module) {
        this.mModule = module;
        if (tv_msg != null) {
            tv_msg.setText(module.getTel());
        }

        if (iv_kth != null && iv_zbd != null) {
            // Only a value of exactly 1 picks the _s_ drawable, and any other value picks the
            // plain one. For example, getNextstate() of 1 shows icon_dialing_dialog_s_03.
            if (module.getNextstate() == 1) {
                iv_zbd.setImageResource(R.drawable.icon_dialing_dialog_s_03);
            } else {
                iv_zbd.setImageResource(R.drawable.icon_dialing_dialog_03);
            }

            if (module.getNullNumber() == 1) {
                iv_kth.setImageResource(R.drawable.icon_dialing_dialog_s_02);
            } else {
                iv_kth.setImageResource(R.drawable.icon_dialing_dialog_02);
            }
        }
    }

    /**
     * Unlike setMessage, any nonzero value picks the _s_ icon, so setKTH(2) shows
     * icon_dialing_dialog_s_02. iv_kth is null until onCreate, so call this only after creation.
     */
    public void setKTH(int is) {
        if (is == 0) {
            iv_kth.setImageResource(R.drawable.icon_dialing_dialog_02);
        } else {
            iv_kth.setImageResource(R.drawable.icon_dialing_dialog_s_02);
        }
    }

    /**
     * Same 0/nonzero rule and the same need for onCreate to have run as setKTH, here for the zbd
     * icon.
     */
    public void setZBD(int is) {
        if (is == 0) {
            iv_zbd.setImageResource(R.drawable.icon_dialing_dialog_03);
        } else {
            iv_zbd.setImageResource(R.drawable.icon_dialing_dialog_s_03);
        }
    }

    public void setCount(int count) {
        // Joining with a string turns the int into decimal text, so 7 becomes "7". Passing the int
        // itself would make TextView treat it as a string resource id.
        tv_count.setText("" + count);
    }

    public interface onPauseListener {
        void onPauseClick();
    }

    public interface onContinueListener {
        void onContinueClick();
    }

    public interface onKTHListener {
        void onKTHClick();
    }

    public interface onXKHListener {
        void onXKHClick();
    }

    public interface onZBDListener {
        void onZBDClick();
    }

}
