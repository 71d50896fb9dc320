/*
 * Supplies the ad SDK with a custom controller whose alist override always returns false.
 */
package app.calendar;

import com.bytedance.sdk.openadsdk.TTCustomController;

public final class AdCustomController extends TTCustomController {
	public AdCustomController()
	{}

	@Override
	public boolean alist() {
		return false;
	}
}
