/*
 * Settings screen with one checkbox, mirroring the "reseteveryday" preference that the task list
 * reads when it opens on a new day.
 */
package com.fl.mycalendar;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;

import app.calendar.ThemedActivity;
import app.calendar.ToggleListener;

public class QuestSetActivity extends ThemedActivity {
    public CheckBox resetCheckBox;
    public SharedPreferences prefs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quest_set);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        resetCheckBox=findViewById(R.id.checkBox);
        prefs=getSharedPreferences("setting", MODE_PRIVATE);
        boolean resetEveryDay= prefs.getBoolean("reseteveryday",false);
        // The stored value is applied before the listener is attached, so restoring it does not
        // trigger ToggleListener.
        resetCheckBox.setChecked(resetEveryDay);
        resetCheckBox.setOnCheckedChangeListener(new ToggleListener(this,0));
    }
}
