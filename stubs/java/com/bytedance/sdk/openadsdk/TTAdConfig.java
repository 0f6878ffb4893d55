// Stand-in for the CSJ/Pangle ad SDK (not served by any registry): the SDK settings, kept as given.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    private String appId;
    private String data;
    private int[] directDownloadNetworkTypes = new int[0];
    private boolean allowShowNotify;
    private boolean debug;
    private boolean supportMultiProcess;
    private TTCustomController customController;

    public String getData() { return data; }

    public static final class Builder {
        private final TTAdConfig c = new TTAdConfig();

        public Builder appId(String appId) { c.appId = appId; return this; }

        public Builder directDownloadNetworkType(int... types) { c.directDownloadNetworkTypes = types; return this; }

        public Builder data(String data) { c.data = data; return this; }

        public Builder allowShowNotify(boolean allow) { c.allowShowNotify = allow; return this; }

        public Builder debug(boolean debug) { c.debug = debug; return this; }

        public Builder supportMultiProcess(boolean support) { c.supportMultiProcess = support; return this; }

        public Builder customController(TTCustomController controller) { c.customController = controller; return this; }

        public TTAdConfig build() { return c; }
    }
}
