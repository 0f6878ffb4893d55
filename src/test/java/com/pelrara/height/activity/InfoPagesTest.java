/*
 * Checks the information screens. AboutUsActivity shows the version, and shows the
 * customer-service QQ line only after ServerConfig has loaded it. The UserInfoCollectActivity rows
 * open PrivacyActivity with types 4 to 7. Some PrivacyActivity types load bundled asset pages and
 * others load pages from the server. The back key steps through the web view's history before the
 * screen closes. Pages are opened through PrivacyActivity.start and the Steps helpers, which hand
 * back the started activity.
 */
package com.pelrara.height.activity;

import static com.pelrara.height.AppTestRunner.await;
import static com.pelrara.height.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrara.height.AppTestRunner;
import com.pelrara.height.R;
import com.pelrara.height.sign.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class InfoPagesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Starts PrivacyActivity from the application context and takes the web view from the screen
     * that start launched.
     */
    private WebView page(int type) {
        PrivacyActivity.start(app, type);
        return next(PrivacyActivity.class).findViewById(R.id.webView);
    }

    private static String asset(String name) {
        return "file:///android_asset/" + name + ".html";
    }

    @Test
    public void aboutShowsVersionAndQqOnceConfigLoaded() {
        // Clearing configLoaded first makes the first About screen show the state before the QQ
        // number is known, with its line hidden.
        ServerConfig.configLoaded = false;
        AboutUsActivity a = Robolectric.setupActivity(AboutUsActivity.class);
        assertEquals("V1.3.0", ((TextView) a.findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.tv_customer_service).getVisibility());
        ServerConfig.loadKefuQq();
        await(() -> ServerConfig.configLoaded);
        // A fresh About screen is needed because the first one read the config before it loaded.
        a = Robolectric.setupActivity(AboutUsActivity.class);
        assertEquals("客服QQ: 10000000", ((TextView) a.findViewById(R.id.tv_customer_service)).getText().toString());
    }

    @Test
    public void infoListRowsOpenTheirPages() {
        login("h4info", false);
        UserInfoCollectActivity a = Robolectric.setupActivity(UserInfoCollectActivity.class);
        int[] rows = {R.id.tvUserInfo, R.id.tvUserIdCardInfo, R.id.tvUserServiceInfo, R.id.tvUserDevice};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            // The rows, in layout order, start PrivacyActivity with types 4, 5, 6 and 7.
            assertEquals(4 + i, started(PrivacyActivity.class).getIntExtra("type", -1));
        }
    }

    @Test
    public void assetPagesLoadAndBackStepsThroughHistory() {
        // Indexed by type; entries 0 and 3 are empty because those types load from the server, so
        // only types 1, 2 and 4 to 7 are checked against assets.
        String[] assets = {"", "user_agreement", "vip", "", "policy_user_info", "policy_user_id_card_info",
                "policy_user_service_info", "policy_user_device_info"};
        for (int type : new int[]{1, 2, 4, 5, 6, 7}) {
            assertEquals(asset(assets[type]), shadowOf(page(type)).getLastLoadedUrl());
        }
        WebView w = page(1);
        shadowOf(w).pushEntryToHistory(asset("user_agreement"));
        // The history now has two entries, so one back step should land on user_agreement.
        shadowOf(w).pushEntryToHistory(asset("vip")); // a link followed
        PrivacyActivity a = (PrivacyActivity) w.getContext();
        // A back key needs both its down and up events before the screen handles it.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            a.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        assertEquals(asset("user_agreement"), w.getOriginalUrl());
        assertFalse(a.isFinishing());
        // Calling onBackPressed directly finishes the screen, unlike the back key above, which
        // stepped back through the history.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void policyAndSdkListComeFromTheServer() {
        WebView policy = page(0);
        // Server pages load after a network answer, so the URL is awaited instead of read at once.
        await(() -> (ServerConfig.getBaseUrl() + "m/privacy.html").equals(shadowOf(policy).getLastLoadedUrl()));
        WebView sdkList = page(3);
        await(() -> (ServerConfig.getBaseUrl() + "m/sdk_list.html").equals(shadowOf(sdkList).getLastLoadedUrl()));
    }
}
