/*
 * Builds a new Mac on every call, so sign keeps no shared state between calls. The 32-byte digest
 * becomes 64 hex characters.
 */
package com.pelrara.height.sign;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signature of a server answer's data: lowercase hex HMAC-SHA256 keyed with the package name. */
public class SignHelper {
    private static final String KEY = "com.pelrara.height";

    public static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                // %02x pads each byte to two digits, so 0x0a gives "0a" and the negative byte -1
                // gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            // The checked exception is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
