/*
 * Application subclass that publishes itself through a static instance. In onCreate it initializes
 * ToastUtil and opens the greenDAO database automatic_dialing.db, keeping one DaoSession for the
 * process lifetime.
 */
package com.fy.automaticdialing.common;

import android.app.Application;

import com.fy.automaticdialing.model.DaoMaster;
import com.fy.automaticdialing.model.DaoSession;

import wt.library.utils.ToastUtil;

/**
 * Application：初始化 ToastUtil 和本地数据库
 */
public class BaseApp extends Application {
    private static BaseApp mInstance;

    private DaoSession mSession;

    public static BaseApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set before database setup, so getInstance is non-null once onCreate has
        // started, while getSession stays null until initDatabase returns.
        mInstance = this;
        ToastUtil.initialize(this);
        initDatabase();
    }

    /**
     * 本地数据库（拨号列表、上传失败的拨号记录）
     */
    private void initDatabase() {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this, "automatic_dialing.db");
        // getWritableDb opens or creates the file on the calling thread; for a new file,
        // OpenHelper.onCreate builds the tables first.
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        mSession = daoMaster.newSession();
    }

    public DaoSession getSession() {
        return mSession;
    }
}
