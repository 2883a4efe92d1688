package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for OkGo 3.x's GetRequest (com.lzy.okgo.request.GetRequest): the params go into the
 * url's query, after any query the url already has.
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() throws IOException {
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                int index = sb.indexOf("?");
                if (index < 0) {
                    sb.append('?');
                } else if (index != sb.length() - 1 && sb.charAt(sb.length() - 1) != '&') {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return new okhttp3.Request.Builder().url(sb.toString()).get();
    }
}
