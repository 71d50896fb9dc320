/*
 * Loads and shows a full-screen video ad for MainActivity. The ad is displayed only from the
 * cached callback that carries the ad object; the load callback and the cached callback without an
 * argument just log. A load error logs the code and message and asks the activity for an
 * interstitial ad instead.
 */
package app.calendar;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.fl.mycalendar.MainActivity;

public final class FullScreenAdListener implements TTAdNative.FullScreenVideoAdListener {
    public final MainActivity activity;

    public FullScreenAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        Log.e("loadFullScreenVideoAd", "code：" + code + "onError:" + message);
        activity.loadInterstitialAd();
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        Log.e("loadFullScreenVideoAd", "onFullScreenVideoAdLoad");
    }

    @Override
    public void onFullScreenVideoCached() {
        Log.e("loadFullScreenVideoAd", "onFullScreenVideoCached");
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        Log.e("loadFullScreenVideoAd", "onFullScreenVideoCached");
        if (ad != null) {
            // The interaction listener is attached before showing, so the ad's playback events
            // reach VideoAdListener.
            ad.setFullScreenVideoAdInteractionListener(new VideoAdListener());
            ad.showFullScreenVideoAd(activity);
        } else {
            Log.e("无广告", "错误");
        }
    }
}
