package com.fl.mycalendar;

import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the text about the app and hands it to the system share sheet, once per tap on 分享.
 */
public class ShareActivity extends PageActivity {
    public ShareActivity() {
        super(R.string.share_title, R.string.share_text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // recreated, as on turning the phone: the sheet was opened already
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        startActivity(Intent.createChooser(send, getString(R.string.share_title)));
    }
}
