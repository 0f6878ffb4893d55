package com.pelrara.height;

import android.app.Application;
import android.util.Log;

import com.pelrara.height.base.ResponseInterceptor;
import com.pelrara.height.sign.ServerConfig;
import com.pelrara.height.sign.WeChatAuth;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.io.File;

import okhttp3.OkHttpClient;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.param.RxHttp;
import update.UpdateAppUtils;

/**
 * Sets up what the whole app uses: the database, the network layer with its signature check,
 * the analytics pre-init and WeChat sign-in.
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
        RxHttpPlugins.init(new OkHttpClient.Builder().addInterceptor(new ResponseInterceptor()).build());
        RxHttp.setBaseUrl(ServerConfig.getBaseUrl());
        if (!ServerConfig.configLoaded) {
            ServerConfig.loadKefuQq();
        }
        // A request whose caller gives no error callback fails quietly instead of crashing.
        RxJavaPlugins.setErrorHandler(e -> Log.w("App", e));
        UpdateAppUtils.init(this);
        UMConfigure.preInit(this, ServerConfig.appKey, getString(R.string.channel));
        WeChatAuth.init(this, "YOUR_WX_APP_ID");
    }

    /**
     * Folder where the camera screen saves its pictures.
     */
    public String getImagePath() {
        File dir = new File(getExternalFilesDir(null), "images");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
