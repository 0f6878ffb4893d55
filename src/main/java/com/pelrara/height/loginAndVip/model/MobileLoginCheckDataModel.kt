/*
 * Holds the phone number that sits under the data field of MobileLoginCheckModel.
 */
package com.pelrara.height.loginAndVip.model

//名字不要改动，因为gson的格式问题
class MobileLoginCheckDataModel {
    var phone: String = ""
}
