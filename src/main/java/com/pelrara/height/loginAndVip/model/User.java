/*
 * Holds one account's data as fields with a getter and setter for each and no logic of its own.
 * Most values, including dates, the VIP deadline and verification states, are Strings; only isVip
 * is an int and openVipFaild a boolean, so any parsing or comparison of these values happens in
 * callers.
 */
package com.pelrara.height.loginAndVip.model;

public class User {

    private String appid;
    private String username;
    private String password;
    private String email;
    /**
     * Verification states are Strings, so a check must compare text rather than test a boolean.
     */
    private String emailVerified;
    private String mobilePhoneNumber;
    private String mobilePhoneNumberVerified;
    private String vipType;
    /**
     * vipTimes alone is public, so it can be written directly as well as through setVipTimes; both
     * routes change the same field.
     */
    public String vipTimes;
    /**
     * vipDeadline and vipDay are plain text; any date or day count must be parsed by the caller.
     */
    private String vipDeadline;
    private String isOldUser; //新旧用户
    private String nickName;
    private String orderNo;
    private String state;
    private String remark;
    private String fromType;
    private String loginType; //登录方式
    /**
     * Defaults to 0 until setIsVip is called; this class gives no meaning to particular values.
     */
    private int isVip;//是否是vip
    private String id;
    /**
     * Creation and update times are kept as the raw text they were set with.
     */
    private String createDate;
    private String updateDate;
    /**
     * Defaults to false, so a new User reports no failed purchase until setOpenVipFaild(true) is
     * called.
     */
    private boolean openVipFaild;//购买vip是否失败
    private String vipDay;


    public String getAppid() {
        return appid;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public String getFromType() {
        return fromType;
    }

    public String getId() {
        return id;
    }

    public String getIsOldUser() {
        return isOldUser;
    }

    /**
     * Returns the int as stored; callers must compare it to a number rather than use it as a
     * boolean.
     */
    public int getIsVip() {
        return isVip;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public String getMobilePhoneNumberVerified() {
        return mobilePhoneNumberVerified;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPassword() {
        return password;
    }

    public String getRemark() {
        return remark;
    }

    public String getState() {
        return state;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUsername() {
        return username;
    }

    public String getVipDay() {
        return vipDay;
    }

    public String getVipDeadline() {
        return vipDeadline;
    }

    public String getVipTimes() {
        return vipTimes;
    }

    public String getVipType() {
        return vipType;
    }

    /**
     * Uses the is-prefix form for the boolean field, unlike getIsVip, which reads an int.
     */
    public boolean isOpenVipFaild() {
        return openVipFaild;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsOldUser(String isOldUser) {
        this.isOldUser = isOldUser;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setMobilePhoneNumberVerified(String mobilePhoneNumberVerified) {
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenVipFaild(boolean openVipFaild) {
        this.openVipFaild = openVipFaild;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVipDay(String vipDay) {
        this.vipDay = vipDay;
    }

    public void setVipDeadline(String vipDeadline) {
        this.vipDeadline = vipDeadline;
    }

    public void setVipTimes(String vipTimes) {
        this.vipTimes = vipTimes;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }
}
