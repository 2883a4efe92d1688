/*
 * Edits the user's display name: the field is prefilled from the "name" intent extra, and save
 * sends the user id and trimmed name to the server as JSON. The save handler builds a JSONObject,
 * getPostStr turns it into a RequestBody, and reseatName posts it on an IO thread with a loading
 * view shown. Reply code 0 opens a common dialog, and any other code shows the server message as a
 * toast. Parse and network failures show the data_error and http_error strings.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.ResponseModule;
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

/**
 * 名字设置界面
 */

public class ReseatNameActivity extends BaseViewActivity {
    private EditText et_name;

    private ReseatNameActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reseat_name);

        initUI();
        initData();
        onClick();
    }

    private void initUI() {
        et_name = $(R.id.et_name);
    }

    private void initData() {
        setTitle("更改名字");
        setRightText("保存");

        // Without a "name" extra, getStringExtra returns null, and EditText shows null as empty
        // text.
        et_name.setText(getIntent().getStringExtra("name"));
    }

    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });

        //保存
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes a name of only spaces count as empty, so it is rejected below.
                String nameStr = et_name.getText().toString().trim();

                if (TextUtils.isEmpty(nameStr)) {
                    showToast("请填写名字");
                    return;
                }

                JSONObject mJson = new JSONObject();
                // A failed put is only logged and the request is still sent, carrying whatever
                // fields were added.
                try {
                    mJson.put("Id", new DataUtil(mActivity).getUserId());
                    mJson.put("XingMing", nameStr);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // getPostStr, from the base class, turns the JSON into the RequestBody that
                // reseatName uploads.
                reseatName(getPostStr(mJson));
            }
        });
    }

    /**
     * Public and driven only by the body passed in; it posts that body as is and reports the
     * result through a dialog or a toast.
     */
    public void reseatName(RequestBody requestBody) {
        // All data travels in the body from upRequestBody, so the URL itself carries no
        // parameters.
        OkGo.<String>post("https://service.example//api/Jm/VuSetInfo?")
                .upRequestBody(requestBody)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // subscribeOn sits upstream of this step, so the loading view is shown on the
                    // thread that subscribes, here the main thread from the click handler.
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading("请稍候");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        try {
                            // A body that is not a JSON object throws here and falls into the
                            // catch, which shows the data_error toast.
                            String bodyStr = new JSONObject(stringResponse.body()).toString();
                            ResponseModule responseModule = new Gson().fromJson(bodyStr, ResponseModule.class);
                            // Only code 0 counts as success and opens the dialog. For other codes
                            // the server's message is shown and the screen stays open.
                            if (responseModule.getCode() == 0) {
                                showCommonDialog("修改成功", true);

                            } else {
                                showToast(responseModule.getMsg());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.data_error));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // After onError RxJava does not call onComplete, so the loading view is
                        // dismissed here too.
                        e.printStackTrace();
                        showToast(getString(R.string.http_error));
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext on both success and error codes, closing the loading
                        // view in either case.
                        dismissLoading();
                    }
                });
    }
}
