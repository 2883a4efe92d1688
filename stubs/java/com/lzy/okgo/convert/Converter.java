package com.lzy.okgo.convert;

/**
 * Stand-in for OkGo 3.x's Converter (com.lzy.okgo.convert.Converter): turns OkHttp's response into
 * the body type.
 */
public interface Converter<T> {

    T convertResponse(okhttp3.Response response) throws Exception;
}
