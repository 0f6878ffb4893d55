package com.pelrara.height.ad;

/**
 * 广告关闭通知，用于触发广告跳转打开的实际功能
 */
public class AdCloseEvent {
}
