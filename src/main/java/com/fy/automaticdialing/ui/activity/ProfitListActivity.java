/*
 * Shows the signed-in user's earnings records in a vertical list and reloads them from the server
 * each time the screen comes to the foreground. onCreate finds the RecyclerView, attaches an
 * adapter that shares the mDatas list, and hooks the back button. onResume then calls
 * loadProfitList, which runs the request on an IO thread and parses the reply on the main thread.
 * It refills mDatas in place and redraws the adapter when the stream completes. The adapter and
 * the request share that one list instance, which is emptied and refilled rather than replaced.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.adapter.ProfitListAdapter;
import com.fy.automaticdialing.model.ProfitListModule;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import wt.library.base.BaseViewActivity;
import wt.library.utils.DataUtil;

/**
 * 收益记录界面
 */

public class ProfitListActivity extends BaseViewActivity {
    private RecyclerView mRv;

    /**
     * The adapter holds this same instance, so loadProfitList changes it in place. Assigning a new
     * list here would leave the adapter showing the old one.
     */
    private List<ProfitListModule> mDatas = new ArrayList<>();
    private ProfitListAdapter<ProfitListModule> mAdapter;

    private ProfitListActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_list);

        // initUI must run before initData, because initData configures mRv, which is only looked
        // up in initUI; in the other order mRv is still null.
        initUI();
        initData();
        onClick();
    }

    private void initUI() {
        mRv = $(R.id.mRv);
    }

    private void initData() {
        setTitle("收益记录");

        mAdapter = new ProfitListAdapter<>(getApplicationContext(),mDatas);
        // A vertical LinearLayoutManager is needed; without a layout manager the RecyclerView lays
        // out no rows.
        mRv.setLayoutManager(new LinearLayoutManager(ProfitListActivity.this));
        mRv.setAdapter(mAdapter);

    }

    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
    }

    private void loadProfitList() {
        // The stored user id goes into the query as "uId=<id>", passed through getGetStr, whose
        // result becomes the code parameter.
        long uId = new DataUtil(mActivity).getUserId();

        OkGo.<String>get("https://service.example//api/Jm/ShouYiList?code=" + getGetStr("uId=" + uId))
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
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
                        // The subscription goes to the base class through addDisposable.
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        try {
                            // Parsing into a JSONObject first throws if the body is not a JSON
                            // object, which sends such replies to the catch block.
                            String bodyStr = new JSONObject(stringResponse.body()).toString();
                            ResponseModule responseModule = new Gson().fromJson(bodyStr, ResponseModule.class);
                            // Code 0 marks success; any other code only shows the server's
                            // message, and the current rows stay as they are.
                            if (responseModule.getCode() == 0) {

                                // The list is cleared only once a successful reply arrives, so a
                                // repeated onResume load replaces the rows instead of appending
                                // duplicates.
                                mDatas.clear();
                                // The data field holds a JSON array string. Each element is
                                // converted to a ProfitListModule on its own, so a data value
                                // holding two objects yields two rows.
                                JSONArray jsonArray = new JSONArray(responseModule.getData());

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String json = jsonArray.getJSONObject(i).toString();
                                    ProfitListModule mModule = new Gson().fromJson(json,ProfitListModule.class);
                                    mDatas.add(mModule);
                                }
                            }else {
                                showToast(responseModule.getMsg());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure shows the data_error toast. onComplete still
                            // follows, so the loading view is dismissed and the adapter redrawn.
                            showToast(getString(R.string.data_error));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // In RxJava onComplete is not called after onError, so the loading view
                        // has to be dismissed here as well.
                        e.printStackTrace();
                        showToast(getString(R.string.http_error));
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                        // onComplete follows onNext, so the adapter is notified only after mDatas
                        // has been refilled.
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so this covers the first display as well as
        // every return to the screen.
        super.onResume();

        //加载收益记录
        loadProfitList();

    }
}
