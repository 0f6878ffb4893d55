/*
 * Switch settings: an if_need_vip flag, false by default, and a payReferer string.
 */
package com.pelrara.height.entity

class SwitchSetData {
    var if_need_vip = false
    var payReferer = ""
}
