/*
 * Customer service screen that shows a messaging ID and a phone number and loads the server's
 * common questions. Tapping the messaging row copies the ID to the clipboard, and tapping the
 * phone row starts a call. On start, loadCommonQuestion fetches a JSON object with four question
 * arrays. It parses each array into CommonQuestionModule items and shows each non-empty group in
 * its own CustomServiceView. One shared list, mDatas, is cleared and refilled for each group in
 * turn.
 */
package com.fy.automaticdialing.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.model.CommonQuestionModule;
import com.fy.automaticdialing.model.ResponseModule;
import com.fy.automaticdialing.widget.CustomServiceView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.zhy.android.percent.support.PercentLinearLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import wt.library.base.BaseViewActivity;

public class CustomServiceActivity extends BaseViewActivity {

    private CustomServiceActivity mActivity = CustomServiceActivity.this;

    private CustomServiceView cs_bh;
    private CustomServiceView cs_yj;
    private CustomServiceView cs_cz;
    private CustomServiceView cs_zh;


    private PercentLinearLayout btn_wechat;
    private PercentLinearLayout btn_phone;

    private TextView tv_wechat;
    private TextView tv_phone;


    /**
     * Rebuilt on every copy tap; the field only holds the clip that was last set.
     */
    private ClipData mClipData = null;
    private ClipboardManager mClipboardManager;

    /**
     * Scratch list reused for all four question groups during one response.
     */
    private List<CommonQuestionModule> mDatas = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_blue, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_service);
        initUI();
        initData();
        onClick();
    }

    private void initUI() {
        cs_bh = $(R.id.cs_bh);
        cs_yj = $(R.id.cs_yj);
        cs_cz = $(R.id.cs_cz);
        cs_zh = $(R.id.cs_zh);

        btn_wechat = $(R.id.btn_wechat);
        btn_phone = $(R.id.btn_phone);

        tv_wechat = $(R.id.tv_wechat);
        tv_phone = $(R.id.tv_phone);
    }

    private void initData() {
        // The clipboard service has to be fetched before any copy tap, which is why this runs in
        // initData ahead of onClick.
        mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        setTitle("我的客服");

        tv_wechat.setText("service_helper01");
        tv_phone.setText("10000000000");

        // The request starts as soon as the screen is created, so the loading indicator appears on
        // entry.
        loadCommonQuestion();

    }


    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        btn_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clip label is a fixed string; only the trimmed text of tv_wechat goes to the
                // clipboard.
                mClipData = ClipData.newPlainText("Simple test", tv_wechat.getText().toString().trim());
                mClipboardManager.setPrimaryClip(mClipData);
                Toast.makeText(getApplicationContext(), "文本已经复制成功！", Toast.LENGTH_SHORT).show();
            }
        });

        btn_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(tv_phone.getText().toString().trim());
            }
        });
    }

    /**
     * ACTION_CALL dials straight away rather than opening the dialer, so Android requires the
     * CALL_PHONE permission to be granted at run time.
     */
    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }


    /***********************************************************************************************
     *  §§§§§§§§§§§§§§§§§§§§§§§§§§§§§§§§§§§  加载常见问题数据   §§§§§§§§§§§§§§§§§§§§§§§§§§§§§§§§§§§
     **********************************************************************************************/
    private void loadCommonQuestion() {
        // Fetches the common questions, subscribing on the io scheduler and delivering results on
        // the main thread. The loading indicator is shown when the request is subscribed and
        // dismissed on completion or error.
        OkGo.<String>get("https://dialer.example//api/Free/WenTiIndex")
                .headers("des", "")
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {
                        showLoading(getString(R.string.loading_data));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        // Lets the base activity dispose the request together with the screen.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Response<String> response) {

                        try {
                            String json = response.body();
                            // Round-tripping through JSONObject turns a body that is not a JSON
                            // object into an exception, which the catch below reports as a data
                            // error.
                            json = new JSONObject(json).toString();
                            Gson gson = new Gson();
                            ResponseModule mResponseModule = gson.fromJson(json, ResponseModule.class);
                            // On code 0, getData is expected to be a JSON object string with the
                            // arrays bohao, chongzhi, yongjin and zhanghu.
                            if (mResponseModule.getCode() == 0) {
                                JSONObject jsonObject = new JSONObject(mResponseModule.getData());
                                // getJSONArray throws if any of the four keys is missing, which
                                // jumps to the catch before any group is shown.
                                JSONArray bohao = jsonObject.getJSONArray("bohao");
                                JSONArray chongzhi = jsonObject.getJSONArray("chongzhi");
                                JSONArray yongjin = jsonObject.getJSONArray("yongjin");
                                JSONArray zhanghu = jsonObject.getJSONArray("zhanghu");

                                // Each group follows the same pattern: clear the shared list,
                                // convert every array element back to a string, then parse it with
                                // Gson.
                                mDatas.clear();
                                for (int i = 0; i < bohao.length(); i++) {
                                    String questionStr = bohao.getJSONObject(i).toString();
                                    CommonQuestionModule mModule = gson.fromJson(questionStr, CommonQuestionModule.class);
                                    mDatas.add(mModule);
                                }
                                // An empty array leaves its view at whatever visibility the layout
                                // gives it.
                                if (mDatas.size() != 0) {
                                    cs_bh.setVisibility(View.VISIBLE);
                                    // The type numbers follow the parse order rather than the
                                    // field order: bohao gets 1 on cs_bh, chongzhi 2 on cs_cz,
                                    // yongjin 3 on cs_yj and zhanghu 4 on cs_zh.
                                    cs_bh.setValue(1, mDatas);
                                }

                                mDatas.clear();
                                for (int i = 0; i < chongzhi.length(); i++) {
                                    String questionStr = chongzhi.getJSONObject(i).toString();
                                    CommonQuestionModule mModule = gson.fromJson(questionStr, CommonQuestionModule.class);
                                    mDatas.add(mModule);
                                }
                                if (mDatas.size() != 0) {
                                    cs_cz.setVisibility(View.VISIBLE);
                                    cs_cz.setValue(2, mDatas);
                                }

                                mDatas.clear();
                                for (int i = 0; i < yongjin.length(); i++) {
                                    String questionStr = yongjin.getJSONObject(i).toString();
                                    CommonQuestionModule mModule = gson.fromJson(questionStr, CommonQuestionModule.class);
                                    mDatas.add(mModule);
                                }
                                if (mDatas.size() != 0) {
                                    cs_yj.setVisibility(View.VISIBLE);
                                    cs_yj.setValue(3, mDatas);
                                }


                                mDatas.clear();
                                for (int i = 0; i < zhanghu.length(); i++) {
                                    String questionStr = zhanghu.getJSONObject(i).toString();
                                    CommonQuestionModule mModule = gson.fromJson(questionStr, CommonQuestionModule.class);
                                    mDatas.add(mModule);
                                }
                                if (mDatas.size() != 0) {
                                    cs_zh.setVisibility(View.VISIBLE);
                                    cs_zh.setValue(4, mDatas);
                                }


                            } else {
                                // A non-zero code shows the server's message as a toast, and no
                                // group is touched.
                                showToast(mResponseModule.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse failures show a generic data error toast, but groups shown
                            // before the failure stay visible.
                            showToast(getString(R.string.data_error));
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        e.printStackTrace();
                        showToast(getString(R.string.http_error));
                        // onComplete is not called after onError, so the loading indicator is
                        // dismissed here too.
                        dismissLoading();

                    }

                    @Override
                    public void onComplete() {
                        // Normal end of the single response, after onNext has run.
                        dismissLoading();
                    }
                });
    }


}
