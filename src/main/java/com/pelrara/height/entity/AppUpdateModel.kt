/*
 * Holds app-update details: app name, APK URL, renew flag and text, version name.
 */
package com.pelrara.height.entity

class AppUpdateModel {
    var appName: String=""
    var apkUrl:String=""
    var isRenew=1
    var renewContent=""
    var versionName=""
}
