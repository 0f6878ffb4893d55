package com.pelrara.height.loginAndVip.model

/**
 * 用户事件
 */
class UserEvent {
}
