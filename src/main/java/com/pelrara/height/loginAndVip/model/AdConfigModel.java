/*
 * Holds advertising settings as plain fields with a getter and setter for each; nothing is checked
 * or derived, so every value reads back exactly as it was set. Switches and modes are kept as ints
 * rather than booleans, ad slot codes and per-store channel values as Strings, and obj as a String
 * to String map.
 */
package com.pelrara.height.loginAndVip.model;

import java.util.Map;

public class AdConfigModel {
    /**
     * status, code and msg are separate from the ad fields; all three stay 0 or null until their
     * setters are called.
     */
    private int status;
    private int code;
    private String msg;
    /**
     * Null until setObj is called; the map is stored and returned as the same reference, so
     * changes made through getObj show up in this model.
     */
    private Map <String,String>obj;
    //广告启动开关
    private int adDisable;
    //应用ID
    private String adAppId;
    /**
     * Starts non-null, unlike the other String fields, so getUmengId returns a non-null value
     * unless setUmengId is given null.
     */
    private String umengId = "";
    //是否显示开屏广告
    private int isShowSplashAd;
    //广告的代码
    private String bannerCodeId;
    /**
     * A second banner slot code, kept apart from bannerCodeId; the two are set and read
     * independently.
     */
    private String bannerCodeId_600x150;
    private String videoCodeId;
    private String splashCodeId;
    /**
     * An extra splash slot code, stored apart from splashCodeId.
     */
    private String splashCodeId_other;
    private String feedCodeId;
    private String dialogCodeId;
    //渠道编号
    private String huawei;
    /**
     * Each store channel has its own String field and accessors, so adding a channel means adding
     * a field, a getter and a setter.
     */
    private String oppo;
    private String vivo;
    private String honor;
    private String xiaomi;
    private String tencent;
    private String baidu;
    private String three;
    //广告通用模式
    private int adGeneralMode;
    /**
     * vacationNormal and closeAd are set to 0 explicitly, which is also the int default, so an
     * unset config reads 0 for both.
     */
    private int vacationNormal = 0;
    //关闭广告
    private int closeAd = 0;


    public String getAdAppId() {
        return adAppId;
    }

    /**
     * Returns the raw int; no range is enforced here, so callers decide which numbers mean on or
     * off.
     */
    public int getAdDisable() {
        return adDisable;
    }

    public int getAdGeneralMode() {
        return adGeneralMode;
    }

    public String getBaidu() {
        return baidu;
    }

    public String getBannerCodeId() {
        return bannerCodeId;
    }

    public String getBannerCodeId_600x150() {
        return bannerCodeId_600x150;
    }

    /**
     * Like the other int switches, this reads 0 until setCloseAd is called.
     */
    public int getCloseAd() {
        return closeAd;
    }

    public int getCode() {
        return code;
    }

    public String getDialogCodeId() {
        return dialogCodeId;
    }

    public String getFeedCodeId() {
        return feedCodeId;
    }

    public String getHonor() {
        return honor;
    }

    public String getHuawei() {
        return huawei;
    }

    public int getIsShowSplashAd() {
        return isShowSplashAd;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the stored reference itself, or null if setObj was never called.
     */
    public Map<String, String> getObj() {
        return obj;
    }

    public String getOppo() {
        return oppo;
    }

    public String getSplashCodeId() {
        return splashCodeId;
    }

    public String getSplashCodeId_other() {
        return splashCodeId_other;
    }

    public int getStatus() {
        return status;
    }

    public String getTencent() {
        return tencent;
    }

    public String getThree() {
        return three;
    }

    public String getUmengId() {
        return umengId;
    }

    public int getVacationNormal() {
        return vacationNormal;
    }

    public String getVideoCodeId() {
        return videoCodeId;
    }

    public String getVivo() {
        return vivo;
    }

    public String getXiaomi() {
        return xiaomi;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public void setAdDisable(int adDisable) {
        this.adDisable = adDisable;
    }

    public void setAdGeneralMode(int adGeneralMode) {
        this.adGeneralMode = adGeneralMode;
    }

    public void setBaidu(String baidu) {
        this.baidu = baidu;
    }

    public void setBannerCodeId(String bannerCodeId) {
        this.bannerCodeId = bannerCodeId;
    }

    public void setBannerCodeId_600x150(String bannerCodeId_600x150) {
        this.bannerCodeId_600x150 = bannerCodeId_600x150;
    }

    public void setCloseAd(int closeAd) {
        this.closeAd = closeAd;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDialogCodeId(String dialogCodeId) {
        this.dialogCodeId = dialogCodeId;
    }

    public void setFeedCodeId(String feedCodeId) {
        this.feedCodeId = feedCodeId;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public void setHuawei(String huawei) {
        this.huawei = huawei;
    }

    public void setIsShowSplashAd(int isShowSplashAd) {
        this.isShowSplashAd = isShowSplashAd;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }

    public void setOppo(String oppo) {
        this.oppo = oppo;
    }

    public void setSplashCodeId(String splashCodeId) {
        this.splashCodeId = splashCodeId;
    }

    public void setSplashCodeId_other(String splashCodeId_other) {
        this.splashCodeId_other = splashCodeId_other;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTencent(String tencent) {
        this.tencent = tencent;
    }

    public void setThree(String three) {
        this.three = three;
    }

    public void setUmengId(String umengId) {
        this.umengId = umengId;
    }

    public void setVacationNormal(int vacationNormal) {
        this.vacationNormal = vacationNormal;
    }

    public void setVideoCodeId(String videoCodeId) {
        this.videoCodeId = videoCodeId;
    }

    public void setVivo(String vivo) {
        this.vivo = vivo;
    }

    public void setXiaomi(String xiaomi) {
        this.xiaomi = xiaomi;
    }
}
