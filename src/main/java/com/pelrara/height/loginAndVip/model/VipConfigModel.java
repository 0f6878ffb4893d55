/*
 * Holds a VIP offer list together with payment switches, a status code and a message, with a
 * getter and setter for each field. The three switches start at 0 explicitly, and obj holds the
 * VipGoodsModel entries, which stay null until setObj is called.
 */
package com.pelrara.height.loginAndVip.model;

import java.util.List;

public class VipConfigModel {
    //判断是否是微信还是支付宝
    private int isWechatAppPay = 0;
    private int isAliAppPay = 0;
    private int isOpen = 0;
    private int code;
    private String msg;
    /**
     * The list is stored and returned as the same reference, so edits made through getObj change
     * this model.
     */
    private List <VipGoodsModel>obj;

    public int getCode() {
        return code;
    }

    public int getIsAliAppPay() {
        return isAliAppPay;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public int getIsWechatAppPay() {
        return isWechatAppPay;
    }

    public String getMsg() {
        return msg;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIsAliAppPay(int isAliAppPay) {
        this.isAliAppPay = isAliAppPay;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public void setIsWechatAppPay(int isWechatAppPay) {
        this.isWechatAppPay = isWechatAppPay;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObj(List<VipGoodsModel> obj) {
        this.obj = obj;
    }
}
