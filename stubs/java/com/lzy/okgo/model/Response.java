package com.lzy.okgo.model;

/**
 * Stand-in for OkGo 3.x's Response (com.lzy.okgo.model.Response): the converted body of a call.
 */
public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
