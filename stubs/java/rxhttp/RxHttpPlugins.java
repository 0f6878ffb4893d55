// Stand-in for RxHttp (rxhttp.*, not served by any registry): holds the OkHttpClient every RxHttp
// request runs on (a plain one until init is called).
package rxhttp;

import okhttp3.OkHttpClient;

public final class RxHttpPlugins {
    private static final RxHttpPlugins PLUGINS = new RxHttpPlugins();
    private OkHttpClient okClient;

    private RxHttpPlugins() {
    }

    public static RxHttpPlugins init(OkHttpClient client) {
        synchronized (PLUGINS) {
            PLUGINS.okClient = client;
        }
        return PLUGINS;
    }

    public static OkHttpClient getOkHttpClient() {
        synchronized (PLUGINS) {
            if (PLUGINS.okClient == null) PLUGINS.okClient = new OkHttpClient();
            return PLUGINS.okClient;
        }
    }
}
