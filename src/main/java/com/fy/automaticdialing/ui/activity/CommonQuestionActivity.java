/*
 * Shows the common questions for one category and opens a question's page when it is tapped. The
 * launching screen passes a CommonModule under "mModule"; initData uses its commonId as the title,
 * and loadCommonQuestion, run on each onResume, sends it as the lb parameter, refills mDatas and
 * redraws the adapter. itemListener maps a tapped row back to mDatas and gives WebviewActivity a
 * new CommonModule holding the question title and its page path.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.adapter.CommonQuestionAdapter;
import com.fy.automaticdialing.model.CommonModule;
import com.fy.automaticdialing.model.CommonQuestionModule;
import com.fy.automaticdialing.model.ResponseModule;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okrx2.adapter.ObservableResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import wt.library.base.BaseViewActivity;

/**
 * 常见问题
 */
public class CommonQuestionActivity extends BaseViewActivity {
    private List<CommonQuestionModule> mDatas = new ArrayList<>();
    /**
     * Overwritten in initData by the intent extra, whose commonId is read at once, so the extra
     * must be present.
     */
    private CommonModule mModule = new CommonModule();

    // 控件
    private RecyclerView mRv;
    private CommonQuestionAdapter<CommonQuestionModule> mAdapter;

    // 变量
    private CommonQuestionActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_question);

        initUI();
        initData();
        onClick();
    }

    private void initUI() {
        mRv = $(R.id.mRv);
    }

    private void initData() {
        // The caller must put a CommonModule under "mModule"; its commonId is both the title and
        // the category filter for the request.
        mModule = (CommonModule) getIntent().getSerializableExtra("mModule");
        setTitle(mModule.getCommonId());

        // The adapter receives itemListener and the same list instance that the load refills.
        mAdapter = new CommonQuestionAdapter<>(getApplicationContext(), mDatas, itemListener);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
    }

    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    /**
     * item监听
     */
    private View.OnClickListener itemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must hold an Integer index into mDatas or the cast fails; it is read at tap
            // time, so it indexes the list as last loaded.
            int index = (int) v.getTag();

            CommonModule commonModule = new CommonModule();
            Bundle bundle = new Bundle();
            // 标签
            commonModule.setCommonId(mDatas.get(index).getBiaoTi());
            // 链接地址
            commonModule.setCommonValue("/VuBangZhu/cjwtInfo?did=" + mDatas.get(index).getId());

            // Passed under the key "mModule", the same key this screen reads its own input from.
            bundle.putSerializable("mModule", commonModule);
            startActivity(WebviewActivity.class, bundle);
        }
    };

    /**
     * 加载常见问题
     */
    private void loadCommonQuestion() {
        // The category id goes as the lb parameter on a request whose URL already carries
        // limit=1000.
        GetRequest<String> requestGet = OkGo.<String>get("https://api.example//api/Free/WenTiPage?limit=1000").headers("des", "").params("lb", mModule.getCommonId()).converter(new StringConvert());
        Observable<Response<String>> observable = requestGet.adapt(new ObservableResponse<String>());
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading("正在加载，请稍候");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s.body());
                            String jsonData = jsonObject.toString();
                            ResponseModule responseModule = new Gson().fromJson(jsonData, ResponseModule.class);
                            // Same pattern as the other lists: code 0 clears and refills, and any
                            // other code shows msg in a toast and keeps the old rows.
                            if (responseModule.getCode() == 0) {
                                mDatas.clear();
                                JSONArray jsonArray = new JSONArray(responseModule.getData());
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    JSONObject object = jsonArray.getJSONObject(x);
                                    String jsonStr = object.toString();
                                    CommonQuestionModule listModule = new Gson().fromJson(jsonStr, CommonQuestionModule.class);
                                    mDatas.add(listModule);
                                }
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
                        e.printStackTrace();
                        showToast(getString(R.string.http_error));
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                        // Redraws after success and after handled failures; a network error goes
                        // to onError instead and leaves the list as it was.
                        mAdapter.notifyDataSetChanged();

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, including after returning from WebviewActivity, so the list is
        // fetched again each time.
        loadCommonQuestion();
    }
}
