/*
 * Shows a policy or agreement page in a WebView, picked by the integer "type" extra. Types 0 and 3
 * ask the server for a page path and load it under the base URL. If the server returns a code
 * other than 200 or the request fails, they load a bundled asset page instead. Every other type
 * loads a bundled asset directly. When a page finishes loading, device and app details are pushed
 * into it through JavaScript calls; type 0 does this only once loadFailed is set. The back key and
 * the top bar's back button step back through WebView history before closing the screen.
 */
package com.pelrara.height.activity

import android.content.Context
import android.os.Build
import android.view.KeyEvent
import com.pelrara.height.R
import com.pelrara.height.ad.AdSdkHelper
import com.pelrara.height.base.BaseActivity
import com.pelrara.height.loginAndVip.model.ChannelIdConfig
import com.pelrara.height.loginAndVip.model.PolicyInfoModel
import com.pelrara.height.sign.ServerConfig
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_privacy.*
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class PrivacyActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_privacy

    /**
     * Stays 0 when the extra is missing, so a bare start opens the server-fetched privacy policy.
     */
    private var pageType = 0
    /**
     * Set only by the failure paths of loadPolicyInfo. For type 0 it decides whether finished
     * pages receive injected data, so only the bundled fallback gets it.
     */
    private var loadFailed = false

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener { doOnBackPressed() }
        pageType = intent.getIntExtra("type", 0)
        webView.settings.defaultTextEncodingName = "UTF-8"
        webView.setOnPageFinishedListener {
            // Type 3 and all asset types inject on every finish, including the server page for
            // type 3.
            if (pageType == 0) {
                if (loadFailed) {
                    injectPageData()
                }
            } else {
                injectPageData()
            }
        }
        // Consumes only the ACTION_DOWN of back, and only when there is history. Returning false
        // lets the key reach the activity's own back handling.
        webView.setOnKeyListener { view, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack()
                    return@setOnKeyListener true
                }
            }
            false
        }
        // Type 1 and any unknown value fall into else and show the user agreement.
        when (pageType) {
            0 -> {
                topBar.setTitle("隐私政策")
                loadPolicyInfo()
            }
            2 -> {
                topBar.setTitle("购买须知")
                webView.loadUrl("file:///android_asset/vip.html")
            }
            3 -> {
                topBar.setTitle("第三方信息共享清单")
                loadPolicyInfo()
            }
            4 -> {
                topBar.setTitle("用户资料信息")
                webView.loadUrl("file:///android_asset/policy_user_info.html")
            }
            5 -> {
                topBar.setTitle("用户身份信息")
                webView.loadUrl("file:///android_asset/policy_user_id_card_info.html")
            }
            6 -> {
                topBar.setTitle("用户服务内容信息")
                webView.loadUrl("file:///android_asset/policy_user_service_info.html")
            }
            7 -> {
                topBar.setTitle("设备信息")
                webView.loadUrl("file:///android_asset/policy_user_device_info.html")
            }
            else -> {
                topBar.setTitle("用户协议")
                webView.loadUrl("file:///android_asset/user_agreement.html")
            }
        }
    }

    override fun doOnBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.doOnBackPressed()
        }
    }

    private fun loadPolicyInfo() {
        showLoading("加载中...")

        // Type 3 uses its own endpoint. Both endpoints get the same form fields and the same
        // parser.
        RxHttp.postForm(if (pageType == 3) "api/getPrivateSdkInfo" else "api/getPolicyInfo")
            .add("umengid", "com.pelrara.height")
            .add("channelId", ChannelIdConfig.getValue())
            .asParser(PolicyInfoParser())
            .to(RxLife.toMain(this))
            .subscribe(Consumer<PolicyInfoModel> { resultDTO ->
                dismissLoading()
                println("onNext: $resultDTO")
                if (resultDTO.code == 200) {
                    // For example, a pageUrl of p.html loads the base URL followed by m/p.html.
                    webView.loadUrl("${ServerConfig.getBaseUrl()}m/${resultDTO.obj.pageUrl}")
                } else {
                    // Set before the fallback load starts, so the type 0 finish listener already
                    // sees true when the asset page completes.
                    loadFailed = true
                    loadFallbackPage()
                }
            }, Consumer<Throwable> { e ->
                dismissLoading()
                loadFailed = true
                (e as java.lang.Throwable).printStackTrace()
                println("onError: $e")
                loadFallbackPage()
            })
    }

    /**
     * Gives asParser a concrete subclass that names PolicyInfoModel as its type argument.
     */
    class PolicyInfoParser : SimpleParser<PolicyInfoModel>()

    private fun loadFallbackPage() {
        /**
         * Mirrors the endpoint choice: type 3 falls back to the SDK list, every other caller to
         * the privacy policy.
         */
        if (pageType == 3) {
            webView.loadUrl("file:///android_asset/policy_sdk_list.html")
        } else {
            webView.loadUrl("file:///android_asset/privacy_policy.html")
        }
    }

    private fun injectPageData() {
        // Each value is placed inside a quoted script argument. The page must define these
        // functions, and the results are ignored.
        webView.evaluateJavascript("setOSVersion('${Build.VERSION.RELEASE}')") { s -> }
        webView.evaluateJavascript("setAppVersion('1.3.0')") { s -> }
        webView.evaluateJavascript("setPhoneModel('${Build.MODEL}')") { s -> }
        webView.evaluateJavascript("setPhoneBrand('${Build.BRAND}')") { s -> }
        webView.evaluateJavascript("setSDKVersion('${Build.VERSION.SDK_INT}')") { s -> }

        webView.evaluateJavascript("setCompany('${getString(R.string.privacy_policy_company_name)}')") { s -> }
        webView.evaluateJavascript("textModify('${getString(R.string.app_name)}')") { s -> }
        webView.evaluateJavascript("setVipContent('')") { s -> }
        // This notice line is added only when AdSdkHelper reports a restricted brand.
        if (AdSdkHelper.isRestrictedBrand()) {
            webView.evaluateJavascript("setNotice('6.若您不想接受个性化广告服务，您可以在【我的-个性化推荐】进行关闭管理。若您选择关闭，您看到的广告数量不会减少，但本产品将不再向您展示个性化广告，您看到的广告将可能与您的偏好相关度降低')") { s -> }
        }
        // Runs only when the profile string resource equals "xiaomi".
        if ("xiaomi" == getString(R.string.profile)) {
            webView.evaluateJavascript("setQQ('或者添加QQ：10000000与我们取得联系。')") { s -> }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, type: Int) {
            // A null context returns quietly without starting anything.
            context ?: return
            context.startActivity<PrivacyActivity>("type" to type)
        }
    }

}
