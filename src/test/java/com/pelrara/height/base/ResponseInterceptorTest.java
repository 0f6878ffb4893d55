package com.pelrara.height.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pelrara.height.AppTestRunner;
import com.pelrara.height.sign.ServerConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.RxHttpPlugins;

/** The signature check on the app's own OkHttp client, against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class ResponseInterceptorTest {

    private static JSONObject post(OkHttpClient client, String url) throws Exception {
        Request request = new Request.Builder().url(url)
                .post(new FormBody.Builder().add("umengid", "com.pelrara.height").build()).build();
        try (Response r = client.newCall(request).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    @Test
    public void signedAnswersGetObjTamperedOnesBecomeErrorsOthersPass() throws Exception {
        OkHttpClient app = RxHttpPlugins.getOkHttpClient();
        String base = ServerConfig.getBaseUrl();
        assertEquals("privacy.html", post(app, base + "api/getPolicyInfo").getJSONObject("obj").getString("pageUrl"));

        // A signed answer whose data is no object (the elevation) passes unchanged.
        JSONObject elevation = post(app, base + "api/getElevationData?longitude=116.40&latitude=39.90");
        assertEquals(200, elevation.getInt("code"));
        assertFalse(elevation.has("obj"));

        // The same server under another name is not whitelisted: nothing is checked or added.
        JSONObject other = post(app, base.replace("127.0.0.1", "localhost") + "api/getPolicyInfo");
        assertEquals(200, other.getInt("code"));
        assertFalse(other.has("obj"));

        // Data changed on the way no longer matches its objKey.
        OkHttpClient tampering = app.newBuilder().addInterceptor(chain -> {
            Response r = chain.proceed(chain.request());
            String body = r.body().string().replace("privacy.html", "evil.html");
            return r.newBuilder().body(ResponseBody.create(r.body().contentType(), body)).build();
        }).build();
        JSONObject bad = post(tampering, base + "api/getPolicyInfo");
        assertEquals(-1, bad.getInt("code"));
        assertEquals("登录失败，请检查您的账号信息！", bad.getString("msg"));
        assertFalse(bad.has("obj"));
    }
}
