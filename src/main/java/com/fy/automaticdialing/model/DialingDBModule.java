/*
 * Entity for one row of the local dialing list. It holds the contact's name and number, dial and
 * connect time strings, and the fields lastTime, state, nextstate and nullNumber. The full
 * constructor takes every field in declaration order. The no-arg one leaves id, the strings and
 * name null and all numeric fields 0.
 */
package com.fy.automaticdialing.model;

import android.text.TextUtils;

/**
 * 本地拨号列表（表 DIALING_DBMODULE）
 */
public class DialingDBModule extends CommonModule {
    /**
     * ID
     */
    private Long id;
    /**
     * 姓名
     */
    private String name;
    /**
     * 号码
     */
    private String tel;
    /**
     * 拨打时间
     */
    private String dialingTime;
    /**
     * 接通时间
     */
    private String accessTime;
    private long lastTime;
    private int state;
    private int nextstate;
    private int nullNumber;

    /**
     * Parameters follow the field order. state, nextstate and nullNumber are all int, so passing
     * them in the wrong order still compiles.
     */
    public DialingDBModule(Long id, String name, String tel, String dialingTime, String accessTime, long lastTime,
                           int state, int nextstate, int nullNumber) {
        this.id = id;
        this.name = name;
        this.tel = tel;
        this.dialingTime = dialingTime;
        this.accessTime = accessTime;
        this.lastTime = lastTime;
        this.state = state;
        this.nextstate = nextstate;
        this.nullNumber = nullNumber;
    }

    public DialingDBModule() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Never returns an empty string: a null or "" name comes back as the placeholder 未设置, while
     * the field itself keeps the empty value. A caller therefore cannot tell an unset name from
     * one stored literally as that text.
     */
    public String getName() {
        if (TextUtils.isEmpty(name)) {
            return "未设置";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDialingTime() {
        return dialingTime;
    }

    public void setDialingTime(String dialingTime) {
        this.dialingTime = dialingTime;
    }

    public String getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(String accessTime) {
        this.accessTime = accessTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getNextstate() {
        return nextstate;
    }

    public void setNextstate(int nextstate) {
        this.nextstate = nextstate;
    }

    public int getNullNumber() {
        return nullNumber;
    }

    public void setNullNumber(int nullNumber) {
        this.nullNumber = nullNumber;
    }
}
