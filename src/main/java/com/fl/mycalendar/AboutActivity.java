/*
 * Shows the about title and text on PageActivity's shared page.
 */
package com.fl.mycalendar;

public class AboutActivity extends PageActivity {
    public AboutActivity() {
        super(R.string.about_title, R.string.about_text);
    }
}
