/*
 * Declares an empty listener type that Response stores and returns through listener().
 */
package com.pelrara.height.loginAndVip.alipay.net;

public interface HttpListener {
}
