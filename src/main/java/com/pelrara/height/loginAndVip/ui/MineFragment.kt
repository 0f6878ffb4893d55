/*
 * Builds the account tab: a header that shows login and VIP state read from UserSession, two
 * debounced header clicks, and a RecyclerView whose rows are identified by drawable resource IDs
 * and dispatched from one when block. initViews must run first, because it registers for EventBus,
 * fills the header, creates mAdapter and starts the ScheduleHandler loop. Each UserEvent re-runs
 * refreshUserInfo on the main thread. Opening messages while logged in sets the companion flag
 * refreshRequested. After that, every 3 s tick asks MessageManager for a count and hands it to the
 * adapter's setUnreadCount.
 */
package com.pelrara.height.loginAndVip.ui

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Checkable
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.pelrara.height.R
import com.pelrara.height.activity.AboutUsActivity
import com.pelrara.height.activity.PrivacyActivity
import com.pelrara.height.activity.UserInfoCollectActivity
import com.pelrara.height.ad.AdSdkHelper
import com.pelrara.height.adapter.LoginMineAdapter
import com.pelrara.height.base.BaseFragment
import com.pelrara.height.loginAndVip.model.UserEvent
import com.pelrara.height.message.MessageManager
import com.pelrara.height.sign.QuickLoginManager
import com.pelrara.height.sign.UserSession
import com.pelrara.height.util.click.lastClickTime
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.fragment_login_mine.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class MineFragment : BaseFragment() {

    /**
     * Bound to the main looper, so handleMessage and the adapter update it triggers run on the UI
     * thread. The handler keeps a reference to this fragment so it can reach mAdapter.
     */
    private val mHandler = ScheduleHandler(Looper.getMainLooper(), this)

    /**
     * Assigned only in initViews, which is why ScheduleHandler checks isInitialized before using
     * it.
     */
    private lateinit var mAdapter: LoginMineAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_mine
    }

    /**
     * Resets the VIP card to its not-subscribed texts; both logged-out users and logged-in users
     * without VIP get this card.
     */
    private fun setDefaultVipText() {
        tvVipTitle.text = "开通会员"
        tvVipDesc.text = "尊享超多专项特权"
    }


    /**
     * Picks one of three header states: logged out, logged in without VIP, or logged in as VIP.
     * The display name is username when loginType is "1" and nickName for any other value,
     * including null.
     */
    private fun refreshUserInfo() {
        if (UserSession.getInstance().isLoggedIn) {
            val currentUser = UserSession.getInstance().user
            ivHead.setImageResource(R.mipmap.ic_vip_head)
            if ("1" == currentUser.loginType) {
                tvPersonal.text = currentUser.username
            } else {
                tvPersonal.text = currentUser.nickName
            }

            // For VIPs only tvVipDesc is overwritten, so tvVipTitle keeps whatever text it last
            // held.
            if (UserSession.getInstance().isVip) {
                tvDesc.setText(UserSession.getInstance().vipTypeText)
                tvVipDesc.text = UserSession.getInstance().vipExpireText
            } else {
                setDefaultVipText()
                tvDesc.text = "开通会员，尊享特权"

            }
        } else {
            ivHead.setImageResource(R.mipmap.deflut_head)
            tvPersonal.text = "点我登录"
            tvDesc.text = "点击登录，享受更多服务"
            setDefaultVipText()
            // Posted on tvPersonal with a 500 ms delay, so every logged-out refresh schedules
            // another number prefetch, including each UserEvent that leaves the user logged out.
            tvPersonal.postDelayed({ showLoginGuide() }, 500)
        }

    }

    private fun showLoginGuide() {
        QuickLoginManager.getInstance().prefetchMobileNumber()
    }

    override fun initViews() {
        registerEventBus()
        refreshUserInfo()
        // Clicks within 200 ms of the previous one are ignored
        viewUserInfo.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A Checkable view skips the 200 ms window entirely and receives every click.
            if (currentTimeMillis - it.lastClickTime > 200 || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                onUserInfoClicked()
            }
        }
        viewVip.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.lastClickTime > 200 || it is Checkable) {
                it.lastClickTime = currentTimeMillis
                onVipClicked()
            }
        }

        // Each row is keyed by its drawable ID, and the item listener's when matches the same IDs,
        // so a new row needs an entry in both places. Seven rows are always present; an eighth is
        // added only for restricted brands.
        val titles = arrayListOf(
            R.mipmap.user_center,
            R.mipmap.mine_about,
            R.mipmap.mine_message,
            R.mipmap.mine_provision,
            R.mipmap.mine_polished,
            R.mipmap.mine_info_collect,
            R.mipmap.mine_gdt_personal_op
        )
        val restrictedBrand = AdSdkHelper.isRestrictedBrand()
        if (restrictedBrand) {
            // The toggle row starts with the image for the current setting; for example, open ads
            // give text_personal_on.
            if (AdSdkHelper.isPersonalAdsOpen()) titles.add(R.mipmap.text_personal_on) else titles.add(
                R.mipmap.text_personal_off
            )
        }
        mAdapter = LoginMineAdapter(titles)
        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
            when (mAdapter.getItem(i)) {
                R.mipmap.user_center -> {
                    onUserInfoClicked()
                }

                R.mipmap.mine_about -> {
                    requireActivity().startActivity<AboutUsActivity>()
                }

                R.mipmap.mine_message -> {
                    if (UserSession.getInstance().isLoggedIn) {
                        MessageManager.getInstance().open(mContext)
                        // Arms the unread-count refresh that ScheduleHandler performs on its next
                        // 3 s tick.
                        MineFragment.refreshRequested = true
                    } else {
                        LoginIndexActivity.start(mContext, false)
                    }
                }

                R.mipmap.mine_provision -> {
                    PrivacyActivity.start(
                        activity,
                        0
                    )
                }

                R.mipmap.mine_polished -> {
                    PrivacyActivity.start(
                        mContext,
                        3
                    )
                }

                R.mipmap.mine_info_collect -> {
                    UserInfoCollectActivity.start(mContext)
                }

                R.mipmap.mine_gdt_personal_op -> {
                    PrivacyActivity.start(
                        activity,
                        1
                    )
                }

                // Both IDs land here. The branch flips the stored setting and replaces the row
                // value in place with setData, so the image and the setting stay paired; the next
                // tap reads isPersonalAdsOpen again.
                R.mipmap.text_personal_on, R.mipmap.text_personal_off -> {
                    if (AdSdkHelper.isPersonalAdsOpen()) {
                        mAdapter.setData(i, R.mipmap.text_personal_off)
                        AdSdkHelper.setPersonalAdsOpen(false)
                        Toast.makeText(requireActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show()

                    } else {
                        mAdapter.setData(i, R.mipmap.text_personal_on)
                        AdSdkHelper.setPersonalAdsOpen(true)
                        Toast.makeText(requireActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show()
                    }
                }

            }
        }
        recycler_mine.layoutManager = LinearLayoutManager(context)
        (recycler_mine.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_mine.adapter = mAdapter
        // Started only after mAdapter has been assigned above.
        mHandler.scheduleCheck()
    }

    private fun onVipClicked() {
        if (UserSession.getInstance().isLoggedIn) {
            VipCenterActivity.start(mContext)
        } else {
            // Logged-out users are sent to login with true as the second argument, while the
            // user-info path passes false.
            LoginIndexActivity.start(context, true)
        }
    }

    private fun onUserInfoClicked() {
        if (UserSession.getInstance().isLoggedIn) {
            requireActivity().startActivity<UserActivity>()
        } else {
            LoginIndexActivity.start(context, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next initViews starts the checks again
        mHandler.removeCallbacksAndMessages(null)
    }

    // Re-posts itself every 3 s and refreshes the adapter item when requested
    private class ScheduleHandler(looper: Looper, private val fragment: MineFragment) :
        Handler(looper) {

        companion object {
            private fun getAdapter(fragment: MineFragment): LoginMineAdapter {
                return fragment.mAdapter
            }

            /**
             * Receives the count delivered by requestCount and forwards it to the adapter.
             */
            private fun notifyAdapterItem(fragment: MineFragment, i: Int) {
                getAdapter(fragment).setUnreadCount(i)
            }
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Runs only after the message row has set refreshRequested. The isInitialized check is
            // needed because the handler exists from construction, before initViews assigns
            // mAdapter, so an early tick must not touch it.
            if (MineFragment.isRefreshRequested() && fragment::mAdapter.isInitialized) {
                MessageManager.getInstance().requestCount { i: Int ->
                    notifyAdapterItem(
                        fragment,
                        i
                    )
                }
            }
            // The handler re-posts itself whether or not the refresh ran, so once started the
            // check repeats every 3 s on the main looper until the view is destroyed.
            scheduleCheck()
        }

        fun scheduleCheck(): Boolean {
            // handleMessage never inspects the message code, so every tick drives the same check.
            // The return value reports whether the message was queued.
            return sendEmptyMessageDelayed(0x102, 3000)
        }
    }

    /**
     * Delivered on the main thread, so refreshUserInfo can touch views. The subscription starts
     * with registerEventBus in initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        refreshUserInfo()
    }

    companion object {
        /**
         * Held in the companion, so all instances share it. The message row sets it and
         * ScheduleHandler reads it through isRefreshRequested.
         */
        private var refreshRequested = false

        fun isRefreshRequested(): Boolean {
            return refreshRequested
        }
    }

}
