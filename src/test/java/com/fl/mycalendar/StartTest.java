/*
 * Checks the launch flow from the splash screen. On a first run a policy dialog appears. Agreeing
 * records "policyshowed" as 1 and goes on to the calendar, while disagreeing finishes without
 * starting anything. The dialog's two links open the policy and privacy pages. Once the flag is
 * stored, a launch skips the dialog and opens the calendar directly. One test also draws the
 * calendar window into a PNG file under "target".
 */
package com.fl.mycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the policy dialog on a first run, and the way on to the calendar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    @Before
    public void setUp() {
        // Each test starts from `AppTestSupport.reset()`. `laterRunGoesStraightToCalendar` writes
        // the agreement flag itself.
        AppTestSupport.reset();
    }

    /** Starts the app as the launcher does and follows on to the screen it opens. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstRunAgreesToPolicyAndOpensCalendar() throws Exception {
        SplashActivity splash = AppTestSupport.launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Draining the looper lets the step posted after agreeing run before the flag and the
        // finish are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppTestSupport.prefs().getInt("policyshowed", 0));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The calendar is built from the very intent the splash started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String title = main.getTitle().toString();
        // The title joins the screen name with the default team's name.
        assertEquals("排班表-默认", title);
        System.out.println("Screen: " + title);
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. With native graphics mode the drawn
        // pixels are real, so the saved PNG shows the screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the test's working directory.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    @Test
    public void disagreeClosesAndLinksOpenTheirPages() {
        SplashActivity splash = AppTestSupport.launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Each link in the dialog's text starts its page at once; `getNextStartedActivity`
        // consumes each start as it is read.
        dialog.findViewById(R.id.politv2).performClick();
        assertEquals(PolicyActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.politv3).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Null here means the negative button started nothing beyond the two link pages already
        // read.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(0, AppTestSupport.prefs().getInt("policyshowed", 0));
    }

    @Test
    public void laterRunGoesStraightToCalendar() {
        AppTestSupport.prefs().edit().putInt("policyshowed", 1).commit();
        SplashActivity splash = AppTestSupport.launch();
        // With the flag already set, no dialog is shown and the splash finishes straight away.
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
