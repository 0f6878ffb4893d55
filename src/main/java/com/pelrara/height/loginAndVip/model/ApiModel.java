package com.pelrara.height.loginAndVip.model;

/** Answer whose signed data is a user (login, register, WeChat login, userIsVip). */
public class ApiModel {
    private int code;
    private String msg;
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}
