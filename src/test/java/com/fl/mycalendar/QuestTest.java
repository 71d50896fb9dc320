/*
 * Exercises MyQuestsActivity and QuestSetActivity against a quests table in the backinfo database.
 * The tests write and read rows directly with SQL. AsyncTask work is sent to a paused executor, so
 * load() must run that executor, drain the main looper and lay out the RecyclerView before any row
 * can be read. shown() renders the list as text, with + for finished and - for unfinished, and
 * stored() gives the same rows from the table, so each test compares the screen with storage.
 */
package com.fl.mycalendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The quest list (MyQuestsActivity) and its daily reset (QuestSetActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuestTest {
    /**
     * Holds AsyncTask work until runAll is called, so the tests decide when background loads
     * finish.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private MyQuestsActivity quests;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        AppTestSupport.prefs().edit().putInt("policyshowed", 1).commit();
    }

    /** Saves quests as "text:finished" rows. */
    private void seed(String... rows) {
        // Creates the quests table if it is missing, so rows can be seeded before the activity
        // first opens.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("backinfo", 0, null);
        db.execSQL("create table IF NOT EXISTS quests  (id integer primary key,questcontent text,isfinished text);");
        for (String r : rows) {
            // Each row splits at ':' into questcontent and isfinished, which are bound as the two
            // ? arguments; "a:0" gives text a, unfinished.
            String[] p = r.split(":");
            db.execSQL("insert into quests(questcontent,isfinished) values(?,?)", p);
        }
        db.close();
    }

    private String stored() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("backinfo", 0, null);
        StringBuilder s = new StringBuilder();
        // Rows come back in id order, each as text:finished, joined by spaces.
        try (Cursor c = db.rawQuery("select questcontent,isfinished from quests order by id", null)) {
            while (c.moveToNext()) s.append(c.getString(0)).append(':').append(c.getString(1)).append(' ');
        }
        db.close();
        return s.toString().trim();
    }

    /** Opens the list from the calendar's menu, as a user does. */
    private void open() {
        // MainActivity is created first, so the quest list opens from the Intent its menu item
        // starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_quest));
        quests = Robolectric.buildActivity(MyQuestsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        load();
    }

    private void load() {
        executor.runAll();
        idle();
        RecyclerView list = quests.questRecycler;
        // The RecyclerView is measured and laid out by hand at 720 by 1200 px, so its rows exist
        // as children for row() and shown().
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(int id) {
        quests.onOptionsItemSelected(new RoboMenuItem(id));
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private View row(int i) {
        return quests.questRecycler.getChildAt(i);
    }

    /** What a row shows: text, then "+" for finished (icon, grey italic) or "-" for unfinished. */
    private String shown() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < quests.questRecycler.getChildCount(); i++) {
            TextView t = row(i).findViewById(R.id.questcontent);
            boolean done = row(i).findViewById(R.id.isfinished).getVisibility() == View.VISIBLE;
            // A finished row shows the isfinished mark and hides the image. Its colour and italic
            // style must agree with that mark, or the assertion fails.
            assertEquals(done, row(i).findViewById(R.id.img).getVisibility() != View.VISIBLE);
            assertEquals(done, t.getCurrentTextColor() == quests.getColor(R.color.textfinished));
            assertEquals(done, t.getTypeface().getStyle() == Typeface.ITALIC);
            s.append(t.getText()).append(done ? "+ " : "- ");
        }
        return s.toString().trim();
    }

    private void popup(int position, int item) {
        // A long press opens a popup menu; its ListView is searched for the item id, and that
        // entry is clicked.
        assertTrue(row(position).performLongClick());
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == item) menu.performItemClick(null, i, i);
        }
        idle();
    }

    @Test
    public void emptyListAddsQuestsFromBlankViewAndMenu() {
        open();
        assertEquals(View.VISIBLE, quests.blankView.getVisibility());
        quests.blankView.performClick();
        ((EditText) dialog().findViewById(R.id.addcontent)).setText(" 读书 ");
        ok();
        // load runs after each save, because the list reloads through the paused executor.
        load();
        assertEquals(View.GONE, quests.blankView.getVisibility());
        menu(R.id.action_add);
        ((EditText) dialog().findViewById(R.id.addcontent)).setText("跑步");
        ok();
        load();
        assertEquals("读书- 跑步-", shown());
        assertEquals("读书:0 跑步:0", stored());
    }

    @Test
    public void tapMarksUnfinishedQuestFinished() {
        seed("a:0", "b:1");
        open();
        assertEquals("a- b+", shown());
        row(0).performClick();
        AlertDialog ask = dialog();
        // Tapping an unfinished quest asks for confirmation. A later tap on a finished quest opens
        // no new dialog, so the latest dialog is still this one.
        assertEquals("计划已完成？", shadowOf(ask).getMessage().toString());
        ok();
        load();
        assertEquals("a+ b+", shown());
        assertEquals("a:1 b:1", stored());
        row(1).performClick();
        assertSame(ask, dialog());
    }

    @Test
    public void longPressEditsResetsAndDeletes() {
        seed("a:1", "b:0");
        open();
        // Edit fills the field with the old text, and saving keeps the finished state, so c stays
        // +.
        popup(0, R.id.context_edit);
        EditText text = dialog().findViewById(R.id.addcontent);
        assertEquals("a", text.getText().toString());
        text.setText("c");
        ok();
        load();
        assertEquals("c+ b-", shown());
        // context_reset clears the finished flag of one quest; context_delete removes its row from
        // the table as well.
        popup(0, R.id.context_reset);
        load();
        assertEquals("c- b-", shown());
        popup(1, R.id.context_delete);
        load();
        assertEquals("c-", shown());
        assertEquals("c:0", stored());
    }

    @Test
    public void menuResetsAllHintsShortcutAndOpensCalendar() {
        seed("a:1", "b:1");
        open();
        menu(R.id.action_reset);
        load();
        assertEquals("a- b-", shown());
        assertEquals("a:0 b:0", stored());
        menu(R.id.action_hint);
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("长按计划列表"));
        // Pinning adds a shortcut with id 任务计划. When pinning is not supported, a toast says so
        // instead.
        menu(R.id.action_shortcuts);
        ShortcutManager sm = quests.getSystemService(ShortcutManager.class);
        assertEquals("任务计划", sm.getPinnedShortcuts().get(0).getId());
        shadowOf(sm).setIsRequestPinShortcutSupported(false);
        menu(R.id.action_shortcuts);
        assertEquals("系统不支持", ShadowToast.getTextOfLatestToast());
        // Opening the calendar starts SplashActivity and finishes the quest list.
        menu(R.id.action_opencalendar);
        assertEquals(SplashActivity.class.getName(), shadowOf(quests).getNextStartedActivity().getComponent().getClassName());
        assertTrue(quests.isFinishing());
    }

    @Test
    public void dailyResetOnlyOnFirstOpeningOfNewDayWhenOn() {
        seed("a:1");
        open();
        menu(R.id.action_questset);
        QuestSetActivity set = Robolectric.buildActivity(QuestSetActivity.class, shadowOf(quests).getNextStartedActivity()).setup().get();
        CheckBox box = set.findViewById(R.id.checkBox);
        assertFalse(box.isChecked());
        // Clicking the box stores reseteveryday as true at once.
        box.performClick();
        assertTrue(AppTestSupport.prefs().getBoolean("reseteveryday", false));
        // Reopened on the same day, quest a keeps its finished state.
        open();
        assertEquals("a+", shown());
        // A stored date in the past makes the next opening count as a new day, which clears the
        // finished flags.
        AppTestSupport.prefs().edit().putString("date", "20000101").commit();
        open();
        assertEquals("a-", shown());
        // b is seeded as finished after that reset, and reopening on the same day leaves it
        // finished.
        seed("b:1");
        open();
        assertEquals("a- b+", shown());
        // With the option turned off, even a past date causes no reset.
        box.performClick();
        assertFalse(AppTestSupport.prefs().getBoolean("reseteveryday", true));
        AppTestSupport.prefs().edit().putString("date", "20000101").commit();
        open();
        assertEquals("a- b+", shown());
    }
}
