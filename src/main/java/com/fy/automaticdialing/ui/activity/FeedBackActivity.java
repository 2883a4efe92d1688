/*
 * Sends the text typed in et_msg as feedback: the button builds a JSON object from the stored user
 * id, the message and a fixed title, and uploadFeekBack posts it with OkGo adapted to an RxJava
 * Observable. The request runs on the io scheduler and results are delivered on the main thread,
 * where a code of 0 in the parsed ResponseModule counts as success. The loading view shown on
 * subscribe is dismissed in onComplete or onError.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.ResponseModule;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.zhy.android.percent.support.PercentRelativeLayout;

import io.reactivex.Observable;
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
import wt.library.widget.common.EdittextWatcher;

public class FeedBackActivity extends BaseViewActivity {

    private EditText et_msg;
    private PercentRelativeLayout btn_hand_in;
    private FeedBackActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initUI();
        initData();
        onClick();
    }


    private void initUI() {
        et_msg = $(R.id.et_msg);
        btn_hand_in = $(R.id.btn_hand_in);
        et_msg.addTextChangedListener(new EdittextWatcher(et_msg, btn_hand_in));
    }

    private void initData() {
        setTitle("意见反馈");
        et_msg.addTextChangedListener(new EdittextWatcher(et_msg, btn_hand_in));
    }

    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        btn_hand_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = et_msg.getText().toString();
                String title = "意见反馈";
                JSONObject jsonObject = new JSONObject();
                // A JSONException only skips the remaining keys; the request is still sent with
                // whatever was put.
                try {
                    jsonObject.put("VUserId",new DataUtil(mActivity).getUserId());
                    jsonObject.put("NeiRong",msg);
                    jsonObject.put("BiaoTi",title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // getPostStr, inherited from the base activity, turns the JSON into the
                // RequestBody.
                uploadFeekBack(getPostStr(jsonObject));
            }
        });
    }

    public void uploadFeekBack(RequestBody body) {
        Observable<Response<String>> observable = OkGo.<String>post("https://feedback.example//api/Jm/UserMsgAdd")
                .upRequestBody(body)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());
        // subscribeOn moves the network call to the io scheduler; observeOn brings onNext, onError
        // and onComplete back to the main thread for the toasts and dialogs.
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading("请稍候");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        try {
                            // The body is parsed to JSONObject first, so a non-JSON body throws
                            // and is reported as a data error; Gson then maps the same text to
                            // ResponseModule.
                            JSONObject result = new JSONObject(response.body());
                            Gson gson = new Gson();
                            ResponseModule module = gson.fromJson(result.toString(), ResponseModule.class);
                            // Code 0 is success; any other code shows the server's msg as a toast.
                            if (module.getCode() == 0) {
                                showCommonDialog("感谢您的宝贵意见，我们会再接再厉！", true);
                            } else {
                                showToast(module.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.data_error));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network or conversion failures end here, and onComplete is not called
                        // after an error, so the loading view must be dismissed in this branch
                        // too.
                        e.printStackTrace();
                        showToast(getString(R.string.http_error));
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });

    }
}
