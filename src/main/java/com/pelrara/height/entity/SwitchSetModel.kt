/*
 * Reply wrapper with code, msg and a default SwitchSetData body.
 */
package com.pelrara.height.entity

class SwitchSetModel {
    var code = 0
    var msg = ""
    var data = SwitchSetData()
}
