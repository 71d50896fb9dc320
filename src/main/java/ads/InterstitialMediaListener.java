/*
 * Receives the ad SDK's interstitial video callbacks; completion is logged at info level, and
 * errors at error level with the SDK's error message.
 */
package ads;

import android.util.Log;

import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

/**
 * Only logs the interstitial's video events.
 */
public final class InterstitialMediaListener implements UnifiedInterstitialMediaListener {
    @Override
    public void onVideoComplete() {
        Log.i("InterstitialMedia", "onVideoComplete");
    }

    @Override
    public void onVideoError(AdError error) {
        Log.e("InterstitialMedia", "onVideoError:" + error.getErrorMsg());
    }
}
