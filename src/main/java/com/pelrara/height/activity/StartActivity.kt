/*
 * Launch screen that keeps the system splash visible until a coroutine marks the activity ready,
 * then shows the privacy dialog. The dialog opens from the coroutine if the activity is already
 * resumed, otherwise from a later onResume. If PrivacyDialog.showPrivacy returns false or the user
 * accepts, policy consent is reported and LauncherActivity starts; declining finishes the
 * activity. installSplash must run before init, because init reads mSplashScreen.
 */
package com.pelrara.height.activity

import androidx.core.splashscreen.SplashScreen
import androidx.lifecycle.Lifecycle
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider
import com.pelrara.height.App
import com.pelrara.height.R
import com.pelrara.height.base.BaseActivity
import com.pelrara.height.view.PrivacyDialog
import com.umeng.commonsdk.UMConfigure
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {

    /**
     * Read and written only on the main thread, in the withContext block and in onResume.
     */
    private var readyToProceed = false
    private lateinit var mSplashScreen: SplashScreen
    private lateinit var mCoroutineScope: CoroutineScope
    /**
     * Atomic because the IO coroutine writes it while the splash condition reads it on the main
     * thread.
     */
    private val keepSplashVisible = AtomicBoolean(true)

    override fun installSplash() {
        super.installSplash()
        mSplashScreen = installSplashScreen()
    }

    override fun init() {
        // The splash stays on screen while this condition returns true.
        mSplashScreen.setKeepOnScreenCondition { keepSplashVisible.get() }
        // Cancelled in onDestroy, which stops a pending launch after the activity is gone.
        mCoroutineScope = CoroutineScope(Job() + Dispatchers.Main)
        mCoroutineScope.launch(Dispatchers.IO) {
            // A resume that came before this point missed the dialog, so it is shown from here.
            withContext(Dispatchers.Main) {
                readyToProceed = true
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) showPrivacyDialog()
            }
            // Runs after the main-thread block returns, so the splash is released only after the
            // dialog attempt.
            keepSplashVisible.compareAndSet(true, false)
        }
    }

    /**
     * 隐私政策弹窗
     */
    private fun showPrivacyDialog(provider: SplashScreenViewProvider? = null) {
        // Both callers pass no provider, so provider is null on every path here.
        val showed = PrivacyDialog.showPrivacy(this, PrivacyClickListener(provider, this))
        if (!showed) {
            provider?.remove()
            goToLauncher()
        }
    }

    private fun goToLauncher() {
        // Consent is reported as granted before LauncherActivity starts.
        UMConfigure.submitPolicyGrantResult(App.getInstance(), true)
        startActivity<LauncherActivity>()
        finish()
        // Disable the transition animation.
        overridePendingTransition(0, 0)
    }

    override fun getLayoutId(): Int = R.layout.activity_start

    override fun onDestroy() {
        super.onDestroy()
        mCoroutineScope.cancel()
    }

    override fun onResume() {
        super.onResume()
        // A resume after the coroutine has set readyToProceed shows the dialog; an earlier one is
        // covered by the coroutine itself.
        if (readyToProceed) {
            showPrivacyDialog()
        }
    }

    /**
     * Holds the activity directly so either button can close it or move on to the launcher.
     */
    class PrivacyClickListener(
            private val provider: SplashScreenViewProvider?,
            private val activity: StartActivity
    ) : PrivacyDialog.OnClickBottomListener {
        override fun onNegtiveClick() {
            provider?.remove()
            activity.finish() // if the user don't accept privacy policy, then close the app.
        }

        override fun onPositiveClick(dialog: PrivacyDialog) {
            dialog.dismiss()
            provider?.remove()
            activity.goToLauncher()
        }
    }

}
