// Stand-in for the Pangle ad service (not the real SDK): mediation options of a request; nothing
// reads them, so the builder keeps none.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {
    public static class Builder {
        public Builder setMuted(boolean muted) {
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}
