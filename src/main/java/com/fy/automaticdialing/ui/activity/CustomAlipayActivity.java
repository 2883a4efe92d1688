/*
 * Shows the user's saved payout accounts in a list and lets the user pick, add, edit or delete
 * one. loadData fetches mDatas from the server in onResume, so the list reloads on first display
 * and whenever the user returns from the add or edit screen. Add and edit both open
 * CustomAlipayAddActivity with a module under "mModule", told apart by CommonKey 0 or 1. Tapping a
 * row saves that account through DataUtil and closes the screen. Delete posts the id and removes
 * the row only after the server reports success.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fy.automaticdialing.R;
import com.fy.automaticdialing.adapter.CustomAlipayAdapter;
import com.fy.automaticdialing.model.CustomAlipayModule;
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

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wt.library.base.BaseViewActivity;
import wt.library.utils.DataUtil;

public class CustomAlipayActivity extends BaseViewActivity {
    private CustomAlipayActivity mActivity = this;
    private RecyclerView mRv;
    private CustomAlipayAdapter<CustomAlipayModule> mAdapter;
    private List<CustomAlipayModule> mDatas = new ArrayList<>();
    /**
     * Reset to -1 whenever a load succeeds.
     */
    private int mPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_alipay);

        initUI();
        initData();
        onClick();
    }


    private void initUI() {
        // UI控件初始化
        mRv = $(R.id.mRv);
    }

    private void initData() {
        // 初始化数据
        setTitle("提现");
        setRightButton(R.drawable.icon_add_blue);
        // The row, edit and delete listeners are passed to the adapter, and each one reads the row
        // index from the clicked view's tag.
        mAdapter = new CustomAlipayAdapter<>(getApplicationContext(), mDatas, itemListener, editListener, deleteListener);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
    }

    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new, empty module with CommonKey 0 puts the add screen into add mode.
                CustomAlipayModule module = new CustomAlipayModule();
                Bundle bundle = new Bundle();
                module.setCommonKey(0);
                bundle.putSerializable("mModule", module);
                startActivity(CustomAlipayAddActivity.class, bundle);
            }
        });
    }

    // 加载数据
    private void loadData() {
        // The list request is a GET whose code query parameter is built by the base class's
        // getGetStr.
        String url = "https://dialer.example//api/Jm/ZfPage?code=" + getGetStr(new StringBuilder());
        OkGo.<String>get(url)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading(getString(R.string.loading_data));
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
                            JSONObject json = new JSONObject(stringResponse.body());
                            String dataStr = json.toString();
                            ResponseModule response = new Gson().fromJson(dataStr, ResponseModule.class);
                            if (response.getCode() == 0) {
                                // On success the old rows are cleared and replaced by each element
                                // of response.getData(), which is parsed again as a JSON array. A
                                // non-zero code keeps the old rows and shows the server message.
                                mDatas.clear();
                                mPosition = -1;
                                JSONArray data = new JSONArray(response.getData());
                                for (int i = 0; i < data.length(); i++) {
                                    CustomAlipayModule info = new Gson().fromJson(data.getJSONObject(i).toString(), CustomAlipayModule.class);
                                    mDatas.add(info);
                                }
                            } else {
                                showToast(response.getMsg());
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
                        // The adapter is refreshed only here, after onNext has rebuilt mDatas; the
                        // onError path leaves the view as it was.
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    // 删除提现账户
    public void deleteCustom(RequestBody body, View v, int position) {
        // position is the index read at click time, and on success that entry is removed. mDatas
        // must therefore keep the same order until the response arrives.
        String url = "https://dialer.example//api/Jm/ZfShanChu";
        OkGo.<String>post(url)
                .upRequestBody(body)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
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
                    public void onNext(@NonNull Response<String> stringResponse) {
                        try {
                            JSONObject json = new JSONObject(stringResponse.body());
                            String dataStr = json.toString();
                            ResponseModule response = new Gson().fromJson(dataStr, ResponseModule.class);
                            if (response.getCode() == 0) {
                                mDatas.remove(position);
                                mAdapter.notifyDataSetChanged();
                                // closeMenu receives the clicked delete view after the row is
                                // removed and the list is refreshed.
                                mAdapter.closeMenu(v);
                            } else {
                                showToast(response.getMsg());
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
                    }
                });
    }

    private View.OnClickListener itemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The adapter must tag each row view with its Integer position, because the cast fails
            // for any other tag.
            int position = (int) view.getTag();
            CustomAlipayModule module = mDatas.get(position);
            int id = module.getId();
            String xingming = module.getXingMing();
            String niCheng = module.getNiCheng();
            String account = module.getZhiFuZhangHao();
            DataUtil helper = new DataUtil(mActivity);
            // The picked account is stored as one string of id, XingMing, NiCheng and
            // ZhiFuZhangHao joined by '-'. For example, id 7 with fields A, B and C becomes
            // "7-A-B-C", and then the screen closes.
            helper.setAlipayInfo(id + "-" + xingming + "-" + niCheng + "-" + account);
            finish();
        }
    };


    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            JSONObject mJson = new JSONObject();
            try {
                // Only the record id is sent, under the key "did".
                mJson.put("did", mDatas.get(position).getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            deleteCustom(getPostStr(mJson), view, position);
        }
    };
    private View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            CustomAlipayModule module = mDatas.get(position);
            Bundle bundle = new Bundle();
            // The existing module is marked as an edit with CommonKey 1 before it is passed to the
            // add screen.
            module.setCommonKey(1);
            bundle.putSerializable("mModule", module);
            startActivity(CustomAlipayAddActivity.class, bundle);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after super.onResume, including the first time after onCreate, so the initial
        // list comes from here rather than from initData.
        loadData();
    }
}
