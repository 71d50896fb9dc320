/*
 * Shows the help title and text on PageActivity's shared page.
 */
package com.fl.mycalendar;

public class HelpActivity extends PageActivity {
    public HelpActivity() {
        super(R.string.help_title, R.string.help_text);
    }
}
