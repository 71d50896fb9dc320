package handlers;

import android.util.Log;

import com.fl.mycalendar.MainActivity;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * Kind 3 listens for MainActivity's interstitial ad, adapter being that activity. Kind 4 is how
 * MonthAdapter hands itself to every month view, adapter being the MonthAdapter.
 */
public final class DayClickHandler implements UnifiedInterstitialADListener {
    public final int kind;
    public final Object adapter;

    public DayClickHandler(int kind, Object adapter) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public void onADReceive() {
        if (kind == 3) {
            ((MainActivity) adapter).interstitialAd.show();
        }
    }

    @Override
    public void onNoAD(AdError error) {
        Log.e("loadInterstitialAd", "code：" + error.getErrorCode() + "onNoAD:" + error.getErrorMsg());
    }
}
