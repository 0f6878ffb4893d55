/*
 * Keeps one shared source of device location: a singleton registers itself with the system
 * LocationManager for network and GPS updates and passes each fix to its listeners. init or
 * requestSingleLocation must run first with an Activity, because they ask for coarse and fine
 * location permission and start updates only once both are granted. The latest fix is cached in
 * location, so listeners added later get it at once. A single-shot listener is answered either
 * from that cache or by the next update. locationManager also serves as the started flag: it is
 * set before the permission prompt and cleared on refusal or when the last listener is removed.
 */
package com.pelrara.height.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.util.Log
import com.zendarel.media.picker.utils.permission.PermissionCallback
import com.zendarel.media.picker.utils.permission.requestPermissions
import java.io.IOException
import java.util.Locale

/**
 * The constructor is private, so the one instance comes from getInstance. The class itself is the
 * LocationListener that is registered with the system for both providers.
 */
class LocationUtil private constructor() : LocationListener {


    /**
     * Holds the most recent fix, from a last-known lookup or an update; it is null until the first
     * one arrives and again after the last listener is removed.
     */
    var location:Location? = null
    /**
     * Becomes non-null once init or requestSingleLocation starts. While it is non-null those calls
     * return early, so only the first call prompts for permission.
     */
    var locationManager: LocationManager? = null
    /**
     * Duplicates are not filtered: a listener added twice hears each fix twice.
     */
    val locationListeners = ArrayList<LocationChangeListener>()
    /**
     * Created together with locationManager, using the default locale; while it is unset,
     * getAddressList returns null.
     */
    private var geocoder: Geocoder? = null
    /** A single request made before there was any fix: the first update goes to it. */
    private var singleLocationListener: SingleLocationListener? = null


    /**
     * Registers a listener and, if a fix is already cached, delivers it at once, so a late
     * listener does not wait for the next update.
     */
    @SuppressLint("SuspiciousIndentation")
    fun addLocationListener(locationListener: LocationChangeListener) {
        locationListeners.add(locationListener)
        Log.e("LocationUtil","addLocationListener" + locationListeners.size)
            if (location != null) {
                locationListener.onLocationChanged(location!!)
            }

    }

    /**
     * Drops the listener and a single request still waiting for a fix; once no listener is left the
     * updates stop, and the next init or single request starts them again.
     */
    fun removeLocationListener(locationListener: LocationChangeListener?) {
        locationListeners.remove(locationListener)
        // The pending single request is dropped even when the given listener was not in the list.
        singleLocationListener = null
        if (locationListeners.isEmpty()) {
            // Unregisters this from both providers and clears the cache, so a later
            // addLocationListener gets no immediate replay until a new fix arrives.
            locationManager?.removeUpdates(this)
            locationManager = null
            location = null
        }
    }

    /**
     * Reverse-geocodes the cached fix into at most one address. It returns null when there is no
     * fix yet or neither start method has run. The Geocoder lookup is synchronous, blocks the
     * calling thread and may throw IOException.
     */
    @Throws(IOException::class)
    fun getAddressList(): List<Address>? {
        val addressList: List<Address>?
        if (location != null && geocoder != null) {
            addressList = geocoder?.getFromLocation(location!!.latitude,location!!.longitude, 1)
        } else {
            addressList = null
        }
        return addressList
    }

    /**
     * Starts location updates once and returns this for chaining; a second call while updates run
     * returns at once. Only an Activity is accepted, because the permission prompt is shown from
     * it; any other context throws.
     */
    fun init(mContext:Context):LocationUtil{
        if(locationManager != null){
            return this
        }
        // The singleton outlives any Activity, so the service and the Geocoder get the application
        // context only.
        locationManager = mContext.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        geocoder = Geocoder(mContext.applicationContext, Locale.getDefault())

        if(mContext is Activity) {
            requestPermissions(
                mContext,
                "用于定位当前位置，实现应用的基本功能。",
                object : PermissionCallback{
                    // Reached only when both permissions are granted, because requestPermissions
                    // calls onGranted only when allGranted is true.
                    override fun onGranted() {
                        try {
                            //获取可用的位置提供器
                            val providers: List<String> = locationManager!!.getProviders(true)

                            // Only enabled providers are registered, each at a minimum of 3000 ms
                            // and 1 m between updates. If neither is enabled, no fix arrives, and
                            // locationManager stays set until the last listener is removed.
                            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                                //设置每个3秒获取一次位置信息
                                locationManager!!.requestLocationUpdates(
                                    LocationManager.NETWORK_PROVIDER,
                                    3000,
                                    1f,
                                    this@LocationUtil
                                )
                                // The last known fix, which may be stale, is pushed right away so
                                // listeners need not wait for the first update.
                                val lastKnownLocation =
                                    locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                                if (lastKnownLocation != null) {
                                    location = lastKnownLocation
                                    locationListeners.forEach {
                                        it.onLocationChanged(lastKnownLocation)
                                    }
                                }
                                Log.e(
                                    "LocationUtil",
                                    "NETWORK_PROVIDER--" + lastKnownLocation + "size:" + locationListeners.size
                                )
                            }
                            // GPS is handled after network, so when both have a last known fix,
                            // listeners hear both in turn and the GPS one ends up in location.
                            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                                //设置每个3秒获取一次位置信息
                                locationManager!!.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    3000,
                                    1f,
                                    this@LocationUtil
                                )
                                val lastKnownLocation =
                                    locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                                if (lastKnownLocation != null) {
                                    location = lastKnownLocation
                                    locationListeners.forEach {
                                        it.onLocationChanged(lastKnownLocation)
                                    }
                                }


                                Log.e(
                                    "LocationUtil",
                                    "GPS_PROVIDER--" + lastKnownLocation + "size:" + locationListeners.size
                                )
                            }
                        } catch (e: SecurityException) {
                            // The exception is only printed; nothing is retried and
                            // locationManager stays set.
                            e.printStackTrace()
                        }
                    }

                    // Refused: the next call asks again
                    override fun onDenied() {
                        locationManager = null
                    }
                },
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
            )
        }else{
            throw RuntimeException("请使用Activity上下文初始化")
        }
        return this
    }

    /**
     * Delivers one fix to onSingleLocationListener, starting updates first when none are running,
     * with the same permission flow and Activity requirement as init. Only one single request
     * waits at a time, and a newer one replaces it.
     */
    fun requestSingleLocation(mContext: Context,onSingleLocationListener: SingleLocationListener):LocationUtil{
        if(locationManager != null){
            // As in the branches below, the listener hears only of a fix: the current one, or the next.
            if (location != null) onSingleLocationListener.onLocationChanged(location)
            else singleLocationListener = onSingleLocationListener
            return this
        }
        locationManager = mContext.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        geocoder = Geocoder(mContext.applicationContext, Locale.getDefault())

        if(mContext is Activity) {
            requestPermissions(
                mContext,
                "用于定位当前位置，实现应用的基本功能。",
                object : PermissionCallback{
                    override fun onGranted() {
                        try {
                            //获取可用的位置提供器
                            val providers: List<String> = locationManager!!.getProviders(true)

                            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                                //设置每个3秒获取一次位置信息
                                locationManager!!.requestLocationUpdates(
                                    LocationManager.NETWORK_PROVIDER,
                                    3000,
                                    1f,
                                    this@LocationUtil
                                )
                                val lastKnownLocation =
                                    locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                                // A last-known fix answers the single listener directly, after the
                                // regular listeners have been told.
                                if (lastKnownLocation != null) {
                                    location = lastKnownLocation
                                    locationListeners.forEach {
                                        it.onLocationChanged(lastKnownLocation)
                                    }
                                    onSingleLocationListener.onLocationChanged(lastKnownLocation)
                                }
                                Log.e(
                                    "LocationUtil",
                                    "NETWORK_PROVIDER--" + lastKnownLocation + "size:" + locationListeners.size
                                )
                            }
                            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                                //设置每个3秒获取一次位置信息
                                locationManager!!.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    3000,
                                    1f,
                                    this@LocationUtil
                                )
                                val lastKnownLocation =
                                    locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                                if (lastKnownLocation != null) {
                                    location = lastKnownLocation
                                    locationListeners.forEach {
                                        it.onLocationChanged(lastKnownLocation)
                                    }
                                    onSingleLocationListener.onLocationChanged(lastKnownLocation)
                                }

                                Log.e(
                                    "LocationUtil",
                                    "GPS_PROVIDER--" + lastKnownLocation + "size:" + locationListeners.size
                                )
                            }
                            // No fix yet: the first update answers
                            if (location == null) singleLocationListener = onSingleLocationListener
                        } catch (e: SecurityException) {
                            e.printStackTrace()
                        }
                    }

                    // Refused: the next call asks again
                    override fun onDenied() {
                        locationManager = null
                    }
                },
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
            )
        }else{
            throw RuntimeException("请使用Activity上下文初始化")
        }
        return this
    }



    /**
     * One-shot callback: it is kept in singleLocationListener and cleared right after its first
     * delivery.
     */
    interface SingleLocationListener{
        fun onLocationChanged(mLocation: Location?)
    }

    /**
     * Long-lived callback, kept until removeLocationListener; every call made in this class passes
     * a non-null Location.
     */
    interface LocationChangeListener {
        fun onLocationChanged(location: Location?)
    }

    /**
     * System callback for both providers. The cache is updated first, so a listener that reads
     * location inside its callback sees the new fix. Then every listener is notified, and finally
     * the pending single request is answered and cleared so it fires only once.
     */
    override fun onLocationChanged(location: Location) {
        this.location = location; // 更新当前经纬度
        locationListeners.forEach {
            it.onLocationChanged(location)
        }
        singleLocationListener?.onLocationChanged(location)
        singleLocationListener = null
    }

    companion object {
        private var instance: LocationUtil? = null
            private set

        /**
         * Creates the instance lazily; the second null check inside synchronized stops two threads
         * that both saw null from each creating one.
         */
        fun getInstance():LocationUtil
            {
                if (instance == null) {
                    synchronized(LocationUtil::class.java) {
                        if (instance == null) {
                            instance = LocationUtil()
                        }
                    }
                }
                return instance!!
            }
    }

}
