/*
 * Logs the result of starting the ad SDK: a fixed message on success and the exception text on
 * failure, with no retry.
 */
package app.calendar;

import android.util.Log;

import com.qq.e.comm.managers.GDTAdSdk;

public final class GdtStartListener implements GDTAdSdk.OnStartListener
{
    @Override
    public void onStartSuccess()
    {
        Log.e("BasicApp", "广点通初始化");
    }

    @Override
    public void onStartFailed(Exception e)
    {
        Log.e("gdt onStartFailed:", e.toString());
    }

	public GdtStartListener()
	{}
}
