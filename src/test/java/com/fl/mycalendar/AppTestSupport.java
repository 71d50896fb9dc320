package com.fl.mycalendar;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import app.calendar.BackInfoDbHelper;
import app.calendar.TeamStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the tests: the app's preferences and its start from the launcher.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * Robolectric keeps static fields from test to test: drop the app's singletons, as a new
     * process would.
     */
    public static void reset() {
        TeamStore.instance = null;
        BackInfoDbHelper.instance = null;
        RuntimeEnvironment.getApplication().onCreate();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** A name a user reads or types shows whole in its view. */
    public static void assertShowsWhole(TextView t) {
        float room = t.getWidth() - t.getTotalPaddingLeft() - t.getTotalPaddingRight();
        assertTrue(t.getText() + " in " + room + " px", t.getPaint().measureText(t.getText().toString()) <= room);
    }
}
