package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Stand-in for OkGo 3.x's PostRequest (com.lzy.okgo.request.PostRequest): sends the body given by
 * upRequestBody, else the params as a form body.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private RequestBody requestBody;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        RequestBody body = requestBody;
        // Params always go as a url-encoded form, while the real request switches to multipart
        // when file params or multipart mode are set.
        if (body == null) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    formBuilder.add(entry.getKey(), value);
                }
            }
            body = formBuilder.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body);
    }
}
