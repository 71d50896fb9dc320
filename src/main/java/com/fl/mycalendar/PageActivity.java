/*
 * Subclasses pass a title and a body string resource id to the constructor. onCreate runs
 * ThemedActivity's setup through super.onCreate, then sets the toolbar as action bar, applies the
 * title and fills the page text.
 */
package com.fl.mycalendar;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.calendar.ThemedActivity;

/**
 * A page of text under a toolbar whose up arrow closes it: help, about, share, policy, privacy.
 */
public abstract class PageActivity extends ThemedActivity {
    public final int titleId;
    public final int textId;

    public PageActivity(int titleId, int textId) {
        this.titleId = titleId;
        this.textId = textId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(titleId);
        ((TextView) findViewById(R.id.pagetext)).setText(textId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Other items go to the default handling; after finish, the up arrow reaches it too.
        return super.onOptionsItemSelected(item);
    }
}
