/*
 * Receives WeChat's callback intents. A fresh start and a reused instance both pass the intent to
 * the SDK, which calls onReq or onResp on this activity, and the activity finishes right after.
 */
package com.pelrara.height.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelrara.height.sign.WeChatAuth;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** The screen WeChat answers to: hands an auth response to WeChatAuth and closes. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only auth responses are forwarded, and only while a WeChatAuth instance exists; any
        // other response is dropped.
        if (resp instanceof SendAuth.Resp && WeChatAuth.getInstance() != null) {
            WeChatAuth.getInstance().onResp(resp);
        }
    }
}
