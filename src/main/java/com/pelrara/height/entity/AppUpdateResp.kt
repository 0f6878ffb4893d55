/*
 * Wraps an update reply: message, status code and a default AppUpdateModel payload.
 */
package com.pelrara.height.entity

class AppUpdateResp {
    var msg=""
    var code=0
    var obj=AppUpdateModel()
}
