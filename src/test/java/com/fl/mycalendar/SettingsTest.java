/*
 * Drives the settings screen end to end under Robolectric. Each test resets app state, builds the
 * calendar, opens settings through its menu item and edits the settings views directly. It then
 * checks the stored preferences, the teams table, toasts and the rebuilt calendar. The helpers
 * share `main` and the intent that opened settings, so `saveAndRestart` only works after `openSet`
 * in the same test. The main looper is drained after each build and dialog confirm so that posted
 * work has run before anything is asserted.
 */
package com.fl.mycalendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.view.*;
import android.widget.*;

import app.calendar.*;

import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

/** SetActivity: shift pattern, display options, teams, comparison order, clear cache. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    /**
     * A two-entry cycle pattern, each entry one day long, used as the args of seeded teams that
     * need a real cycle.
     */
    static final String P = "[{\"type\":\"班\",\"color\":1,\"days\":1},{\"type\":\"休\",\"color\":0,\"days\":1}]";
    MainActivity main;
    SharedPreferences sp;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        sp = AppTestSupport.prefs();
        // Every test starts from a live calendar, because `openSet` reaches settings through this
        // activity's menu.
        main = build(MainActivity.class, null);
    }

    static <T extends Activity> T build(Class<T> c, Intent i) {
        // `setup()` takes the activity through create, start and resume before the looper is
        // drained.
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /**
     * Kept so the result can later be delivered to `main` under the same request intent that
     * started settings.
     */
    Intent setIntent;

    SetActivity openSet() {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_setting));
        // Settings is started for a result, so the intent is captured here for `saveAndRestart` to
        // answer.
        setIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        return build(SetActivity.class, setIntent);
    }

    /** Saves, hands the result to MainActivity and follows its restart. */
    MainActivity saveAndRestart(SetActivity set) {
        set.saveButton.performClick();
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // After an OK result, `main` finishes itself and starts a fresh copy whose intent carries
        // the extra "adflag" set to "noad". The returned activity is built from that intent.
        shadowOf(main).receiveResult(setIntent, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("noad", next.getStringExtra("adflag"));
        return build(MainActivity.class, next);
    }

    static void row(SetActivity set, int i, String type, String days, int color) {
        // Within a row, child 1 is the type field, child 3 the day count and child 5 the colour
        // spinner.
        LinearLayout r = (LinearLayout) set.settingsLayout.getChildAt(i);
        ((EditText) r.getChildAt(1)).setText(type);
        ((EditText) r.getChildAt(3)).setText(days);
        ((Spinner) r.getChildAt(5)).setSelection(color);
    }

    static void deleteRows(SetActivity set) {
        // Clicks child 6 of rows 3, 2 and 1, from the end so earlier indexes stay valid. Only row
        // 0 of the four default rows is left.
        for (int i = 3; i >= 1; i--) ((ViewGroup) set.settingsLayout.getChildAt(i)).getChildAt(6).performClick();
    }

    static AlertDialog open(View button) {
        button.performClick();
        // The dialog a button opens is read back as the most recently shown one.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void confirm(AlertDialog d, String text) {
        // The dialog's custom view is a single EditText. Passing null confirms without typing, as
        // for the delete prompt.
        if (text != null) ((EditText) shadowOf(d).getView()).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static MonthAdapter adapter(MainActivity m) {
        // The calendar's first child is a `DayPickerView`, and its adapter holds the display
        // options under test.
        return ((DayPickerView) m.calendarView.getChildAt(0)).adapter;
    }

    static CalendarMonthView todayMonth(MainActivity m) {
        // Only the month views currently attached to the list are searched. If the current month
        // is not among them, the method fails at the throw below.
        ViewGroup list = (ViewGroup) m.calendarView.getChildAt(0);
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < list.getChildCount(); i++) {
            CalendarMonthView v = (CalendarMonthView) list.getChildAt(i);
            if (v.month == now.get(Calendar.MONTH) && v.year == now.get(Calendar.YEAR)) {
                // The match is drawn onto an offscreen bitmap before being returned, so callers
                // read the view as it stands after a draw.
                v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
                return v;
            }
        }
        throw new AssertionError("today's month not shown");
    }

    static List<String> teamNames() {
        List<String> l = new ArrayList<>();
        // Ordering by id yields teams in insertion order, which the rename and delete checks
        // compare against.
        Cursor c = db().rawQuery("select teamname from teams order by id", null);
        while (c.moveToNext()) l.add(c.getString(0));
        c.close();
        return l;
    }

    static android.database.sqlite.SQLiteDatabase db() {
        // Uses the same helper singleton as the app, so inserts and queries here see the app's own
        // rows.
        return BackInfoDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void seed(String name, String args) {
        ContentValues cv = new ContentValues();
        cv.put("teamname", name);
        cv.put("teamargs", args);
        // Seeded teams start at offset 0 with the `shc` and `comp` columns set to 1.
        cv.put("teamoffset", 0);
        cv.put("shc", 1);
        cv.put("comp", 1);
        db().insert("teams", null, cv);
    }

    static int toolbarColor(Activity a) {
        // The cast fails unless the toolbar background is a plain `ColorDrawable`.
        return ((ColorDrawable) a.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn
    public void shiftPatternSavedAndCalendarRestartsOnEnteredDay() throws Exception {
        SetActivity set = openSet();
        // On a first visit the hint is shown and the pattern holds four default rows.
        assertEquals(View.VISIBLE, set.firstHintView.getVisibility());
        assertEquals(4, set.settingsLayout.getChildCount());
        AppTestSupport.assertShowsWhole((EditText) ((ViewGroup) set.settingsLayout.getChildAt(2)).getChildAt(1));
        deleteRows(set);
        ViewGroup box = (ViewGroup) set.settingsLayout.getParent();
        // The view right after `settingsLayout` in its parent adds a row, so one kept row plus one
        // new row gives two.
        box.getChildAt(box.indexOfChild(set.settingsLayout) + 1).performClick();
        assertEquals(2, set.itemViews.size());
        row(set, 0, "早", "2", 3);
        row(set, 1, "夜", "3", 5);
        // Marks today as day 4 of a 5-day cycle: 2 days of the first type then 3 of the second.
        set.todayInput.setText("4");
        MainActivity next = saveAndRestart(set);

        // Saving sets "setted" to 1 and keeps the default team's name.
        assertEquals(1, sp.getInt("setted", 0));
        assertEquals("默认", sp.getString("teamname", null));
        JSONArray a = new JSONArray(sp.getString("calendar", null));
        assertEquals("夜", a.getJSONObject(1).getString("type"));
        assertEquals(3, a.getJSONObject(1).getInt("days"));
        assertEquals(5, a.getJSONObject(1).getInt("color"));
        Cursor c = db()
                .rawQuery("select teamargs,teamoffset from teams where teamname='默认'", null);
        assertTrue(c.moveToFirst());
        // The pattern stored under "calendar" and the saved offset must match the default team's
        // row in the database.
        assertEquals(sp.getString("calendar", null), c.getString(0));
        assertEquals(sp.getInt("offset", -99), c.getInt(1));
        c.close();

        CalendarMonthView v = todayMonth(next);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= v.daysInMonth; d++) {
            // Day 4 is zero-based position 3, so day d sits at (3 + d − today) mod 5, with
            // positions 0–1 the first type (colour 3) and 2–4 the second (colour 5). For today =
            // 10: d = 10 gives 3, the second type; d = 12 gives 0, the first type. `floorMod`
            // keeps earlier days non-negative: d = 1 gives −6 mod 5 = 4.
            int inCycle = Math.floorMod(3 + d - today, 5);
            assertEquals("day " + d, inCycle < 2 ? "早" : "夜", v.cellInfo.types[d - 1]);
            assertEquals(inCycle < 2 ? 3 : 5, v.cellInfo.colors[d - 1]);
        }
        // settings opened again show the day entered
        next.onOptionsItemSelected(new RoboMenuItem(R.id.action_setting));
        // Reopening settings must show the entered day number again, not a value recomputed from
        // the offset.
        SetActivity again = build(SetActivity.class, shadowOf(next).getNextStartedActivityForResult().intent);
        assertEquals("4", again.todayInput.getText().toString());
    }

    @Test
    public void badDayCountOrDayNumberSavesNothing() {
        SetActivity set = openSet();
        String before = sp.getString("calendar", null);
        // Each case lists the row-0 day text, the today text and the expected toast. Blank,
        // non-numeric and zero are each rejected, for day counts as well as for the day number.
        String[][] cases = {{"", "1", "第1项天数输入错误"}, {"x", "1", "第1项天数输入错误"},
                {"0", "1", "第1项天数输入错误"}, {"2", "", "今天是第几天输入错误"},
                {"2", "a", "今天是第几天输入错误"}, {"2", "0", "今天是第几天输入错误"}};
        for (String[] k : cases) {
            row(set, 0, "早", k[0], 1);
            set.todayInput.setText(k[1]);
            set.saveButton.performClick();
            assertEquals(k[2], toast());
            // A rejected save leaves settings open.
            assertFalse(set.isFinishing());
        }
        row(set, 0, "早", "2", 1);
        // A negative count in the second row is reported with that row's item number.
        row(set, 1, "夜", "-1", 1);
        set.saveButton.performClick();
        assertEquals("第2项天数输入错误", toast());
        // After all the refused saves, neither the "setted" flag nor the stored pattern has
        // changed.
        assertEquals(0, sp.getInt("setted", 0));
        assertEquals(before, sp.getString("calendar", null));
    }

    @Test
    public void settingsOpenBeforeAnyPatternIsStored() {
        // Settings is built with no stored pattern and no intent at all.
        sp.edit().remove("calendar").commit();
        SetActivity set = build(SetActivity.class, null);
        // the screen opens and shows the team kept in the teams table
        assertEquals(4, set.settingsLayout.getChildCount());
    }

    @Test
    public void displayOptionsAndThemeAppliedAfterSaveAndNewStart() {
        SetActivity set = openSet();
        // The dot button turns word display off, which `showWord` reflects after the restart.
        set.dotButton.performClick();
        set.colorSpinner.setSelection(6);
        set.themeColorSpinner.setSelection(2);
        // Week-start index 0 maps to Sunday, as the check on the month view shows.
        set.weekFirstDaySpinner.setSelection(0);
        set.shcCheck.setChecked(false);
        set.tiaoxiuCheck.setChecked(false);
        MainActivity next = saveAndRestart(set);
        MonthAdapter a = adapter(next);
        assertFalse(a.showWord);
        assertEquals(6, a.infoColor);
        assertEquals(Calendar.SUNDAY, todayMonth(next).firstDayOfWeek);
        assertFalse(a.showHolidayMark);
        assertFalse(a.data.showWorkRest);
        assertFalse(sp.getBoolean("tiaoxiu", true));
        // Theme index 2 paints the toolbar 0xFFE91E63.
        assertEquals(0xFFE91E63, toolbarColor(next));

        AppTestSupport.reset();
        // After a reset the theme choice still reads as colour mode 2. Every listed activity,
        // built fresh, then shows the same toolbar colour.
        assertEquals(2, TeamStore.getInstance().colorMode);
        for (Class<? extends Activity> c : Arrays.asList(MainActivity.class, SetActivity.class,
                CustomSetActivity.class, HelpActivity.class, QuestSetActivity.class)) {
            assertEquals(c.getName(), 0xFFE91E63, toolbarColor(build(c, null)));
        }
    }

    @Test
    public void teamsNewSaveSwitchRenameDelete() throws Exception {
        SetActivity set = openSet();
        // The typed name "ABCDEFG" is stored as its first five characters. The new team becomes
        // current.
        confirm(open(set.findViewById(R.id.btadd)), "ABCDEFG");
        assertEquals(Arrays.asList("默认", "ABCDE"), teamNames());
        assertEquals("ABCDE", set.appData.currentTeam.label);
        deleteRows(set);
        row(set, 0, "X", "3", 2);
        // This saves only the current team's rows and leaves the settings screen open.
        set.saveClassButton.performClick();
        assertEquals("保存成功", toast());

        // Switching teams in the spinner reloads the rows: four for the default team, one for the
        // new team.
        set.classSpinner.setSelection(0);
        idle();
        assertEquals("默认", set.appData.currentTeam.label);
        assertEquals(4, set.settingsLayout.getChildCount());
        set.classSpinner.setSelection(1);
        idle();
        assertEquals(1, set.settingsLayout.getChildCount());
        assertEquals("X", ((EditText) ((ViewGroup) set.settingsLayout.getChildAt(0)).getChildAt(1)).getText().toString());

        // The rename dialog is prefilled with the current name. The six-character new name is
        // again cut to five.
        AlertDialog d = open(set.findViewById(R.id.btalter));
        assertEquals("ABCDE", ((EditText) shadowOf(d).getView()).getText().toString());
        confirm(d, "乙班丙班丁班");
        assertEquals(Arrays.asList("默认", "乙班丙班丁"), teamNames());
        // Renaming the current team also updates the team name in the preferences.
        assertEquals("乙班丙班丁", sp.getString("teamname", null));

        d = open(set.findViewById(R.id.btdelete));
        // The delete prompt quotes the team name in its title.
        assertEquals("确定要删除班组（乙班丙班丁）吗？", shadowOf(d).getTitle().toString());
        confirm(d, null);
        assertEquals("已删除", toast());
        assertEquals(Arrays.asList("默认"), teamNames());
        // Once the team is deleted, only the default team is listed, and it becomes current with
        // its four rows.
        assertEquals(1, set.classAdapter.getCount());
        assertEquals("默认", set.appData.currentTeam.label);
        assertEquals(4, set.settingsLayout.getChildCount());
    }

    @Test
    public void compareToggleRefusesBadTeamSets() {
        // Every step seeds into the same database, so later steps also see earlier teams. B's args
        // are "0" and so hold no cycle.
        String[][] steps = {{}, {"A"}, {"B"}, {"C", "D", "E", "F", "G"}};
        String[] toasts = {"请先加入班组", "同时可显示班组数量为2-6", "班组B无周期排班", "同时可显示班组数量为2-6"};
        for (int i = 0; i < steps.length; i++) {
            for (String n : steps[i]) seed(n, n.equals("B") ? "0" : P);
            SetActivity set = build(SetActivity.class, null);
            set.compareToggle.performClick();
            assertEquals(toasts[i], toast());
            // On every refusal the toggle stays unchecked and "teamcompare" stays false.
            assertFalse(set.compareToggle.isChecked());
            assertFalse(sp.getBoolean("teamcompare", true));
        }
    }

    /** A view's centre in its window. */
    static int[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates match what `dispatchTouchEvent` on the activity expects.
        return new int[]{at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
    }

    /** A finger's touch, dispatched through the activity's window. */
    static void touch(Activity a, int action, int[] at, long down) {
        // All events of one gesture share the same down time `down`.
        a.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0));
    }

    @Test
    public void dragOrderKeptAsTeamSortStringAndUsedByCalendar() {
        for (String n : new String[]{"A", "B", "C", "D"}) seed(n, P);
        SetActivity set = openSet();
        DragGridView grid = set.sortView;
        ((ScrollView) grid.getParent().getParent()).scrollTo(0, grid.getBottom());
        assertEquals(4, grid.getChildCount());
        // The drag goes from the fourth cell to the first.
        int[] at = centre(grid.getChildAt(3)), drop = centre(grid.getChildAt(0));
        long t = SystemClock.uptimeMillis();
        touch(set, MotionEvent.ACTION_DOWN, at, t);
        // Holding past the tap and long-press timeouts starts the drag.
        idleFor(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout());
        assertTrue(grid.isDragging);
        // the finger moves up to the first row a few px a frame, within the settings' ScrollView
        while (at[1] > drop[1]) {
            // The finger moves 4 px per step and never passes the drop point. 16 ms are idled per
            // step, about one frame.
            at[1] = Math.max(drop[1], at[1] - 4);
            touch(set, MotionEvent.ACTION_MOVE, at, t);
            idleFor(16);
        }
        touch(set, MotionEvent.ACTION_UP, drop, t);
        assertFalse(grid.isDragging);
        // Once the finger lifts, the drag image's tag reads 0 and no cell stays selected.
        assertEquals(0, grid.dragImage.getTag());
        assertEquals(-1, set.sortAdapter.selectedPosition);
        // D moves to the front and the others shift down one.
        assertEquals(Arrays.asList("D", "A", "B", "C"), set.appData.teamSortNames);
        set.compareToggle.performClick();
        assertTrue(set.compareToggle.isChecked());

        MainActivity next = saveAndRestart(set);
        // The order is saved as a comma-joined string of names.
        assertEquals("D,A,B,C", sp.getString("teamsortstring", null));
        assertTrue(adapter(next).teamCompare);
        CalendarMonthView v = todayMonth(next);
        int n = v.scheduleCells.size();
        // With comparison on, the last four schedule cells of the month follow the dragged order.
        for (int i = 0; i < 4; i++) assertEquals("DABC".substring(i, i + 1), v.scheduleCells.get(n - 4 + i).title);
    }

    @Test
    public void clearCacheEmptiesFilesAndCache() throws Exception {
        SetActivity set = openSet();
        File sub = new File(set.getFilesDir(), "d");
        // A nested directory with a file in it checks that clearing also removes subdirectories.
        assertTrue(sub.mkdirs());
        assertTrue(new File(sub, "f").createNewFile());
        assertTrue(new File(set.getCacheDir(), "c").createNewFile());
        set.clearButton.performClick();
        assertEquals(0, set.getFilesDir().list().length);
        assertEquals(0, set.getCacheDir().list().length);
        assertEquals("清理完成", toast());
    }

    @Test
    public void customTypesSavedAndListedByDayDialogAfterNewStart() {
        SetActivity set = openSet();
        set.onOptionsItemSelected(new RoboMenuItem(R.id.action_custom));
        Intent i = shadowOf(set).getNextStartedActivity();
        CustomSetActivity cs = build(CustomSetActivity.class, i);
        ViewGroup list = cs.customList;
        // The custom-type list starts with three entries.
        assertEquals(3, list.getChildCount());
        assertEquals("夜班", ((EditText) list.getChildAt(0).findViewById(R.id.customtype)).getText().toString());
        ((EditText) list.getChildAt(0).findViewById(R.id.customtype)).setText("大夜");
        ((Spinner) list.getChildAt(0).findViewById(R.id.customcolor)).setSelection(5);
        ((ViewGroup) list.getChildAt(1)).getChildAt(2).performClick();
        ViewGroup root = (ViewGroup) list.getParent().getParent();
        // The second-to-last child of the screen's root adds a new entry, which takes position 2.
        root.getChildAt(root.getChildCount() - 2).performClick();
        ((EditText) list.getChildAt(2).findViewById(R.id.customtype)).setText("培训学习班");
        ((Spinner) list.getChildAt(2).findViewById(R.id.customcolor)).setSelection(7);
        cs.findViewById(R.id.savecustom).performClick();
        assertTrue(cs.isFinishing());
        TeamStore store = TeamStore.getInstance();
        // The five-character type is stored as its first four characters. Order follows the list
        // as left after the delete and add.
        assertEquals(Arrays.asList("大夜", "白班", "培训学习"), store.types);
        assertEquals(Arrays.asList(5, 2, 7), store.colors);
        // The preference "customsets" holds exactly the store's JSON form.
        assertEquals(store.toJsonString(), sp.getString("customsets", null));

        AppTestSupport.reset();
        MonthAdapter a = adapter(build(MainActivity.class, null));
        // After a reset, a new calendar's day dialog lists the three saved types in the same
        // order.
        assertEquals(3, a.observer.getCount());
        for (int k = 0; k < 3; k++) {
            View item = a.observer.getView(k, null, null);
            assertEquals(store.types.get(k), ((TextView) item.findViewById(R.id.tvcaitem)).getText().toString());
        }
    }
}
