package com.pelrara.height.loginAndVip.ui

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.pelrara.height.R
import com.pelrara.height.activity.AboutUsActivity
import com.pelrara.height.activity.PrivacyActivity
import com.pelrara.height.activity.UserInfoCollectActivity
import com.pelrara.height.ad.AdActivity
import com.pelrara.height.ad.AdSdkHelper
import com.pelrara.height.adapter.LoginMineAdapter
import com.pelrara.height.message.MessageManager
import com.pelrara.height.loginAndVip.model.UserEvent
import com.pelrara.height.sign.UserSession
import com.pelrara.height.util.click.lastClickTime
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

/**
 * The list entries are resource values, and clicks are dispatched by comparing those values.
 */
class MineActivity : AdActivity() {
    private var needRefresh = false
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    override fun getLayoutId() = R.layout.activity_mine
    private lateinit var mAdapter: LoginMineAdapter

    @SuppressLint("SetTextI18n")
    private fun refreshUserName() {
        if (UserSession.getInstance().isLoggedIn()) {
            val user = UserSession.getInstance().user
            // "1" matches what LoginPasswordActivity passes to login(), so those users are shown
            // by username and everyone else by nick name.
            if ("1" == user.loginType) {
                //账号密码登录
                (findViewCached(R.id.tvPersonal) as TextView).text = user.username
            } else {
                (findViewCached(R.id.tvPersonal) as TextView).text = user.nickName
            }
        } else {
            (findViewCached(R.id.tvPersonal) as TextView).text = "登录/注册"
        }
    }

    /**
     * Delivered on the main thread, so refreshUserName can set view text directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        refreshUserName()
    }

    // Re-posts itself every 3 s; once a refresh was requested, passes the result on to the list
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Reading an unassigned lateinit throws, so the adapter is only touched once init has
            // set it.
            if (needRefresh && this@MineActivity::mAdapter.isInitialized) {
                MessageManager.getInstance().requestCount { position: Int ->
                    mAdapter.setUnreadCount(
                        position
                    )
                }
            }
            // Reschedules on every tick, whether or not a refresh was wanted, so polling continues
            // at 3000 ms intervals until onDestroy.
            scheduleRefresh()
        }

        fun scheduleRefresh(): Boolean {
            // Handler returns false here when the message cannot be queued, for example if the
            // looper is exiting.
            return sendEmptyMessageDelayed(258, 3000)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        refreshUserName();
        val view = findViewCached(R.id.viewUserInfo) as ConstraintLayout
        view.setOnClickListener(
            UserInfoClickListener(
                view,
                200,
                this
            )
        )
        val ivVip = findViewCached(R.id.ivVip) as TextView
        ivVip.setOnClickListener(
            VipClickListener(
                ivVip,
                200,
                this
            )
        )
        // The order of this list is the display order.
        val list = arrayListOf(
            R.mipmap.user_center,
            R.mipmap.mine_about,
            R.mipmap.mine_message,
            R.mipmap.mine_provision,
            R.mipmap.mine_polished,
            R.mipmap.mine_info_collect,
            R.mipmap.mine_gdt_personal_op
        )
        // The optional entry exists only when isRestrictedBrand() is true, and its value reflects the
        // current isPersonalAdsOpen() state. The click chain matches both values.
        if (AdSdkHelper.isRestrictedBrand()) {
            if (AdSdkHelper.isPersonalAdsOpen()) {
                list.add(R.mipmap.text_personal_on)
            } else {
                list.add(R.mipmap.text_personal_off)
            }
        }
        mAdapter = LoginMineAdapter(list)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(
                position
            )
            // Matching on item value instead of position keeps this chain correct when the
            // optional last entry is absent.
            if (item == R.mipmap.user_center) {
                openUserCenter()
            } else if (item == R.mipmap.mine_about) {
                AnkoInternals.internalStartActivity(
                    this@MineActivity,
                    AboutUsActivity::class.java,
                    arrayOf()
                )
            } else if (item == R.mipmap.mine_message) {
                // needRefresh is set only for logged-in users; logged-out users go to the login
                // screen instead.
                if (UserSession.getInstance().isLoggedIn()) {
                    MessageManager.getInstance().open(mContext)
                    needRefresh = true
                } else {
                    LoginIndexActivity.start(mContext, false)
                }
            } else if (item == R.mipmap.mine_provision) {
                PrivacyActivity.start(
                    mContext,
                    0
                )
            } else if (item == R.mipmap.mine_polished) {
                PrivacyActivity.start(
                    mContext,
                    3
                )
            } else if (item == R.mipmap.mine_info_collect) {
                UserInfoCollectActivity.start(mContext);
            } else if (item == R.mipmap.mine_gdt_personal_op) {
                PrivacyActivity.start(
                    mContext,
                    1
                )
            } else if (item == R.mipmap.text_personal_on || item == R.mipmap.text_personal_off) {
                // Swaps the entry to the opposite value and then stores the new setting, so the
                // list and the setting stay in step.
                if (AdSdkHelper.isPersonalAdsOpen()) {
                    mAdapter.setData(
                        position,
                        R.mipmap.text_personal_off
                    )
                    AdSdkHelper.setPersonalAdsOpen(false)
                    Toast.makeText(
                        this@MineActivity,
                        "个性化推荐已关闭",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else {
                    mAdapter.setData(
                        position,
                        R.mipmap.text_personal_on
                    )
                    AdSdkHelper.setPersonalAdsOpen(true)
                    Toast.makeText(
                        this@MineActivity,
                        "个性化推荐已开启",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }
        val recyclerMine = findViewCached(R.id.recycler_mine) as RecyclerView
        recyclerMine.layoutManager = LinearLayoutManager(this)
        (recyclerMine.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerMine.setAdapter(mAdapter)
        // Polling starts only after mAdapter is assigned.
        handler.scheduleRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The polling ends with the screen
        handler.removeCallbacksAndMessages(null)
    }

    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }
    }

    private fun openUserCenter() {
        if (UserSession.getInstance().isLoggedIn()) {
            AnkoInternals.internalStartActivity(
                this@MineActivity,
                UserActivity::class.java,
                arrayOf()
            )
        } else {
            LoginIndexActivity.start(this, false)
        }
    }

    private fun onVipClicked() {
        if (UserSession.getInstance().isLoggedIn()) {
            VipCenterActivity.start(mContext)
        } else {
            LoginIndexActivity.start(this, true)
        }
    }

    class UserInfoClickListener(
        private val view: View,
        private val interval: Long,
        private val activity: MineActivity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // Throttles clicks per view: a click passes only if more than interval ms have passed
            // since the last accepted click. With interval 200, clicks at 1000 and 1150 keep only
            // the first, and a click at 1250 passes (250 > 200). Checkable views are never
            // throttled.
            if (currentTime - view.lastClickTime > interval || view is Checkable) {
                view.lastClickTime = currentTime
                activity.openUserCenter()
            }
        }
    }

    class VipClickListener(
        private val view: View,
        private val interval: Long,
        private val activity: MineActivity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // Same throttle rule as UserInfoClickListener.
            if (currentTime - view.lastClickTime > interval || view is Checkable) {
                view.lastClickTime = currentTime
                activity.onVipClicked()
            }
        }
    }
}
