/*
 * Describes one purchasable VIP product, with its key, prices, names, texts and status values,
 * mostly as Strings. The only constructor requires productKey, productPrice and
 * productOriginalPrice, so every instance starts with those three set and the rest null or 0.
 * getAccName and getName share one fallback: they return accName unless it is null or empty, and
 * productName otherwise.
 */
package com.pelrara.height.loginAndVip.model;

import android.text.TextUtils;

public class VipGoodsModel {

    /**
     * isSelect and status are ints that default to 0; nothing here limits them to particular
     * values.
     */
    private int isSelect;
    /**
     * id and productPriceReal are public and can be written directly; id has no getter or setter,
     * while productPriceReal also has both.
     */
    public String id;
    /**
     * Prices are Strings, so any arithmetic or comparison needs parsing by the caller.
     */
    public String productPriceReal;
    private String productName;
    private String productPrice;
    private String productState;
    private String productOriginalPrice;
    private String accNum;
    private String paperWork;
    private String accName;
    private String cardDayNum;
    private int status;
    private String key;
    private String appName;
    private String zPaperWork;
    private String zPrice;
    private String productKey;

    /**
     * This is the only constructor, so code that creates instances must supply these three values.
     */
    public VipGoodsModel(String productKey, String productPrice, String productOriginalPrice) {
        this.productKey = productKey;
        this.productPrice = productPrice;
        this.productOriginalPrice = productOriginalPrice;
    }

    public String getAccName() {
        // TextUtils.isEmpty is true for null and for length 0, so accName null with productName
        // "Gold" returns "Gold", while accName "A" returns "A" whatever productName holds.
        if(TextUtils.isEmpty(accName)){
            return productName;
        }
        return accName;
    }

    public String getAccNum() {
        return accNum;
    }

    public String getAppName() {
        return appName;
    }

    public String getCardDayNum() {
        return cardDayNum;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        // Applies the same rule as getAccName, so changing one without the other would make the
        // two names disagree.
        if(TextUtils.isEmpty(accName)){
            return productName;
        }
        return accName;
    }

    public String getPaperWork() {
        return paperWork;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductPriceReal() {
        return productPriceReal;
    }

    public String getProductState() {
        return productState;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The getter and setter capitalize the z of the field names, as in getZPaperWork and
     * getZPrice.
     */
    public String getZPaperWork() {
        return zPaperWork;
    }

    public String getZPrice() {
        return zPrice;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public void setAccNum(String accNum) {
        this.accNum = accNum;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCardDayNum(String cardDayNum) {
        this.cardDayNum = cardDayNum;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPaperWork(String paperWork) {
        this.paperWork = paperWork;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductOriginalPrice(String productOriginalPrice) {
        this.productOriginalPrice = productOriginalPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductPriceReal(String productPriceReal) {
        this.productPriceReal = productPriceReal;
    }

    public void setProductState(String productState) {
        this.productState = productState;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setZPaperWork(String zPaperWork) {
        this.zPaperWork = zPaperWork;
    }

    public void setZPrice(String zPrice) {
        this.zPrice = zPrice;
    }
}
