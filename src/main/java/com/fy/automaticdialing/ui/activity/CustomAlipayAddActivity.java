/*
 * Collects a name, an optional nickname and a payment account, and saves them to the server as a
 * new record or as an edit of an existing one. A CustomAlipayModule passed in the starting Intent
 * picks the mode through getCommonKey. onCreate wires the views, then fills the title and fields
 * from that module, then attaches the button handlers. The save button checks the input, builds a
 * JSON body and hands it to editAlipayCustom. editAlipayCustom posts the body with OkGo and RxJava
 * and reports the server's code in a dialog.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.CustomAlipayModule;
import com.fy.automaticdialing.model.ResponseModule;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import wt.library.base.BaseViewActivity;
import wt.library.utils.DataUtil;

public class CustomAlipayAddActivity extends BaseViewActivity {
    private CustomAlipayAddActivity mActivity = CustomAlipayAddActivity.this;
    /**
     * Read from the Intent extra "mModule" in initData. A commonKey of 0 means add mode and any
     * other value means edit mode. initData and both click paths dereference it, so the extra has
     * to be present when the activity starts.
     */
    private CustomAlipayModule mModule;

    private EditText et_name;
    private EditText et_nick;
    private EditText et_account;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_grey, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_alipay_add);
        initUI();
        initData();
        // Order matters: initData writes into the EditTexts, so initUI must bind them first.
        onClick();
    }


    private void initUI() {
        et_name = $(R.id.et_name);
        et_nick = $(R.id.et_nick);
        et_account = $(R.id.et_account);
    }

    private void initData() {
        setRightText("保存");
        mModule = (CustomAlipayModule) getIntent().getSerializableExtra("mModule");
        // In edit mode the three fields are pre-filled from the module, so saving unchanged input
        // resends the same values.
        if (mModule.getCommonKey() == 0) {
            setTitle("添加账号");
        } else {
            setTitle("编辑账号");
            et_name.setText(mModule.getXingMing());
            et_nick.setText(mModule.getNiCheng());
            et_account.setText(mModule.getZhiFuZhangHao());
        }
    }


    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = et_name.getText().toString().trim();
                String nick = et_nick.getText().toString().trim();
                String account = et_account.getText().toString().trim();

                // Only name and account are required; the check runs on trimmed text, so input
                // made only of spaces counts as empty.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(account)) {
                    showToast("姓名与账号必填！");
                    return;
                }

                // An empty nickname is sent as a fixed placeholder, so the NiCheng field always
                // carries a value.
                if (TextUtils.isEmpty(nick))
                    nick = "无";

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("XingMing", name);
                    jsonObject.put("NiCheng", nick);
                    jsonObject.put("ZhiFuZhangHao", account);
                    jsonObject.put("VUserId", new DataUtil(mActivity).getUserId());
                    // The record Id is attached only when the key is exactly 1; the add request
                    // carries no Id.
                    if (mModule.getCommonKey() == 1) {
                        jsonObject.put("Id", mModule.getId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                editAlipayCustom(getPostStr(jsonObject));
            }
        });
    }


    /**
     * Picks the add or edit endpoint from the same commonKey test as initData, then posts the
     * body. The request runs on the io scheduler and its results are observed on the main thread.
     * The loading indicator appears when the request is subscribed and is hidden on completion or
     * on error.
     */
    public void editAlipayCustom(RequestBody requestBody) {

        String url = "";
        if (mModule.getCommonKey() == 0) {
            url = "https://dialer.example//api/Jm/ZfTianJia"; //添加
        } else {
            url = "https://dialer.example//api/Jm/ZfBianJi"; //编辑
        }

        OkGo.<String>post(url)
                .upRequestBody(requestBody)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {
                        showLoading("正在加载，请稍候");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        // Registering the Disposable with the base activity lets it be disposed
                        // together with the activity.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Response<String> response) {

                        try {
                            String json = response.body();
                            // Re-parsing the body through JSONObject makes a body that is not a
                            // JSON object throw, which lands in the catch below and shows the data
                            // error dialog.
                            json = new JSONObject(json).toString();
                            Gson gson = new Gson();
                            ResponseModule mResponseModule = gson.fromJson(json, ResponseModule.class);
                            // Code 0 counts as success; any other code shows the server's own
                            // message.
                            if (mResponseModule.getCode() == 0) {
                                showCommonDialog("操作成功！", true);
                            } else {
                                showCommonDialog(mResponseModule.getMsg(), false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showCommonDialog(getString(R.string.data_error), false);
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        e.printStackTrace();
                        showCommonDialog(getString(R.string.http_error), false);
                        // RxJava does not call onComplete after onError, so the loading indicator
                        // has to be dismissed here as well.
                        dismissLoading();

                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });

    }


}
