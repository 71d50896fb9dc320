package app.calendar;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fl.mycalendar.MainActivity;

/**
 * Posted by MainActivity when the ad SDK was not ready at once. Kind 0 loads the full-screen ad
 * if the SDK is ready by now, and the interstitial otherwise.
 */
public final class DelayedAdRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public DelayedAdRunnable(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (kind == 0 && TTAdSdk.isSdkReady()) {
            activity.loadFullScreenAd();
        } else {
            activity.loadInterstitialAd();
        }
    }
}
