/*
 * Shows a two-button confirm dialog filled from a ValueModule. The yes and no clicks go to
 * optional listeners, and the button labels can be replaced. setMessage and the listener setters
 * only store values, and onCreate reads them once after finding the views. So the labels and the
 * module must be set before the dialog is first shown.
 */
package wt.library.widget.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.ValueModule;

public class SelfDialog extends Dialog {

    private TextView tv_mc;
    private TextView tv_bh;
    private TextView tv_bfrq;
    private TextView tv_dqrq;
    private String yesStr,  noStr;
    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;
    private ValueModule mModule;
    private TextView btn_yes;
    private TextView btn_no;

    /**
     * A null str keeps any earlier label. The listener is replaced even when null, and then the no
     * button does nothing.
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    /**
     * Same rules as setNoOnclickListener, for the yes button.
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public SelfDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_self_dialog);
        // Taps outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * Labels are only applied here, so setting them after creation shows no change. mModule must
     * be non-null by now, and all four text views take its getValue().
     */
    private void initData() {
        if (yesStr != null) {
            btn_yes.setText(yesStr);
        }
        if (noStr != null) {
            btn_no.setText(noStr);
        }
        tv_mc.setText(mModule.getValue());
        tv_bh.setText(mModule.getValue());
        tv_bfrq.setText(mModule.getValue());
        tv_dqrq.setText(mModule.getValue());

    }

    private void initView() {

        btn_yes = findViewById(R.id.btn_yes);
        btn_no = findViewById(R.id.btn_no);
        tv_mc = findViewById(R.id.tv_mc);
        tv_bh = findViewById(R.id.tv_bh);
        tv_bfrq = findViewById(R.id.tv_bfrq);
        tv_dqrq = findViewById(R.id.tv_dqrq);

    }

    /**
     * Only stores the module. initData reads it when the dialog is created.
     */
    public void setMessage(ValueModule module) {
    this.mModule=module;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }


    public interface onNoOnclickListener {
        void onNoClick();
    }
}
