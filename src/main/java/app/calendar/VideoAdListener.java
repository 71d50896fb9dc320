/*
 * Implements the full-screen video ad interaction callbacks with empty bodies. Showing, clicking,
 * closing, completing or skipping the ad triggers no action.
 */
package app.calendar;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public final class VideoAdListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    @Override
    public final void onAdShow() {
    }

    @Override
    public final void onAdVideoBarClick() {
    }

    @Override
    public final void onAdClose() {
    }

    @Override
    public final void onVideoComplete() {
    }

    @Override
    public final void onSkippedVideo() {
    }
}
