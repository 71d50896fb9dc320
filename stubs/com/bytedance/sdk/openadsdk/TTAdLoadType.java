// Stand-in for the Pangle ad service (not the real SDK): how an ad is loaded.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
