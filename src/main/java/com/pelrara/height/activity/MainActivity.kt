/*
 * Sets up the main screen: a four-tab bottom bar linked to a ViewPager that holds the home,
 * compass, tool and profile fragments. After the pages are built, it loads the stored user,
 * fetches the feature-limit settings and checks the app version. On each resume, the banner is
 * cleared for VIP users.
 */
package com.pelrara.height.activity

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.pelrara.height.ad.AdActivity
import com.pelrara.height.adapter.FragmentAdapter
import com.pelrara.height.base.BaseFragment
import com.pelrara.height.fragment.LHomeFragment
import com.pelrara.height.fragment.Tab2Frament
import com.pelrara.height.fragment.Tab3Frament
import com.pelrara.height.loginAndVip.ui.MineFragment
import com.pelrara.height.sign.UserSession
import com.pelrara.height.util.CheckVersionUtils
import com.pelrara.height.util.FuncLimitManager
import com.pelrara.height.R
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUITab
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import kotlinx.android.synthetic.main.activity_main.*
import java.util.ArrayList

class MainActivity : AdActivity() {

    /**
     * The tabs must be added before setupViewPager links them to the pager with
     * setupWithViewPager.
     */
    override fun init() {
        // 设置开场动画
        overridePendingTransition(R.anim.main_enter, R.anim.main_exit);

        // 初始化TabSegment
        setupTabs()
        // 初始化ViewPager
        setupViewPager()

        // 初始化用户信息
        UserSession.getInstance().loadUser()

        // 更新APP功能限制
        FuncLimitManager.fetchSwitchConfig()

        // 校验版本
        CheckVersionUtils.checkAppVersion();
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * The same builder is reused for every tab. Each call sets new icons and a new title on it
     * before building, and the shared text size and colors stay in place.
     */
    private fun createTab(builder: QMUITabBuilder, unselectedImgResId : Int, selectedImgResId: Int, title:String): QMUITab {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, unselectedImgResId))
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, selectedImgResId))
        builder.setText(title)
        return builder.build(this)
    }

    private fun setupTabs() {

        // Swiping is turned off, so pages change only when a tab is tapped.
        pager.setSwipeable(false);

        val textSize = QMUIDisplayHelper.dp2px(this, 10)

        val builder = tabs.tabBuilder()
        builder.setSelectedIconScale(1.0f)
        builder.setTextSize(textSize, textSize)
        // The first color is for unselected tabs and the second is for the selected tab.
        builder.setColor(Color.parseColor("#dbdbdb"), Color.parseColor("#2C5CCB"))
        builder.setDynamicChangeIconColor(false)
        builder.skinChangeWithTintColor(false)

        tabs.addTab(createTab(builder, R.mipmap.tab_home, R.mipmap.tab_home_sel, "首页"))
        tabs.addTab(createTab(builder, R.mipmap.tab_compass, R.mipmap.tab_compass_sel, "司南"))
        tabs.addTab(createTab(builder, R.mipmap.tab_tool, R.mipmap.tab_tool_sel, "工具"))
        tabs.addTab(createTab(builder, R.mipmap.tab_mine, R.mipmap.tab_mine_sel, "我的"))

        tabs.notifyDataChanged()
    }

    private fun setupViewPager() {
        val fragments: ArrayList<BaseFragment> = ArrayList()

        // The order of fragments must match the order of tabs in setupTabs, because
        // setupWithViewPager pairs them by position.
        fragments.add(LHomeFragment());
        fragments.add(Tab2Frament())
        fragments.add(Tab3Frament())
        fragments.add(MineFragment())

        pager.setAdapter(FragmentAdapter(supportFragmentManager, fragments))
        // Setting the limit to the page count keeps all four fragments alive, so switching tabs
        // never rebuilds them.
        pager.offscreenPageLimit = fragments.size

        // 配置TabSegment和ViewPager的交互
        tabs.setupWithViewPager(pager, false)
    }

    override fun onResume() {
        super.onResume();
        // This check runs on every resume, so a user who became VIP on another screen loses the
        // banner when they come back.
        if (UserSession.getInstance().isVip) {
            if (this.bannerView.childCount > 0 ) {
                this.bannerView.removeAllViews()
            }
        }
    }
}
