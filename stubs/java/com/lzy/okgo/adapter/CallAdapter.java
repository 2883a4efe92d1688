package com.lzy.okgo.adapter;

import com.lzy.okgo.request.base.Request;

/**
 * Stand-in for OkGo 3.x's CallAdapter (com.lzy.okgo.adapter.CallAdapter): turns a request into
 * the type the caller works with.
 */
public interface CallAdapter<T, E> {

    E adapt(Request<T, ?> request);
}
