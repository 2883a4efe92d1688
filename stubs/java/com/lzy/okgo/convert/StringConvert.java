package com.lzy.okgo.convert;

/**
 * Stand-in for OkGo 3.x's StringConvert (com.lzy.okgo.convert.StringConvert): the body as text.
 */
public class StringConvert implements Converter<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Exception {
        return response.body().string();
    }
}
