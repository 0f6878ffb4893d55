/*
 * Shows the VIP plan grid and payment options, drawn first from the cached config in
 * VipConfigStore and then from a fresh api/vip/getVipConfig answer that replaces it. Buying runs
 * buy, then the agreement dialog, createOrder, PayClient.pay and queryOrder. The loading dialog
 * opened in createOrder stays up through payment until queryOrder or payFailed closes it.
 * api/vip/getActivity fills activityModel in the background, and that decides whether back offers
 * the coupon dialog or the plain exit dialog. The selected index and the adapter's checked
 * position are kept in step by the item click listener and showConfig.
 */
package com.pelrara.height.loginAndVip.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.pelrara.height.R
import com.pelrara.height.adapter.VipContentAdapter
import com.pelrara.height.adapter.VipPriceConfigAdapter
import com.pelrara.height.base.BaseActivity
import com.pelrara.height.dialog.BuyExitCouponTipsDialog
import com.pelrara.height.dialog.BuyExitTipsDialog
import com.pelrara.height.dialog.BuyProtocolTipDialog
import com.pelrara.height.loginAndVip.model.User
import com.pelrara.height.loginAndVip.model.VipActivityModel
import com.pelrara.height.loginAndVip.model.VipConfigModel
import com.pelrara.height.pay.PayClient
import com.pelrara.height.sign.UserSession
import com.pelrara.height.util.FuncLimitManager
import com.pelrara.height.util.VipConfigStore
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_vip_center.*
import rxhttp.wrapper.param.RxHttp

/**
 * Plans from api/vip/getVipConfig; buying asks for the purchase agreement, creates the order,
 * hands it to the payment app and then asks the server whether it was paid. Only a paid order
 * makes the user VIP (the server's user after payment), which returns RESULT_OK.
 */
class VipCenterActivity : BaseActivity() {
    /**
     * Order data read from the order answers: createOrder uses orderNo, and queryOrder uses paid
     * and user.
     */
    class OrderData {
        var orderNo: String? = null
        var paid = 0
        var user: User? = null
    }

    /**
     * Envelope parsed from both order endpoints; only code 200 counts as success.
     */
    class OrderModel {
        var code = 0
        var msg: String? = null
        var obj: OrderData? = null
    }

    private val priceAdapter = VipPriceConfigAdapter()
    /**
     * Index into priceAdapter.data; reset to 0 whenever a config is shown.
     */
    private var selected = 0
    private var activityModel: VipActivityModel? = null

    override fun getLayoutId() = R.layout.activity_vip_center

    override fun init() {
        topBar.setTitle("会员中心")
        topBar.addLeftBackImageButton().setOnClickListener { doOnBackPressed() }
        // Four benefit icons fill one row of four columns.
        rv_content.layoutManager = GridLayoutManager(this, 4)
        rv_content.adapter = VipContentAdapter().apply {
            setList(listOf(R.mipmap.light_on, R.drawable.ic_camera, R.drawable.ic_magnifier, R.drawable.protractor))
        }
        rv_price.layoutManager = GridLayoutManager(this, 2)
        rv_price.adapter = priceAdapter
        priceAdapter.setOnItemClickListener { _, _, i ->
            selected = i
            priceAdapter.setCheckedPosition(i)
        }
        btn_buy.setOnClickListener { buy() }
        // The cached config is drawn at once so plans appear before the network answers. A later
        // 200 answer redraws and updates the cache, and other codes or errors leave the cached
        // view in place.
        VipConfigStore.vipConfig?.let { showConfig(it) }
        RxHttp.postForm("api/vip/getVipConfig").add("appid", "YOUR_APP_ID").add("channel", getString(R.string.channel))
            .asClass(VipConfigModel::class.java).to(RxLife.toMain(this))
            .subscribe({
                if (it.code == 200) {
                    VipConfigStore.vipConfig = it
                    showConfig(it)
                }
            }, {})
        RxHttp.postForm("api/vip/getActivity").add("appid", "YOUR_APP_ID").add("userId", UserSession.getInstance().userId)
            .asClass(VipActivityModel::class.java).to(RxLife.toMain(this))
            .subscribe({ if (it.code == 200 && it.obj != null) activityModel = it }, {})
    }

    private fun showConfig(config: VipConfigModel) {
        priceAdapter.setList(config.obj)
        selected = 0
        priceAdapter.setCheckedPosition(0)
        // Each payment option is shown only when its flag is 1. With both flags at 1, WeChat is
        // chosen, because it is checked last here and tested first in createOrder.
        rb_wechat.visibility = if (config.isWechatAppPay == 1) View.VISIBLE else View.GONE
        rb_alipay.visibility = if (config.isAliAppPay == 1) View.VISIBLE else View.GONE
        rb_alipay.isChecked = config.isAliAppPay == 1
        rb_wechat.isChecked = config.isWechatAppPay == 1
    }

    private fun buy() {
        BuyProtocolTipDialog.showDialog(this, object : BuyProtocolTipDialog.TipListener {
            override fun doBuy() = createOrder()
        })
    }

    private fun createOrder() {
        // getOrNull covers an empty plan list or an index past its end, such as selected 0 with no
        // plans, and shows a tip instead of throwing.
        val goods = priceAdapter.data.getOrNull(selected) ?: return showErrorTip(topBar, "请选择会员套餐")
        val payType = when {
            rb_wechat.isChecked -> "wechat"
            rb_alipay.isChecked -> "alipay"
            else -> return showErrorTip(topBar, "暂无可用的支付方式")
        }
        // Login is checked after plan and payment type. A logged-out user goes to login with isBuy
        // false, so the VIP center is not opened again afterwards and this screen stays.
        if (!UserSession.getInstance().isLoggedIn) return LoginIndexActivity.start(this, false)
        showLoading("正在创建订单")
        RxHttp.postForm("api/vip/createOrder").add("userId", UserSession.getInstance().userId)
            .add("productKey", goods.productKey).add("payType", payType)
            .add("payReferer", FuncLimitManager.getPayReferer()).add("appid", "YOUR_APP_ID")
            .asClass(OrderModel::class.java).to(RxLife.toMain(this))
            .subscribe({
                val orderNo = it.obj?.orderNo
                if (it.code == 200 && orderNo != null) {
                    // The callback given to PayClient.pay runs queryOrder, and the loading dialog
                    // stays open until that answer arrives.
                    PayClient.pay(payType, orderNo) { queryOrder(orderNo) }
                } else {
                    dismissLoading()
                    showErrorTip(topBar, it.msg ?: "创建订单失败，请重试")
                }
            }, { payFailed() })
    }

    private fun queryOrder(orderNo: String) {
        RxHttp.postForm("api/vip/queryOrder").add("orderNo", orderNo).add("userId", UserSession.getInstance().userId)
            .asClass(OrderModel::class.java).to(RxLife.toMain(this))
            .subscribe({
                val user = it.obj?.user
                // All four conditions must hold: code 200, paid 1, a user present, and that user
                // VIP. For example, paid 1 with isVip 0 is treated as an unfinished payment.
                if (it.code == 200 && it.obj?.paid == 1 && user != null && user.isVip == 1) {
                    dismissLoading()
                    // The saved password is copied onto the server's user before saving, so the
                    // stored account keeps the password UserSession uses to log in again.
                    UserSession.getInstance().saveUser(user.apply { password = UserSession.getInstance().user.password })
                    Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show()
                    setResult(RESULT_OK)
                    finish()
                } else payFailed()
            }, { payFailed() })
    }

    private fun payFailed() {
        dismissLoading()
        showErrorTip(topBar, "支付未完成，会员未开通")
    }

    override fun doOnBackPressed() {
        // The field is copied to a local so the null test and the dialog use the same value.
        val model = activityModel
        if (model?.obj != null) {
            // The coupon dialog gets the activity model and its countdown from getDownTimeMills.
            // Both dialogs can restart the buy flow or close the screen.
            BuyExitCouponTipsDialog.showDialog(this, model, model.obj!!.getDownTimeMills(),
                object : BuyExitCouponTipsDialog.VipTipListener {
                    override fun doBuy() = buy()
                    override fun doClose() = finish()
                })
        } else {
            BuyExitTipsDialog.showVipDialog(this, object : BuyExitTipsDialog.VipTipListener {
                override fun doBuy() = buy()
                override fun doClose() = finish()
            })
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, VipCenterActivity::class.java)
            // Starting an activity from a non-activity context such as the application needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
