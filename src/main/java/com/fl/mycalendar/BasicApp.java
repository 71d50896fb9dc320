package com.fl.mycalendar;

import android.app.Application;

import app.calendar.TeamStore;

/**
 * The application. It loads the saved theme, so every screen opened after a new start shows it.
 */
public class BasicApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        TeamStore.getInstance().colorMode = getSharedPreferences("setting", MODE_PRIVATE).getInt("themenum", 0);
    }
}
