// Stand-in for the Tencent GDT ad service (not the real SDK): start always reports success.
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    public static void initWithoutStart(Context context, String appId) {
    }

    public static void start(OnStartListener listener) {
        listener.onStartSuccess();
    }

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }
}
