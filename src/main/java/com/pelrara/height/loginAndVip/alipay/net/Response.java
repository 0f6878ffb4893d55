/*
 * Holds the outcome of one request: status code, url, body text or exception, plus the listener
 * and parameters tied to it. Most properties use one name twice, with the no-argument form reading
 * the field and the one-argument form writing it.
 */
package com.pelrara.height.loginAndVip.alipay.net;

import java.io.Serializable;

public class Response implements Serializable {

    private HttpListener httpListener;
    private RequestParams requestParams;

    /**
     * code stays 0 until code(int) is called, and body, url and exception stay null unless set.
     */
    private int code;
    private String url;
    private String body;
    private Exception exception;

    public int code() {
        return this.code;
    }

    public Exception exception() {
        return this.exception;
    }

    public String body() {
        return body;
    }

    public String url() {
        return url;
    }

    public HttpListener listener() {
        return httpListener;
    }


    public void code(int responseCode) {
        this.code = responseCode;
    }

    public void exception(Exception exception) {
        this.exception = exception;
    }

    public void body(String body) {
        this.body = body;
    }

    public void requestParams(RequestParams requestParams) {

    }

    public void listener(HttpListener httpListener) {
        this.httpListener = httpListener;
    }

    public void url(String url) {
        this.url = url;
    }

    public RequestParams requestParams() {
        return requestParams;
    }
}
