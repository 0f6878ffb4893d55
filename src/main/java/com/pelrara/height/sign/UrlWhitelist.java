package com.pelrara.height.sign;

/** Only answers of the app's own backend are signature-checked. */
public class UrlWhitelist {
    public static boolean isWhitelistedUrl(String url) {
        return url != null && url.startsWith(ServerConfig.baseUrl);
    }
}
