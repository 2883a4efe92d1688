package com.lzy.okgo.request.base;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Stand-in for OkGo 3.x's request base (com.lzy.okgo.request.base.Request): keeps the url, headers,
 * params and converter, and runs the call on one shared OkHttpClient.
 */
public abstract class Request<T, R extends Request<T, R>> {

    private static final OkHttpClient okHttpClient = new OkHttpClient();

    protected String url;
    protected Map<String, String> headers = new LinkedHashMap<>();
    protected HttpParams params = new HttpParams();
    protected Converter<T> converter;

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                this.params.put(entry.getKey(), value, false);
            }
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }

    /**
     * Builds the OkHttp request of this method (url, body); the headers are added by execute.
     */
    protected abstract okhttp3.Request.Builder generateRequest() throws IOException;

    /**
     * Runs the call on the calling thread; an HTTP error status or a failed connection throws.
     */
    public Response<T> execute() throws Exception {
        okhttp3.Request.Builder builder = generateRequest();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        okhttp3.Response rawResponse = okHttpClient.newCall(builder.build()).execute();
        try {
            if (!rawResponse.isSuccessful()) {
                throw new IOException("HTTP " + rawResponse.code() + " " + rawResponse.message());
            }
            return new Response<T>(converter.convertResponse(rawResponse));
        } finally {
            rawResponse.close();
        }
    }
}
