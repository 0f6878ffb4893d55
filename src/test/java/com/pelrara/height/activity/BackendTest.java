/*
 * Runs the app's screens against a shared BackendServer and checks four things: the ad
 * configuration fetched at launch, the switch config that gates functions, the version check with
 * its update dialog, and where PrivacyActivity gets its policy pages. Each test changes server
 * settings and puts them back in a finally block. It also resets the process-wide statics it
 * touches (AdConfig flags and ids, ServerConfig.appKey, the RxHttp base URL) before and after it
 * runs. Failure paths are made by pointing RxHttp at a closed local port, or at a local HttpServer
 * whose JSON body carries code 500.
 */
package com.pelrara.height.activity;

import static com.pelrara.height.AppTestRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.pelrara.backend.BackendServer;
import com.pelrara.height.AppTestRunner;
import com.pelrara.height.R;
import com.pelrara.height.ad.AdConfig;
import com.pelrara.height.sign.ServerConfig;
import com.pelrara.height.sign.UserSession;
import com.pelrara.height.util.CheckVersionUtils;
import com.pelrara.height.util.FuncLimitManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import okhttp3.OkHttpClient;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.param.RxHttp;

/** What runs through the app's backend: ad config, switches, update check, policy pages. */
@RunWith(AppTestRunner.class)
public class BackendTest {
    /**
     * One server instance serves every test, so a setting left changed would leak into later
     * tests; that is why each test restores what it sets.
     */
    private final BackendServer backend = BackendServer.shared();
    /**
     * Captured when the test instance is built, before any launch can replace ServerConfig.appKey
     * with the server's umengId, so restore() can put the original key back.
     */
    private final String appKey = ServerConfig.appKey;

    /**
     * Also called from restore(), so the flags are at these values both before and after each
     * test; closeAdPausesAndOtherAnswersOnlySetThePauseFlag relies on the app id still being
     * "YOUR_AD_APP_ID".
     */
    @Before
    public void resetAdConfig() {
        AdConfig.adEnabled = true;
        AdConfig.adPaused = false;
        AdConfig.personalizedAdsEnabled = true;
        AdConfig.setAppId("YOUR_AD_APP_ID");
        AdConfig.setInterstitialSlotId("YOUR_INTERSTITIAL_SLOT_ID");
        AdConfig.setBannerSlotId("YOUR_BANNER_SLOT_ID");
    }

    @After
    public void restore() {
        resetAdConfig();
        ServerConfig.appKey = appKey;
        // The failed-config and policy-page tests point RxHttp at other hosts; this returns it to
        // the configured server.
        RxHttp.setBaseUrl(ServerConfig.getBaseUrl());
    }

    /** Starts the launcher and waits until it goes on to MainActivity. */
    private static void launch() {
        Activity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // peekNextStartedActivity only looks, so the wait does not consume the intent that the
        // next line takes and checks.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Sets ad settings (key, value, ...), runs the launcher, then puts the settings back. */
    private void launchWithAd(Object... kv) {
        try {
            // Arguments alternate key, value, and each key gets the "ad." prefix; an odd count
            // makes kv[i + 1] throw before launch runs.
            for (int i = 0; i < kv.length; i += 2) backend.setSetting("ad." + kv[i], kv[i + 1]);
            launch();
        } finally {
            // All six ad settings are written back, whatever was changed, so a failing launch
            // still leaves the server with the values the other tests expect (for example status 1
            // after the status-0 case).
            for (Object[] d : new Object[][]{{"status", 1}, {"adAppId", "5400001"}, {"vivo", ""}, {"closeAd", 0},
                    {"isShowSplashAd", 0}, {"umengId", ""}}) backend.setSetting("ad." + d[0], d[1]);
        }
    }

    /**
     * Binding port 0 gets a free port number, and the try-with-resources closes the socket before
     * returning, so the URL names a port with no listener and requests to it fail to connect.
     */
    private static String closedPort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
    }

    @Test
    public void adConfigSetsSlotsAndPausesForTheChannelVersion() {
        // The "vivo" setting names version 1.3.0, and with it the assertions expect ads to be
        // paused and personalized ads turned off, while the slot ids come from the server's answer
        // and umengId replaces ServerConfig.appKey.
        launchWithAd("vivo", "1.3.0", "isShowSplashAd", 1, "umengId", "umeng-key-1");
        assertEquals("5400001", AdConfig.getAppId());
        assertEquals("887000001", AdConfig.getInterstitialSlotId());
        assertEquals("946000001", AdConfig.getBannerSlotId());
        assertTrue(AdConfig.adPaused);
        assertFalse(AdConfig.personalizedAdsEnabled);
        assertEquals("umeng-key-1", ServerConfig.appKey);
    }

    @Test
    public void closeAdPausesAndOtherAnswersOnlySetThePauseFlag() {
        // With closeAd 1 only the pause flag changes; personalized ads stay on and the umengId
        // "12345" does not become the app key.
        launchWithAd("closeAd", 1, "umengId", "12345");
        assertTrue(AdConfig.adPaused);
        assertTrue(AdConfig.personalizedAdsEnabled);
        assertEquals(appKey, ServerConfig.appKey);

        // Presetting adPaused to true lets the next assertion show that a status-0 answer clears
        // it, while the app id "other" is not applied.
        resetAdConfig();
        AdConfig.adPaused = true;
        launchWithAd("status", 0, "adAppId", "other");
        assertFalse(AdConfig.adPaused);
        assertEquals("YOUR_AD_APP_ID", AdConfig.getAppId());
    }

    @Test
    public void failedAdConfigIsTriedThreeTimesThenStartupGoesOn() throws IOException {
        OkHttpClient app = RxHttpPlugins.getOkHttpClient();
        AtomicInteger tries = new AtomicInteger();
        // An application interceptor sees each call before any connection is attempted, so
        // attempts against the closed port are counted even though none reaches a server.
        RxHttpPlugins.init(app.newBuilder().addInterceptor(c -> {
            if (c.request().url().encodedPath().endsWith("/queryAdIdByPackage")) tries.incrementAndGet();
            return c.proceed(c.request());
        }).build());
        RxHttp.setBaseUrl(closedPort());
        try {
            launch();
        } finally {
            // The original client is reinstalled even if launch fails, so no later test runs with
            // the counting interceptor.
            RxHttpPlugins.init(app);
        }
        // Three requests to /queryAdIdByPackage were made, and launch() still reached
        // MainActivity, so startup does not wait for a successful answer.
        assertEquals(3, tries.get());
    }

    @Test
    public void switchConfigDecidesFreeUseAndPayReferer() {
        // Logging out leaves no VIP user, so the if_need_vip switch decides whether a function may
        // be used.
        UserSession.getInstance().logout();
        backend.setSetting("if_need_vip", true);
        backend.setSetting("payReferer", "https://pay.example.com/h");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // MainActivity fetches the switch config as it starts; waiting for the server's
            // payReferer shows the answer has been applied before canUseFunc is checked.
            await(() -> "https://pay.example.com/h".equals(FuncLimitManager.INSTANCE.getPayReferer()));
            assertFalse(FuncLimitManager.canUseFunc("SwitchTest"));
        } finally {
            backend.setSetting("if_need_vip", false);
            backend.setSetting("payReferer", "https://www.example.com");
            // The config is fetched again and awaited so the static FuncLimitManager state matches
            // the restored server before the final check and the next test.
            FuncLimitManager.fetchSwitchConfig();
            await(() -> "https://www.example.com".equals(FuncLimitManager.INSTANCE.getPayReferer()));
        }
        assertTrue(FuncLimitManager.canUseFunc("SwitchTest"));
    }

    @Test
    public void newerVersionShowsForcedUpdateThatDownloadsTheApk() {
        // A versionCode of 140 is above the 130 the server is restored to, and isRenew 1 makes the
        // update forced, which the non-cancelable dialog confirms.
        backend.setSetting("version.versionCode", 140);
        backend.setSetting("version.versionName", "1.4.0");
        backend.setSetting("version.isRenew", 1);
        AlertDialog dialog;
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        } finally {
            backend.setSetting("version.versionCode", 130);
            backend.setSetting("version.versionName", "1.3.0");
            backend.setSetting("version.isRenew", 0);
        }
        assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
        assertEquals("更新版本：1.4.0\n修复已知问题，提升稳定性", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        // The file is deleted first so that a non-zero length afterwards proves this download
        // wrote it.
        File apk = new File(dialog.getContext().getExternalFilesDir(null), "update/height-latest.apk");
        apk.delete();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Robolectric's network is mobile data: go on past the Wi-Fi prompt.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The completion toast carries the full path of the saved APK.
        await(() -> ShadowToast.showedToast("下载完成：" + apk.getPath()));
        assertTrue(apk.length() > 0);
        // A forced update keeps its dialog up even after the download finishes.
        assertTrue(dialog.isShowing());

        // The server's own version: nothing is shown.
        dialog.dismiss();
        // Clearing Robolectric's dialog record means the assertNull below sees only dialogs shown
        // by the second check.
        ShadowDialog.reset();
        AtomicInteger code = new AtomicInteger();
        // The callback receives the check's result code; with the server back at version 130 it is
        // expected to be 201, and no dialog is shown.
        CheckVersionUtils.INSTANCE.checkAppVersion(c -> {
            code.set(c);
            return Unit.INSTANCE;
        });
        await(() -> code.get() != 0);
        assertEquals(201, code.get());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Opens PrivacyActivity of the type; returns its web view once a page is loaded and has finished. */
    private static ShadowWebView policyPage(int type, String rxBase) {
        // The base URL has to be set before the activity is built, because the page request is
        // made during setup.
        RxHttp.setBaseUrl(rxBase);
        PrivacyActivity a = Robolectric.buildActivity(PrivacyActivity.class, new Intent().putExtra("type", type)).setup().get();
        WebView view = a.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(view);
        await(() -> web.getLastLoadedUrl() != null);
        // ShadowWebView does not run page loads, so onPageFinished is called by hand to let any
        // finish-time handling, such as evaluating JavaScript, happen.
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        return web;
    }

    @Test
    public void policyPagesComeFromTheServerElseFromAssets() throws IOException {
        String base = ServerConfig.getBaseUrl();
        ShadowWebView web = policyPage(0, base);
        assertEquals(base + "m/privacy.html", web.getLastLoadedUrl());
        // A page served by the server gets no JavaScript evaluated on it.
        assertNull(web.getLastEvaluatedJavascript());
        assertEquals(base + "m/sdk_list.html", policyPage(3, base).getLastLoadedUrl());

        // The local server answers every path with HTTP 200 but a JSON body of code 500, so the
        // fallback is driven by the body's code and not by the HTTP status.
        HttpServer error = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        error.createContext("/", ex -> {
            byte[] b = "{\"code\":500,\"msg\":\"服务器错误\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(b);
            }
        });
        error.start();
        try {
            web = policyPage(0, "http://127.0.0.1:" + error.getAddress().getPort() + "/");
        } finally {
            // The server can stop once policyPage returns, because the page to load has already
            // been chosen by then.
            error.stop(0);
        }
        // On the failed answer PrivacyActivity falls back to its bundled asset page and evaluates
        // JavaScript on it once it finishes; type 3 does the same against the closed port.
        assertEquals("file:///android_asset/privacy_policy.html", web.getLastLoadedUrl());
        assertNotNull(web.getLastEvaluatedJavascript());
        assertEquals("file:///android_asset/policy_sdk_list.html", policyPage(3, closedPort()).getLastLoadedUrl());
    }
}
