package com.pelrara.height.entity

import org.litepal.crud.LitePalSupport

/**
 * One altitude measurement, stored by LitePal.
 */
class AltitudeBean : LitePalSupport() {
    var addr: String? = null
    var longitude: String = ""
    var latitude: String = ""
    var altitude: Double = 0.0
    var time: String = ""
}
