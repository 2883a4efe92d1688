package com.fy.automaticdialing.model;

/**
 * 接口返回的统一格式 {"code": int, "msg": String, "data": String}
 */
public class ResponseModule {
    private int code;//0为成功，4为账号在别处登录
    private String msg;//提示信息（登录时为Vguid）
    private String data;//数据（JSON文本）

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
