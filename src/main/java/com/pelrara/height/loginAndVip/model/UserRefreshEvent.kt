package com.pelrara.height.loginAndVip.model

//用户信息刷新事件
class UserRefreshEvent {
}
