/*
 * Shows the policy page by handing PageActivity its title and body text.
 */
package com.fl.mycalendar;

public class PolicyActivity extends PageActivity {
    public PolicyActivity() {
        super(R.string.policy_title, R.string.policy_text);
    }
}
