/*
 * Elevation reply fields code, data and msg, each null until filled in.
 */
package com.pelrara.height.entity

class ElevationData {
    var code: Int? = null
    var data: String? = null
    var msg: String? = null
}
