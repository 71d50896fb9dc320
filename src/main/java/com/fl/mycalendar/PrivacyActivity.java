/*
 * Shows the privacy page by handing PageActivity its title and body text.
 */
package com.fl.mycalendar;

public class PrivacyActivity extends PageActivity {
    public PrivacyActivity() {
        super(R.string.privacy_title, R.string.privacy_text);
    }
}
