/*
 * Shows a compass screen. It reads the device orientation sensor, rotates the compass image
 * against each azimuth reading, and lists altitude, longitude and latitude from the shared
 * AltitudeInfo holder. initViews looks up the sensor and records whether one exists, and that flag
 * gates registering the listener in onResume and removing it in onStop. The location text is
 * redrawn in three cases: once in initViews, whenever LHomeFragment's altitude LiveData emits
 * (after the value is copied into AltitudeInfo), and whenever an UpdateEvent arrives.
 */
package com.pelrara.height.fragment

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.pelrara.height.R
import com.pelrara.height.ad.AdFragment
import com.pelrara.height.entity.UpdateEvent
import com.pelrara.height.util.AltitudeInfo
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Tab2Frament : AdFragment(), SensorEventListener {

    companion object {
        /**
         * The altitude is written to AltitudeInfo before the redraw, because updateLocationText
         * reads only from AltitudeInfo, not from the emitted value.
         */
        private fun onAltitudeChanged(fragment: Tab2Frament, altitude: String?) {
            AltitudeInfo.altitude = altitude
            fragment.updateLocationText()
        }
    }
    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null
    /**
     * Rotation angle the previous animation ended at, so each new animation starts where the last
     * one stopped instead of jumping back to 0.
     */
    private var lastAzimuth = 0f
    /**
     * Set once in initViews. If no orientation sensor was found, it is false, and onResume and
     * onStop skip the sensor manager.
     */
    private var sensorAvailable = true

    override fun getLayoutId(): Int = R.layout.fragment_test2

    /**
     * The order matters: the sensor must be fetched before checkSensor, and checkSensor and
     * updateLocationText both need the inflated view through requireView.
     */
    override fun initViews() {
        super.initViews()
        requireView().findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("司南")
        sensorManager = mContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ORIENTATION)
        sensorAvailable = checkSensor()
        updateLocationText()
        // Passing the fragment as the lifecycle owner ties the observer to the fragment's
        // lifecycle, so emissions are delivered only while it is at least started.
        LHomeFragment.getAltitudeLiveData().observe(this) { altitude ->
            onAltitudeChanged(this, altitude)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Shows the hint when the device has no orientation sensor
    private fun checkSensor(): Boolean {
        // A null sensor means getDefaultSensor found no orientation sensor. The false result stops
        // any listener registration.
        if (sensor == null) {
            requireView().findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
            return false
        } else {
            requireView().findViewById<TextView>(R.id.tv_tips).visibility = View.GONE
            return true
        }
    }
    override fun onResume() {
        super.onResume()
        if (sensorAvailable) sensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event != null && event.sensor != null) {
            if (event.sensor.type == Sensor.TYPE_ORIENTATION) {
                // For the orientation sensor, values[0] is the azimuth in degrees from 0 to 360.
                val azimuth = event.values[0]
                // The compass image turns against the azimuth so north stays in place
                val currentAzimuth = -azimuth
                // The pivot is the image centre. For example, with lastAzimuth at -10 and a
                // reading of 20, the image turns from -10 to -20 degrees.
                val rotateAnimation = RotateAnimation(
                    lastAzimuth,
                    currentAzimuth,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                )
                rotateAnimation.duration = 200
                requireView().findViewById<ImageView>(R.id.iv_compass).startAnimation(rotateAnimation)
                // Stored negated, which matches the end angle of the animation just started.
                lastAzimuth = currentAzimuth
                val angleText = StringBuilder("${azimuth.toInt()}°")
                if (azimuth >= 330 || azimuth <= 30) {
                    angleText.append("北")
                } else if (azimuth > 30 && azimuth < 60) {
                    angleText.append("东北")
                } else if (azimuth in 60.0f..120.0f) {
                    angleText.append("东")
                } else if (azimuth > 120 && azimuth < 150) {
                    angleText.append("东南")
                } else if (azimuth in 150.0f..210.0f) {
                    angleText.append("南")
                } else if (azimuth > 210 && azimuth < 240) {
                    angleText.append("西南")
                } else if (azimuth in 240.0f..300.0f) {
                    angleText.append("西")
                } else {
                    angleText.append("西北")
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
            if (sensorAvailable) sensorManager?.unregisterListener(this)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    private fun updateLocationText() {
        requireView().findViewById<TextView>(R.id.tv2).text = AltitudeInfo.altitude+"米"
        requireView().findViewById<TextView>(R.id.tv3).text = "经度：" + AltitudeInfo.longitude
        requireView().findViewById<TextView>(R.id.tv4).text = "纬度：" + AltitudeInfo.latitude
    }
    /**
     * Runs on the main thread because it touches views. It rereads all three AltitudeInfo fields
     * no matter what the event holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun upDate(event: UpdateEvent) {
        updateLocationText()
    }

}
