/*
 * Receives the ad SDK's initialization result and only logs it under the BasicApp tag, reporting
 * readiness on success.
 */
package app.calendar;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public final class AdSdkCallback implements TTAdSdk.Callback
{
	public AdSdkCallback()
	{}

	/**
	 * The error code and message are not logged.
	 */
	@Override
    public void fail(int code, String message)
    {
        Log.e("BasicApp", "穿山甲初始化失败");
    }

	@Override
    public void success()
    {
		Log.e("BasicApp", "穿山甲初始化成功: " + TTAdSdk.isSdkReady());
    }
}
