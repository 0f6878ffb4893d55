/*
 * Wraps WeChat SDK authorisation login as a shared single instance. init creates that instance
 * once and registers the app id; getInstance returns null until init has run. login stores the
 * caller's Callback and sends a SendAuth request with the userinfo scope. The SDK's response must
 * then be passed to onResp, which maps its error code to onSuccess with the auth code, to
 * onCancel, or to onError. Only the most recent callback receives the result.
 */
package com.pelrara.height.sign;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权登录工具
 */
public class WeChatAuth {

    public interface Callback {
        void onSuccess(String code);

        void onCancel();

        void onError();
    }

    private static WeChatAuth instance;

    public static WeChatAuth getInstance() { return instance; }

    public static void init(Context context, String appId) {
        if (instance == null) {
            instance = new WeChatAuth(context, appId);
        }
    }

    private final IWXAPI api;
    private Callback callback;

    public WeChatAuth(Context context, String appId) {
        this.api = WXAPIFactory.createWXAPI(context, null);
        this.api.registerApp(appId);
    }

    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // On success, the response is cast to SendAuth.Resp to read the auth code.
                String code = ((SendAuth.Resp) resp).code;
                callback.onSuccess(code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                callback.onCancel();
                break;
            default:
                callback.onError();
        }
    }

    public boolean login(Callback callback) {
        this.callback = callback;

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        return this.api.sendReq(req);
    }

}
