/*
 * Lets the user create or edit one customer record, received as the serialized "mCustom" extra,
 * and posts it to the server. initData fills the form from that record, and its CommonKey picks
 * the mode: 0 means add, any other value means edit. The gender buttons write straight into
 * mCustom and repaint through changeGenadr, so mCustom holds the gender that is later sent. Saving
 * can start from the title bar's left button, its right button or the back key. Each builds the
 * same JSON from the fields and hands it to editCustom, which picks the add or edit endpoint and
 * reports the result in a dialog.
 */
package com.fy.automaticdialing.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.CustomModule;
import com.fy.automaticdialing.model.ResponseModule;
import com.fy.automaticdialing.widget.SelectStarView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import wt.library.base.BaseViewActivity;
import wt.library.utils.DataUtil;

public class CustomAddActivity extends BaseViewActivity {
    /**
     * Lets the anonymous listeners pass the activity as a Context to dialogs and DataUtil, and
     * call finish on it, without writing CustomAddActivity.this.
     */
    private CustomAddActivity mActivity = this;
    private SelectStarView ssv_yx, ssv_zz;
    private TextView btn_male, btn_female;
    private EditText et_name, et_age, et_tel, et_remark;
    /**
     * The caller must put a CustomModule under "mCustom", because initData dereferences it without
     * a null check; the gender buttons later overwrite its gender.
     */
    private CustomModule mCustom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_grey, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_add);

        // Order matters: initData writes into the views found by initUI, and onClick attaches
        // listeners to those same views.
        initUI();
        initData();
        onClick();
    }

    private void initUI() {
        // UI控件初始化
        ssv_yx = $(R.id.ssv_yx);
        ssv_zz = $(R.id.ssv_zz);
        btn_male = $(R.id.btn_male);
        btn_female = $(R.id.btn_female);
        et_name = $(R.id.et_name);
        et_age = $(R.id.et_age);
        et_tel = $(R.id.et_tel);
        et_remark = $(R.id.et_remark);
    }

    private void initData() {
        // 初始化数据
        setRightText("保存");
        mCustom = (CustomModule) getIntent().getSerializableExtra("mCustom");
        // CommonKey 0 is add mode, where only name and phone are prefilled. Any other value is
        // edit mode, which also fills age and remark.
        if (mCustom.getCommonKey() == 0) {
            setTitle("添加客户");
            et_name.setText(mCustom.getXingMing());
            et_tel.setText(mCustom.getKhHaoMa());
        } else {
            setTitle("编辑客户");
            et_name.setText(mCustom.getXingMing());
            et_age.setText(mCustom.getNianLing());
            et_tel.setText(mCustom.getKhHaoMa());
            et_remark.setText(mCustom.getBeiZhu());
        }
        // Paints the gender buttons from the stored gender, then gives both grade views their
        // labels and stored grades; save reads the grades back through getDegree.
        changeGenadr();
        ssv_yx.setValue("意向等级", mCustom.getYiXiangDengJi());
        ssv_zz.setValue("资质等级",mCustom.getZiZhiDengJi());
    }

    //改变性别
    private void changeGenadr() {
        // Gender 0 highlights male in blue and 1 highlights female in pink. Any other value, such
        // as -1 for no gender chosen, greys both buttons.
        switch (mCustom.getXingBie()) {
            case 0:
                btn_male.setTextColor(getResources().getColor(R.color.text_content_blue));
                btn_female.setTextColor(getResources().getColor(R.color.text_content_grey));
                break;
            case 1:
                btn_male.setTextColor(getResources().getColor(R.color.text_content_grey));
                btn_female.setTextColor(getResources().getColor(R.color.text_content_pink));
                break;
            default:
                btn_male.setTextColor(getResources().getColor(R.color.text_content_grey));
                btn_female.setTextColor(getResources().getColor(R.color.text_content_grey));
                break;
        }
    }

    /**
     * Wires the title bar buttons and the gender buttons. The left and right buttons both end in
     * editCustom, but they differ in when the phone check runs and in what "no" does.
     */
    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left button asks before leaving: "yes" validates and saves, and "no" closes
                // the screen without saving.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage("是否保存？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The phone is checked only after "yes" is pressed. If it is
                                // empty, the toast shows, the dialog closes and the screen stays
                                // open.
                                String name = et_name.getText().toString().trim();
                                String tel = et_tel.getText().toString().trim();
                                if (TextUtils.isEmpty(tel)) {
                                    showToast("电话必填！");
                                    return;
                                }
                                JSONObject mJson = new JSONObject();
                                try {
                                    // An empty name is sent as a fixed placeholder, so the request
                                    // always carries XingMing.
                                    if (TextUtils.isEmpty(name)) {
                                        mJson.put("XingMing", "未知");
                                    } else {
                                        mJson.put("XingMing", name);
                                    }
                                    mJson.put("KhHaoMa", tel);
                                    String age = et_age.getText().toString().trim();
                                    if (!TextUtils.isEmpty(age)) {
                                        mJson.put("NianLing", age);
                                    }
                                    // -1 marks an unchosen gender, so the key is left out rather
                                    // than sent as -1.
                                    if (mCustom.getXingBie() != -1) {
                                        mJson.put("XingBie", mCustom.getXingBie());
                                    }
                                    // Grades are sent as strings by concatenating an empty string,
                                    // so degree 3 becomes "3".
                                    mJson.put("YiXiangDengJi", ssv_yx.getDegree() + "");
                                    mJson.put("ZiZhiDengJi",ssv_zz.getDegree()+"");
                                    String remark = et_remark.getText().toString().trim();
                                    if (!TextUtils.isEmpty(remark)) {
                                        mJson.put("BeiZhu", remark);
                                    }
                                    mJson.put("VUserId", new DataUtil(mActivity).getUserId());
                                    // Only a record with CommonKey exactly 1 carries its Id; add
                                    // requests have none.
                                    if (mCustom.getCommonKey() == 1) {
                                        mJson.put("Id", mCustom.getId());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                editCustom(getPostStr(mJson));
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mActivity.finish();
                            }
                        });
                builder.create().show();
            }
        });
        // 保存
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right button validates the phone before asking, so an empty number never
                // opens the dialog. Name and phone are read here and captured by the listener,
                // while age, remark, gender and grades are read only when "yes" is pressed.
                String name = et_name.getText().toString().trim();
                String tel = et_tel.getText().toString().trim();
                if (TextUtils.isEmpty(tel)) {
                    showToast("电话必填！");
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage("是否保存？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                JSONObject mJson = new JSONObject();
                                try {
                                    if (TextUtils.isEmpty(name)) {
                                        mJson.put("XingMing", "未知");
                                    } else {
                                        mJson.put("XingMing", name);
                                    }
                                    mJson.put("KhHaoMa", tel);
                                    String age = et_age.getText().toString().trim();
                                    if (!TextUtils.isEmpty(age)) {
                                        mJson.put("NianLing", age);
                                    }
                                    if (mCustom.getXingBie() != -1) {
                                        mJson.put("XingBie", mCustom.getXingBie());
                                    }
                                    mJson.put("YiXiangDengJi", ssv_yx.getDegree() + "");
                                    mJson.put("ZiZhiDengJi",ssv_zz.getDegree()+"");
                                    String remark = et_remark.getText().toString().trim();
                                    if (!TextUtils.isEmpty(remark)) {
                                        mJson.put("BeiZhu", remark);
                                    }
                                    mJson.put("VUserId", new DataUtil(mActivity).getUserId());
                                    if (mCustom.getCommonKey() == 1) {
                                        mJson.put("Id", mCustom.getId());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                editCustom(getPostStr(mJson));
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            // "No" here only dismisses the dialog and keeps the user on the form,
                            // unlike the left button and the back key.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.create().show();
            }
        });
        // 男
        btn_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting a gender updates mCustom itself, which the save code later reads
                // through getXingBie.
                mCustom.setXingBie("0");
                changeGenadr();
            }
        });
        // 女
        btn_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustom.setXingBie("1");
                changeGenadr();
            }
        });
    }

    // 添加或编辑客户
    public void editCustom(RequestBody body) {
        // CommonKey 0 posts to the add endpoint, and every other value posts to the edit endpoint.
        String url = "";
        if (mCustom.getCommonKey() == 0) {
            url = "https://dialer.example//api/Jm/VuKhAddSave";
        } else {
            url = "https://dialer.example//api/Jm/VuKhEditUpSave";
        }
        // The request runs on an IO thread, and results are delivered on the main thread so the
        // dialogs and the loading view can be touched.
        OkGo.<String>post(url)
                .upRequestBody(body)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // The loading view appears when the subscription starts. It is dismissed
                        // in onComplete or onError, whichever ends the stream.
                        showLoading("正在加载，请稍候");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        try {
                            // The body is parsed to a JSONObject and reserialized before Gson maps
                            // it, so a body that is not a JSON object lands in the catch. Code 0
                            // means success; any other code shows the server's msg.
                            JSONObject json = new JSONObject(stringResponse.body());
                            String dataStr = json.toString();
                            ResponseModule response = new Gson().fromJson(dataStr, ResponseModule.class);
                            if (response.getCode() == 0) {
                                showCommonDialog("操作成功！", true);
                            } else {
                                showCommonDialog(response.getMsg(), false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse or mapping failure shows the generic data error instead of
                            // a server message.
                            showCommonDialog(getString(R.string.data_error), false);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        showCommonDialog(getString(R.string.http_error), false);
                        // An error ends the stream without onComplete, so the loading view must
                        // also be dismissed here.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    // 拦截返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is intercepted. Returning true consumes it, so the
        // default handler does not finish the activity and the dialog decides instead; it follows
        // the same flow as the left button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage("是否保存？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String name = et_name.getText().toString().trim();
                            String tel = et_tel.getText().toString().trim();
                            if (TextUtils.isEmpty(tel)) {
                                showToast("电话必填！");
                                return;
                            }
                            JSONObject mJson = new JSONObject();
                            try {
                                if (TextUtils.isEmpty(name)) {
                                    mJson.put("XingMing", "未知");
                                } else {
                                    mJson.put("XingMing", name);
                                }
                                mJson.put("KhHaoMa", tel);
                                String age = et_age.getText().toString().trim();
                                if (!TextUtils.isEmpty(age)) {
                                    mJson.put("NianLing", age);
                                }
                                if (mCustom.getXingBie() != -1) {
                                    mJson.put("XingBie", mCustom.getXingBie());
                                }
                                mJson.put("YiXiangDengJi", ssv_yx.getDegree() + "");
                                mJson.put("ZiZhiDengJi",ssv_zz.getDegree()+"");
                                String remark = et_remark.getText().toString().trim();
                                if (!TextUtils.isEmpty(remark)) {
                                    mJson.put("BeiZhu", remark);
                                }
                                mJson.put("VUserId", new DataUtil(mActivity).getUserId());
                                if (mCustom.getCommonKey() == 1) {
                                    mJson.put("Id", mCustom.getId());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            editCustom(getPostStr(mJson));
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.finish();
                        }
                    });
            builder.create().show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
