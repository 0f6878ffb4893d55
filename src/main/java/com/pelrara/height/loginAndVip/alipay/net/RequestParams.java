/*
 * Declares an empty parameter type that Response exposes through requestParams().
 */
package com.pelrara.height.loginAndVip.alipay.net;

public class RequestParams {
}
