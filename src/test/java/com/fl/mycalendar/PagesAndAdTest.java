/*
 * Opens each text page from the link or menu item that leads to it. Each page is checked for its
 * toolbar title and body text, and must finish when its up arrow is clicked. The tests then check
 * when MainActivity loads its daily ad. build asserts that each started Intent names the expected
 * class before creating that activity, so a wrong link fails at once. The ad tests start from the
 * launcher entry, vary the setted, policyshowed and lastadday preferences, and check ttAdNative,
 * interstitialAd and the stored day.
 */
package com.fl.mycalendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The text pages, and the daily ad with its fallback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PagesAndAdTest {
    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Selects the item from the activity's own options menu and returns the next Intent the
     * activity started.
     */
    private static Intent menu(Activity a, int id) {
        a.onOptionsItemSelected(shadowOf(a).getOptionsMenu().findItem(id));
        return shadowOf(a).getNextStartedActivity();
    }

    /** Opens the page, checks its title and text, and closes it with the toolbar's up arrow. */
    private static PageActivity page(Class<? extends PageActivity> type, Intent intent, int title, int text) {
        PageActivity p = build(type, intent);
        Toolbar bar = p.findViewById(R.id.toolbar);
        assertEquals(p.getString(title), bar.getTitle().toString());
        String shown = ((TextView) p.findViewById(R.id.pagetext)).getText().toString();
        assertFalse(shown.isEmpty());
        assertEquals(p.getString(text), shown);
        // The up arrow is the toolbar's ImageButton child, and clicking it must finish the page.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v instanceof ImageButton) v.performClick();
        }
        assertTrue(p.isFinishing());
        return p;
    }

    @Test
    public void pagesOpenFromLinksAndMenus() {
        SplashActivity splash = AppTestSupport.launch();
        // policyshowed is not set, so the splash shows the policy dialog, whose two links open the
        // policy and privacy pages.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.politv2).performClick();
        page(PolicyActivity.class, shadowOf(splash).getNextStartedActivity(), R.string.policy_title, R.string.policy_text);
        dialog.findViewById(R.id.politv3).performClick();
        page(PrivacyActivity.class, shadowOf(splash).getNextStartedActivity(), R.string.privacy_title, R.string.privacy_text);
        // Accepting the dialog and running the looper lets the splash start MainActivity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = build(MainActivity.class, shadowOf(splash).getNextStartedActivity());

        page(AboutActivity.class, menu(main, R.id.action_about), R.string.about_title, R.string.about_text);
        Intent toShare = menu(main, R.id.action_share);
        PageActivity share = page(ShareActivity.class, toShare, R.string.share_title, R.string.share_text);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(share.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
        // turning the phone recreates the page; the text is handed over once
        ActivityController<ShareActivity> turned = Robolectric.buildActivity(ShareActivity.class, toShare).setup();
        // The first creation starts the chooser. After recreate the saved state is non-null, so
        // nothing new is started, but the text is still shown.
        assertNotNull(shadowOf(turned.get()).getNextStartedActivity());
        turned.recreate();
        assertNull(shadowOf(turned.get()).getNextStartedActivity());
        assertEquals(share.getString(R.string.share_text), ((TextView) turned.get().findViewById(R.id.pagetext)).getText().toString());

        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.action_setting));
        // Settings is opened with startActivityForResult, so its Intent is read from the
        // for-result queue.
        SetActivity set = build(SetActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        page(HelpActivity.class, menu(set, R.id.action_help), R.string.help_title, R.string.help_text);
    }

    /** The launcher starts the splash; its onCreate opens the calendar before the looper runs. */
    private static MainActivity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).create().get();
        return build(MainActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    private static void assertNoAd(MainActivity main) {
        // A second of idling gives any delayed ad load time to run before both ad objects are
        // checked for null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(main.ttAdNative);
        assertNull(main.interstitialAd);
    }

    @Test
    public void dailyAdFallsBackToInterstitial() {
        AppTestSupport.prefs().edit().putInt("setted", 1).putInt("policyshowed", 1).commit();
        MainActivity main = start();
        // idle() runs only the tasks already due, so the delayed ad request is still pending and
        // ttAdNative stays null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.ttAdNative);
        // After a second the ad has been requested. The native loader and the interstitial
        // fallback both exist, MainActivity stays open, and lastadday holds today as yyyyMMdd.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(main.ttAdNative);
        assertNotNull(main.interstitialAd);
        assertFalse(main.isFinishing());
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertEquals(today, AppTestSupport.prefs().getString("lastadday", ""));
    }

    @Test
    public void noAdSameDayAfterSettingsOrBeforeSetup() {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // lastadday already equals today, so no ad is shown on this opening.
        AppTestSupport.prefs().edit().putInt("setted", 1).putInt("policyshowed", 1)
                .putString("lastadday", today).commit();
        MainActivity main = start();
        assertNoAd(main);

        // lastadday is moved to a past value, so only the adflag extra can stop the ad on the next
        // start.
        AppTestSupport.prefs().edit().putString("lastadday", "1").commit();
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.action_setting));
        // Returning RESULT_OK from settings makes MainActivity start itself again with adflag set
        // to noad.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals("noad", again.getStringExtra("adflag"));
        assertNoAd(build(MainActivity.class, again));
        // lastadday keeps the value written before, so the noad start did not record an ad day.
        assertEquals("1", AppTestSupport.prefs().getString("lastadday", ""));

        // With setted at 0, a launch from the launcher shows no ad and leaves lastadday as it was.
        AppTestSupport.prefs().edit().putInt("setted", 0).commit();
        assertNoAd(start());
        assertEquals("1", AppTestSupport.prefs().getString("lastadday", ""));
    }
}
