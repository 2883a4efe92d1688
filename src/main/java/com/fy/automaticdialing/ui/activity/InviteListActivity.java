/*
 * Lists the users invited by the current user. The RecyclerView and its adapter are set up once in
 * onCreate over the mDatas list. Each onResume fetches the list again, refills mDatas in place,
 * and notifies the adapter when the request completes. Because the adapter holds this same list
 * object, clearing and refilling it is what changes the rows on screen.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.adapter.InviteListAdapter;
import com.fy.automaticdialing.model.InviteListModule;
import com.fy.automaticdialing.model.ResponseModule;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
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
import wt.library.utils.DataUtil;

/**
 * Description:邀请记录
 */

public class InviteListActivity extends BaseViewActivity {

    private RecyclerView mRv;

    /**
     * Shared with mAdapter, so it is changed in place only. Assigning a new list would leave the
     * adapter showing the old one.
     */
    private List<InviteListModule> mDatas = new ArrayList<>();
    private InviteListAdapter<InviteListModule> mAdapter;

    private InviteListActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white,true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_list);

        initUI();
        initData();
        onClick();
    }

    private void initUI() {
        mRv = $(R.id.mRv);
    }

    private void initData() {
        setTitle("邀请记录");

        // The adapter receives the application context rather than the activity.
        mAdapter = new InviteListAdapter<>(getApplicationContext(),mDatas);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
    }

    private void onClick(){
        //返回
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
    }

    //加载邀请数据
    private void loadInviteData() {
        // The query is built the same way as on the invite summary screen: the user id goes
        // through getGetStr into the code parameter.
        Observable<Response<String>> observable = OkGo.<String>get("https://dialer.example//api/Jm/YaoQingList?code="+
                getGetStr("uId="+new DataUtil(mActivity).getUserId()))
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());

        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        String data = null;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.body());
                            data = jsonObject.toString();

                            Gson gson = new Gson();
                            ResponseModule mItem = gson.fromJson(data,ResponseModule.class);
                            if(mItem.getCode()==0){
                                // The list is cleared only on code 0, so a non-zero code keeps the
                                // previous rows. The data field is JSON array text. Each element
                                // is re-serialised and mapped by Gson to InviteListModule, in
                                // server order.
                                mDatas.clear();
                                JSONArray jsonArray = new JSONArray(mItem.getData());
                                for(int i=0;i<jsonArray.length();i++){
                                    String json = jsonArray.getJSONObject(i).toString();
                                    InviteListModule moudule = new Gson().fromJson(json,InviteListModule.class);
                                    mDatas.add(moudule);
                                }
                            }
                        } catch (Exception e) {
                            // If parsing fails partway, the rows added before the failure stay in
                            // mDatas and are shown when onComplete notifies the adapter.
                            e.printStackTrace();
                            showToast(getString(R.string.data_error));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // No notify happens on error, so the list keeps its earlier content.
                        throwable.printStackTrace();
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                        // The adapter is notified here, after onNext has rebuilt mDatas, giving
                        // one full refresh per load.
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads on every resume, including first display and returns from other
        // screens. initData has already attached the adapter by then.
        loadInviteData();
    }
}
