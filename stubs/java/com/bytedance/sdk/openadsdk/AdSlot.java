// Stand-in for the CSJ/Pangle ad SDK (not served by any registry): an ad request's slot and sizes.
package com.bytedance.sdk.openadsdk;

/**
 * Unlike the SDK's AdSlot, this stub has no getters for the values its Builder sets.
 */
public final class AdSlot {
    private String codeId;
    private boolean supportDeepLink;
    private int adCount = 1;
    private float expressWidth, expressHeight;
    private int imageWidth, imageHeight;

    public static final class Builder {
        private final AdSlot s = new AdSlot();

        public Builder setCodeId(String codeId) { s.codeId = codeId; return this; }

        public Builder setSupportDeepLink(boolean support) { s.supportDeepLink = support; return this; }

        public Builder setAdCount(int count) { s.adCount = count; return this; }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            s.expressWidth = widthDp;
            s.expressHeight = heightDp;
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            s.imageWidth = widthPx;
            s.imageHeight = heightPx;
            return this;
        }

        public AdSlot build() { return s; }
    }
}
