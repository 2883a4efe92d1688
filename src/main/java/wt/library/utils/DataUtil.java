/*
 * Wraps one private SharedPreferences file, "spconfig", that holds login details, fields copied
 * from a PersonalModule JSON, and app flags, with a getter and setter for each key. Each setter
 * opens its own editor and calls commit, which writes synchronously; the result of commit is
 * ignored. Getters fall back to fixed defaults when a key is missing. removeInfo and logout wipe
 * the file through removeAll and then write back a chosen set of keys, so they depend on reading
 * those keys before the wipe.
 */
package wt.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fy.automaticdialing.model.PersonalModule;
import com.google.gson.Gson;

public class DataUtil {

    /**
     * Opened once in the constructor, and every method reads or writes through it. Instances built
     * from any Context reach the same named file.
     */
    SharedPreferences sharedPreferences;

    public DataUtil(Context context) {
        sharedPreferences = context.getSharedPreferences("spconfig", Context.MODE_PRIVATE);
    }

    /**
     * Returns -1 when no personal info has been saved yet.
     */
    public long getUserId() {
        return sharedPreferences.getLong("userId", -1);
    }

    public String getUserName() {
        return sharedPreferences.getString("XingMing", "");
    }

    public String getAccount() {
        return sharedPreferences.getString("account", "");
    }

    public String getPwd() {
        return sharedPreferences.getString("pwd", "");
    }

    /**
     * Parses json with Gson and stores its fields in a single commit; null or empty json leaves
     * the store untouched. The value from getTiChangBiLi is saved under "TiChangBiLi", which is
     * the key getTiChengBiLi reads.
     */
    public void setPersonalInfo(String json) {
        if (!TextUtils.isEmpty(json)) {
            PersonalModule personalModule = new Gson().fromJson(json, PersonalModule.class);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("userId", personalModule.getId());
            editor.putString("UHaoMa", personalModule.getUHaoMa());
            editor.putString("XingMing", personalModule.getXingMing());
            editor.putString("DaoQiShiJian", personalModule.getDaoQiShiJian());
            editor.putString("TiChangBiLi", personalModule.getTiChangBiLi());
            editor.putInt("ShiYongCiShu", personalModule.getShiYongCiShu());
            editor.putString("KeTiXianJinE", personalModule.getKeTiXianJinE());
            editor.putString("TiXianZhongJinE", personalModule.getTiXianZhongJinE());
            editor.putString("ZhangHaoId", personalModule.getZhangHaoId());
            editor.putString("TianjiaRen", personalModule.getTianjiaRen());
            editor.commit();
        }
    }

    /**
     * Writes the same account and pwd keys as setAccount, plus Vguid, which getVguId reads back.
     */
    public void setLoginInfo(String account, String pwd, String vguid) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Vguid", vguid);
        editor.putString("account", account);
        editor.putString("pwd", pwd);
        editor.commit();
    }

    /**
     * Returns the stored value only if it is non-empty and MyTimeUtils.compareCurrentTime gives a
     * positive result; otherwise returns an empty string. The returned form keeps the first 16
     * characters and turns each 'T' in them into a space, so the stored value needs at least 16
     * characters for substring to succeed.
     */
    public String getDaoQiShiJian() {
        String time = sharedPreferences.getString("DaoQiShiJian", "");
        if (!TextUtils.isEmpty(time) && MyTimeUtils.compareCurrentTime(time) > 0) {
            return time.substring(0, 16).replace("T", " ");
        } else {
            return "";
        }
    }

    /**
     * Overwrites the count first written by setPersonalInfo. getShiYongCiShu reads 0 if neither
     * has run.
     */
    public void setShiYongCiShu(int ShiYongCiShu) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("ShiYongCiShu", ShiYongCiShu);
        editor.commit();
    }

    /**
     * Survives removeInfo and logout. getLocalPhoneNum returns 0 until it is set.
     */
    public void setLocalPhoneNum(int localPhoneNum) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("localPhoneNum", localPhoneNum);
        editor.commit();
    }

    public int getShiYongCiShu() {
        return sharedPreferences.getInt("ShiYongCiShu", 0);
    }

    public String getTiChengBiLi() {
        return sharedPreferences.getString("TiChangBiLi", "");
    }

    public String getKeTiXianJinEr() {
        return sharedPreferences.getString("KeTiXianJinE", "");
    }

    public String getZhangHaoId() {
        return sharedPreferences.getString("ZhangHaoId", "");
    }

    public String getTianjiaRen() {
        return sharedPreferences.getString("TianjiaRen", "");
    }

    public String getVguId() {
        return sharedPreferences.getString("Vguid", "");
    }

    public int getLocalPhoneNum() {
        return sharedPreferences.getInt("localPhoneNum", 0);
    }

    public void setSearchHis(String searchHis) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("searchHis", searchHis);
        editor.commit();
    }

    public String getSearchHis() {
        return sharedPreferences.getString("searchHis", "");
    }

    public void setAlipayInfo(String alipayInfo) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("alipayInfo", alipayInfo);
        editor.commit();
    }

    public String getAlipayInfo() {
        return sharedPreferences.getString("alipayInfo", "");
    }

    /**
     * 设置拨号状态
     */
    public void setDialingState(boolean state) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("dialingState", state);
        editor.commit();
    }

    public boolean getDialingState() {
        return sharedPreferences.getBoolean("dialingState", false);
    }

    public void setIsFirstIn(boolean isFirstIn) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirstIn", isFirstIn);
        editor.commit();
    }

    /**
     * Defaults to true, so it reads true until setIsFirstIn(false) is stored. removeInfo and
     * logout carry it over.
     */
    public boolean getIsFirstIn() {
        return sharedPreferences.getBoolean("isFirstIn", true);
    }

    public void setIsFirstInCustom(boolean isFirstInCustom) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirstInCustom", isFirstInCustom);
        editor.commit();
    }

    public boolean getIsFirstInCustom() {
        return sharedPreferences.getBoolean("isFirstInCustom", true);
    }

    /**
     * The setter and getter share the key "jumDialong"; changing the string in only one of them
     * would lose stored values.
     */
    public void setNeedJumpDialing(boolean needJumpDialing) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("jumDialong", needJumpDialing);
        editor.commit();
    }

    public boolean getNeedJumpDialing() {
        return sharedPreferences.getBoolean("jumDialong", false);
    }

    public void setLastTime(int time) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("lastTime", time);
        editor.commit();
    }

    /**
     * Returns 10 when nothing has been stored.
     */
    public int getLastTime() {
        return sharedPreferences.getInt("lastTime", 10);

    }

    public void setCustomSearch(String customSearch) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mCustomSearch", customSearch);
        editor.commit();
    }

    public String getCustomSearch() {
        return sharedPreferences.getString("mCustomSearch", "");
    }

    public void setCodeTime(long time) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("codeTime", time);
        editor.commit();
    }

    public long getCodeTime() {
        return sharedPreferences.getLong("codeTime", 0);
    }

    public void setGendar(int gendar) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("gendar", gendar);
        editor.commit();
    }

    public int getGendar() {
        return sharedPreferences.getInt("gendar", 0);

    }

    public void setHeadPath(String headPath) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("headPath", headPath);
        editor.commit();
    }

    public String getHeadPath() {
        return sharedPreferences.getString("headPath", "");
    }

    /**
     * Leaves Vguid as it is, unlike setLoginInfo.
     */
    public void setAccount(String account, String pwd) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("account", account);
        editor.putString("pwd", pwd);
        editor.commit();
    }

    /**
     * 清除全部信息 保留账号密码、首次进入标记和本机号码数
     */
    public void removeInfo() {
        String account = getAccount();
        String pwd = getPwd();
        boolean firstIn = getIsFirstIn();
        boolean firstInCustom = getIsFirstInCustom();
        int localPhoneNum = getLocalPhoneNum();
        removeAll();
        setAccount(account, pwd);
        setIsFirstIn(firstIn);
        setIsFirstInCustom(firstInCustom);
        setLocalPhoneNum(localPhoneNum);
    }

    /**
     * 清除全部信息 只保留首次进入标记和本机号码数
     */
    public void logout() {
        boolean firstIn = getIsFirstIn();
        boolean firstInCustom = getIsFirstInCustom();
        int localPhoneNum = getLocalPhoneNum();
        removeAll();
        setIsFirstIn(firstIn);
        setIsFirstInCustom(firstInCustom);
        setLocalPhoneNum(localPhoneNum);
    }


    /**
     * Drops every key in the file, including those written by setLoginInfo and setPersonalInfo.
     */
    public void removeAll() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
}
