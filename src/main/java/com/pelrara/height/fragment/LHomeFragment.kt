/*
 * Shows the current altitude and coordinates and keeps a saved history of measurements. When
 * AdFragment reports an ad dismissed, the fragment asks for location permission and takes one
 * location fix. It then asks the server for the elevation there and, on code 200, saves an
 * AltitudeBean through LitePal, updates the global AltitudeInfo and the shared LiveData, and
 * reloads the list. init builds the list and wires the refresh button with a click debounce and a
 * cooldown. If permission is already held, init also registers a continuous location listener,
 * which onDestroyView removes.
 */
package com.pelrara.height.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Color
import android.location.Location
import android.widget.Checkable
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.pelrara.height.R
import com.pelrara.height.ad.AdConfig
import com.pelrara.height.ad.AdFragment
import com.pelrara.height.entity.AltitudeBean
import com.pelrara.height.entity.ElevationData
import com.pelrara.height.sign.ServerConfig
import com.pelrara.height.util.AltitudeInfo
import com.pelrara.height.util.FuncLimitManager
import com.pelrara.height.util.LocationUtil
import com.pelrara.height.util.SpanUtils
import com.pelrara.height.util.click.lastClickTime
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendarel.media.picker.utils.permission.PermissionCallback
import com.zendarel.media.picker.utils.permission.requestPermissions
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import java.math.BigDecimal
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date

import org.litepal.LitePal

import rxhttp.wrapper.param.RxHttp

import com.rxjava.rxlife.RxLife

import io.reactivex.rxjava3.functions.Consumer

class LHomeFragment : AdFragment() {
    /**
     * Time of the last single-location fix in ms. It starts at 0, so the first refresh is never
     * held back by the cooldown.
     */
    var lastRefreshTime: Long = 0
    /**
     * Kept so onDestroyView can unregister the same object that init registered; it stays null
     * when none was registered.
     */
    private var locationListener: LocationUtil.LocationChangeListener? = null

    override fun onAdDismissed() {
        // Location is asked for only after the ad is dismissed; on denial nothing is measured.
        requestPermissions(
            mActivity,
            "需要位置权限，用于获取经纬度海拔高度等信息",
            object : PermissionCallback {
                override fun onGranted() {
                    LocationUtil.getInstance()
                        .requestSingleLocation(mContext, object : LocationUtil.SingleLocationListener {
                            override fun onLocationChanged(location: Location?) {
                                // Fixed to two fraction digits, so 39.9 shows as 39.90 and
                                // 116.4074 as 116.41; grouping and the decimal separator follow
                                // the default locale.
                                val format: NumberFormat = NumberFormat.getInstance()
                                format.minimumFractionDigits = 2
                                format.maximumFractionDigits = 2
                                requireView().findViewById<TextView>(R.id.latitude_tv)
                                    .text = format.format(location?.latitude).toString()
                                requireView().findViewById<TextView>(R.id.longitude_tv)
                                    .text = format.format(location?.longitude).toString()
                                // Set when the fix arrives, before the server call, so the
                                // cooldown counts even if the request fails.
                                lastRefreshTime = System.currentTimeMillis()
                                // The query sends the location held by LocationUtil, while the
                                // record saved below uses this callback's location. The reply is
                                // delivered on the main thread and is bound to this fragment's
                                // lifecycle.
                                RxHttp.get("${ServerConfig.getBaseUrl()}api/getElevationData")
                                    .add(
                                        "longitude",
                                        LocationUtil.getInstance().location?.longitude
                                    )
                                    .add(
                                        "latitude",
                                        LocationUtil.getInstance().location?.latitude
                                    )
                                    .asClass(ElevationData::class.java).to(RxLife.toMain(this@LHomeFragment))
                                    .subscribe(Consumer<ElevationData> { t: ElevationData ->
                                        if (t.code == 200) {
                                            // Only a 200 reply counts as a use of this feature.
                                            FuncLimitManager.recordFuncUse("LHomeFragment")
                                            // Needs data to be a numeric string. BigDecimal keeps
                                            // the text as written, so "43.50" shows as 43.50 here
                                            // but is stored as the double 43.5 and listed as
                                            // 43.5M.
                                            requireView().findViewById<TextView>(R.id.altitude_tv)
                                                .text = BigDecimal(t.data).toString()

                                            val addressList =
                                                LocationUtil.getInstance().getAddressList()

                                            val altitudeBean = AltitudeBean()
                                            // Only the first line of the first address is kept;
                                            // with no address, addr keeps the bean's default.
                                            if (!addressList.isNullOrEmpty()) {
                                                altitudeBean.addr =
                                                    if (addressList != null && addressList[0] != null) addressList[0].getAddressLine(
                                                        0
                                                    ) else null
                                            }
                                            val longitude = format.format(location?.longitude)
                                                .toString()
                                            val latitude = format.format(location?.latitude)
                                                .toString()
                                            altitudeBean.longitude = longitude
                                            altitudeBean.latitude = latitude
                                            altitudeBean.altitude = BigDecimal(t.data).toDouble()
                                            // The globals let other code read the latest
                                            // measurement, and the LiveData post notifies
                                            // observers of the shared stream.
                                            AltitudeInfo.latitude = latitude
                                            AltitudeInfo.longitude = longitude
                                            AltitudeInfo.altitude =
                                                altitudeBean.altitude.toString()
                                            getAltitudeLiveData().postValue(AltitudeInfo.altitude)
                                            // Minute precision, formatted with the device's
                                            // default locale.
                                            altitudeBean.time =
                                                SimpleDateFormat("yyyy-MM-dd HH:mm").format(
                                                    Date(System.currentTimeMillis())
                                                )
                                            // save inserts the row; loadAltitudes then re-reads
                                            // the whole table, so the new record appears at the
                                            // top.
                                            altitudeBean.save()
                                            loadAltitudes()
                                        }
                                    })
                            }
                        })
                }

                override fun onDenied() {

                }
            },
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    //页面创建事件
    override fun init() {
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("海拔测量")
        adapter = Adapter()
        // attached first: the adapter drops an empty view set before it has its RecyclerView
        requireView().findViewById<RecyclerView>(R.id.recy).setAdapter(adapter)
        // Shows the saved history at once, before any new measurement. It must come after adapter
        // is assigned, since adapter is lateinit.
        loadAltitudes()
        val flashRl = requireView().findViewById<RelativeLayout>(R.id.to_flash_rl)
        flashRl.setOnClickListener {
            val currentTime = System.currentTimeMillis()

            // Debounce: the click goes on only when more than 200 ms have passed since the last
            // accepted click, or when the view is Checkable. lastClickTime is updated only for
            // accepted clicks.
            if ((currentTime - flashRl.lastClickTime > 200 || flashRl is Checkable) == false) return@setOnClickListener

            flashRl.lastClickTime = currentTime

            // When the AdConfig check holds, refreshes are limited to one per 120 s, counted from
            // lastRefreshTime.
            if (AdConfig.isVivo()) {
                if (System.currentTimeMillis() - lastRefreshTime < 120000L) {
                    // Remaining seconds are truncated: a fix taken 30.4 s ago leaves 89,600 ms,
                    // which shows as 89 s.
                    showCooldownTip(
                        requireView().findViewById<QMUITopBarLayout>(R.id.topBar),
                        "正在冷却中，请在${(lastRefreshTime + 120000 - System.currentTimeMillis()) / 1000}s后再刷新哦"
                    )
                    return@setOnClickListener
                }
            }

            // Uses the same key that recordFuncUse records after a successful measurement; no
            // measurement is started directly here.
            showAdIfMatched("LHomeFragment")
        }
        // Without permission at this point, no continuous listener is registered for this view.
        if (isLocationGranted()) {
            val locationUtil = LocationUtil.getInstance()
            // The shared LocationUtil is initialised with this context before the listener is
            // added.
            locationUtil.init(mContext)
            locationUtil.addLocationListener(object : LocationUtil.LocationChangeListener {
                    override fun onLocationChanged(location: Location?) {
                        if (location != null) {
                            val format: NumberFormat = NumberFormat.getInstance()
                            format.minimumFractionDigits = 2
                            format.maximumFractionDigits = 2
                            val latitude = format.format(location?.latitude)
                            val longitude = format.format(location?.longitude)
                            requireView().findViewById<TextView>(R.id.latitude_tv)
                                .text = latitude.toString()
                            requireView().findViewById<TextView>(R.id.longitude_tv)
                                .text = longitude.toString()
                            AltitudeInfo.latitude = latitude.toString()
                            AltitudeInfo.longitude = longitude.toString()
                            // Continuous updates carry no elevation, which only comes from the
                            // server, so placeholder text is posted instead of an altitude.
                            getAltitudeLiveData().postValue("未知")
                        }
                    }
                }.also { locationListener = it })
        }
    }

    /**
     * True only when both fine and coarse location are granted.
     */
    fun isLocationGranted(): Boolean {
        return XXPermissions.isGranted(
            mContext,
            Permission.ACCESS_FINE_LOCATION,
            Permission.ACCESS_COARSE_LOCATION
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_l_home
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listeners write to this view: they go with it
        LocationUtil.getInstance().removeLocationListener(locationListener)
        locationListener = null
    }

    @SuppressLint("SuspiciousIndentation")
    fun loadAltitudes() {
        // Reversing the rows returned by findAll puts the newest measurement first.
        var altitudes = LitePal.findAll(AltitudeBean::class.java)

        if (!altitudes.isNullOrEmpty()) {
            altitudes.reverse()
        }
        adapter.setList(altitudes)
        // The empty layout shows whenever the list has no rows.
        adapter.setEmptyView(R.layout.item_empty)
        adapter.notifyDataSetChanged()
    }

    lateinit var adapter: Adapter

    /**
     * Binds one saved AltitudeBean per row. The addr_tv view shows the record's time, and the
     * altitude gets a two-colour span with an M suffix.
     */
    class Adapter : BaseQuickAdapter<AltitudeBean, BaseViewHolder>(R.layout.altitude_item) {
        override fun convert(helper: BaseViewHolder, item: AltitudeBean) {
            helper.setText(R.id.addr_tv, "时间：${item.time}")
            helper.setText(R.id.longitude_tv, "经度：${item.longitude}")
            helper.setText(R.id.latitude_tv, "纬度：${item.latitude}")
            val spanUtils = SpanUtils()
            spanUtils.append("高度：")
            // Each colour call comes right after the segment it belongs to.
            spanUtils.setForegroundColor(Color.parseColor("#878787"))
            spanUtils.append("${item.altitude}M")
            spanUtils.setForegroundColor(Color.parseColor("#0EA3A1"))
            val altitude = spanUtils.create()
            helper.setText(R.id.altitude_tv, altitude)
        }
    }

    companion object {
        /**
         * Held in the companion, so every instance shares one stream. postValue hands the value to
         * the main thread, so it can be called from network or location callbacks.
         */
        private val altitudeLiveData = MutableLiveData<String>()
        fun getAltitudeLiveData(): MutableLiveData<String> {
            return altitudeLiveData
        }
    }
}
