/*
 * Opens a page from the splash screen when clicked: PolicyActivity when pageIndex is 0, and
 * PrivacyActivity otherwise.
 */
package app.calendar;

import android.content.Intent;
import android.view.View;

import com.fl.mycalendar.PolicyActivity;
import com.fl.mycalendar.PrivacyActivity;
import com.fl.mycalendar.SplashActivity;

public final class SplashLinkListener implements View.OnClickListener {
    public final int pageIndex;
    public final SplashActivity activity;

    public SplashLinkListener(SplashActivity splashActivity, int index) {
        this.pageIndex = index;
        this.activity = splashActivity;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is matched explicitly. Index 1, negative values and any other number all reach
        // the default branch.
        switch (pageIndex) {
            case 0:
                Intent intent0 = new Intent(activity, PolicyActivity.class);
                activity.startActivity(intent0);
                break;
            default:
                Intent intent1 = new Intent(activity, PrivacyActivity.class);
                activity.startActivity(intent1);
                break;
        }
    }
}
