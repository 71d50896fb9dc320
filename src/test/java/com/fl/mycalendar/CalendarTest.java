/*
 * Drives MainActivity under Robolectric and reads what its month views hold and draw.
 * RecordingCanvas captures each drawText call as "text#colour", so the assertions compare drawn
 * strings with the shift names and ColorPalette entries they expect. Helpers find or scroll to a
 * month view, tap a day cell at computed coordinates, and write or read the per-month tables of
 * the BackInfoDbHelper database directly. Before each test, setUp resets the app's singletons and
 * sets policyshowed to 1.
 */
package com.fl.mycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import app.calendar.BackInfoDbHelper;
import app.calendar.CalendarMonthView;
import app.calendar.ColorPalette;
import app.calendar.DayPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The month calendar of MainActivity: shifts, selection, the day dialog, comparison and marks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalendarTest {
    /**
     * The default 12-day cycle: four day shifts, two rests, four night shifts and two rests.
     * DEFAULT_COLORS holds the ColorPalette index for the entry at the same position.
     */
    static final String[] DEFAULT_NAMES = {"白班", "白班", "白班", "白班", "休息", "休息", "夜班", "夜班", "夜班", "夜班", "休息", "休息"};
    static final int[] DEFAULT_COLORS = {2, 2, 2, 2, 0, 0, 1, 1, 1, 1, 0, 0};

    /** Records the texts a month view draws, with the colour of each. */
    static final class RecordingCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();

        RecordingCanvas() {
            // drawText is overridden, so text never reaches the bitmap. The bitmap only gives the
            // rest of the drawing a surface of a phone-like size.
            super(Bitmap.createBitmap(720, 1400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // The colour is the paint's packed ARGB int, so expected values are written as ints,
            // such as ColorPalette.colors entries or hex literals.
            texts.add(text + "#" + paint.getColor());
        }
    }

    LocalDate today;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        AppTestSupport.prefs().edit().putInt("policyshowed", 1).commit();
        today = LocalDate.now();
    }

    MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName())).setup().get();
        // Idling the main looper for 100 ms runs the tasks posted during setup before a test reads
        // any view.
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static DayPickerView picker(MainActivity main) {
        // The calendar container's first child is the DayPickerView that lists the months.
        return (DayPickerView) main.calendarView.getChildAt(0);
    }

    /** The month view on screen for the given month, scrolled to if needed. */
    static CalendarMonthView month(MainActivity main, int year, int month) {
        DayPickerView picker = picker(main);
        // Two passes are made. The first looks among the month views already laid out; if the
        // month is not there, the list is scrolled to it and searched once more.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < picker.getChildCount(); i++) {
                CalendarMonthView v = (CalendarMonthView) picker.getChildAt(i);
                if (v.year == year && v.month == month) {
                    return v;
                }
            }
            // Adapter positions count months from January 1980 with a 0-based month. For example,
            // 2021 with month 0 gives (2021 - 1980) * 12 + 0 = 492.
            picker.setSelection((year - 1980) * 12 + month);
            idle();
        }
        throw new AssertionError("month not shown: " + year + "-" + (month + 1));
    }

    static CalendarMonthView todayMonth(MainActivity main, LocalDate day) {
        // Converts java.time's 1-based month to the view's 0-based month.
        return month(main, day.getYear(), day.getMonthValue() - 1);
    }

    static RecordingCanvas draw(CalendarMonthView v) {
        RecordingCanvas canvas = new RecordingCanvas();
        v.draw(canvas);
        return canvas;
    }

    /** Taps a day cell the way a finger does, at the centre of the cell. */
    static void tap(CalendarMonthView v, int day) {
        // Works out the column of day 1 from startOffset and firstDayOfWeek, adding 7 when
        // startOffset is smaller so the column is never negative. For example, startOffset 1 and
        // firstDayOfWeek 2 give 1 + 7 - 2 = 6.
        int first = v.startOffset < v.firstDayOfWeek ? v.startOffset + 7 - v.firstDayOfWeek : v.startOffset - v.firstDayOfWeek;
        int pos = first + day - 1;
        // The cell centre is column pos % 7 and row pos / 7, each plus half a cell, with rows
        // starting below the month label. Day 10 with a first column of 6 gives pos 15, which is
        // column 1, row 2.
        float x = (pos % 7 + 0.5f) * v.viewWidth / 7;
        float y = v.monthLabelHeight + (pos / 7 + 0.5f) * v.rowHeight;
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is dispatched, and the tests rely on the month view reacting to the up
        // event alone.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(up);
        up.recycle();
        idle();
    }

    static String shiftOf(LocalDate day) {
        // toEpochDay() % 12 places a day in the cycle, counted from epoch day 0. For example,
        // epoch day 19724 gives 19724 % 12 = 8, which is 夜班 with colour index 1.
        return DEFAULT_NAMES[(int) (day.toEpochDay() % 12)] + "#" + ColorPalette.colors[DEFAULT_COLORS[(int) (day.toEpochDay() % 12)]];
    }

    @Test
    public void opensOnTodayWithTheDefaultPattern() {
        MainActivity main = startMain();
        // With no saved pattern, the app announces in a toast that it is showing the default
        // schedule.
        assertEquals("当前显示默认排班，请到设置界面进行排班设置", ShadowToast.getTextOfLatestToast());
        DayPickerView picker = picker(main);
        assertEquals(today.getDayOfMonth(), picker.adapter.today.get(java.util.Calendar.DAY_OF_MONTH));
        CalendarMonthView v = todayMonth(main, today);
        assertEquals(today.getDayOfMonth(), v.highlightDay);
        List<String> texts = draw(v).texts;
        // each day of the month carries its shift of the 4-2-4-2 cycle in its palette colour
        int count = 0;
        for (int d = 1; d <= today.lengthOfMonth(); d++) {
            // cellInfo keeps each day's shift type and palette index at index day - 1.
            assertEquals(shiftOf(today.withDayOfMonth(d)), v.cellInfo.types[d - 1] + "#" + ColorPalette.colors[v.cellInfo.colors[d - 1]]);
        }
        for (String t : texts) {
            if (t.startsWith("白班#") || t.startsWith("休息#") || t.startsWith("夜班#")) count++;
        }
        // Counts only whole shift names followed by their colour; each day draws exactly one, so
        // the total equals the month's length.
        assertEquals(today.lengthOfMonth(), count);
        assertTrue(texts.contains(shiftOf(today)));
    }

    @Test
    public void todayActionBringsBackTodaysMonth() {
        MainActivity main = startMain();
        DayPickerView picker = picker(main);
        // Tapping a day in another month moves the adapter's selected day there. The today action
        // must then restore both the selected day and the scroll position.
        CalendarMonthView other = month(main, 2021, 0);
        tap(other, 5);
        assertEquals(2021, picker.adapter.today.get(java.util.Calendar.YEAR));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_today));
        idle();
        assertEquals(today.getDayOfYear(), picker.adapter.today.get(java.util.Calendar.DAY_OF_YEAR));
        // The first visible position must be today's month index, counted from January 1980.
        assertEquals((today.getYear() - 1980) * 12 + today.getMonthValue() - 1, picker.getFirstVisiblePosition());
        assertEquals(today.getDayOfMonth(), todayMonth(main, today).highlightDay);
    }

    static void saveNote(LocalDate day, String info) {
        SQLiteDatabase db = BackInfoDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // There is one table per month, named m + year + 0-based month; year 2024 with month index
        // 2 gives m20242.
        String table = "m" + day.getYear() + (day.getMonthValue() - 1);
        db.execSQL("create table if not exists " + table + " (id integer primary key, day integer UNIQUE,position integer,info text,type text,color integer);");
        ContentValues cv = new ContentValues();
        cv.put("day", day.getDayOfMonth());
        // position and color set to -1, with an empty type, are the values the reset test at 484
        // also expects. Only the note carries content.
        cv.put("position", -1);
        cv.put("info", info);
        cv.put("type", "");
        cv.put("color", -1);
        // replace keeps one row per day, because the day column is UNIQUE.
        db.replace(table, null, cv);
    }

    @Test
    public void tapSelectsADayAndShowsItsNote() {
        // Picks a day three days away that stays inside the current month: three days earlier when
        // the date allows, otherwise three days later, which is day 6 at most.
        LocalDate noted = today.getDayOfMonth() > 3 ? today.minusDays(3) : today.plusDays(3);
        saveNote(noted, "带饭");
        MainActivity main = startMain();
        CalendarMonthView v = todayMonth(main, today);
        tap(v, noted.getDayOfMonth());
        v = todayMonth(main, today);
        assertEquals(noted.getDayOfMonth(), v.highlightDay);
        draw(v);
        assertEquals(View.VISIBLE, main.backgroundLayout.getVisibility());
        String panel = main.backTextView.getText().toString();
        // The panel shows the distance of 3 days and whether the noted day comes before or after
        // today, then the note on its last line.
        assertTrue(panel, panel.contains(noted.getDayOfMonth() + "日3     " + (noted.isBefore(today) ? "天前" : "天后")));
        assertTrue(panel.endsWith("\n带饭"));
        // One second passes before the next tap, as openDayDialog also waits before its taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(v, today.getDayOfMonth());
        draw(todayMonth(main, today));
        assertEquals(View.GONE, main.backgroundLayout.getVisibility());
    }

    /**
     * Two taps on the same day are needed: the first selects it and the second opens its dialog.
     * The month view is looked up again before the second tap.
     */
    static AlertDialog openDayDialog(MainActivity main, int day) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CalendarMonthView v = todayMonth(main, LocalDate.now());
        draw(v);
        tap(v, day);
        tap(todayMonth(main, LocalDate.now()), day);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Returns the info, type and color of the day's row, or null when either the row or the
     * month's table does not exist.
     */
    static String[] savedRow(LocalDate day) {
        SQLiteDatabase db = BackInfoDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        try (Cursor c = db.rawQuery("select info,type,color from m" + day.getYear() + (day.getMonthValue() - 1)
                + " where day=?", new String[]{String.valueOf(day.getDayOfMonth())})) {
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), c.getString(2)} : null;
        } catch (android.database.sqlite.SQLiteException noTable) {
            return null;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn
    public void secondTapEditsTheDay() {
        MainActivity main = startMain();
        int d = today.getDayOfMonth();
        // unchanged note and type save nothing
        AlertDialog dialog = openDayDialog(main, d);
        // The custom-edit button starts CustomSetActivity; the test then still confirms the same
        // dialog.
        dialog.findViewById(R.id.bteditcustom).performClick();
        assertEquals(CustomSetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(null, savedRow(today));

        // a note and another shift type are saved, and the month shows that shift
        dialog = openDayDialog(main, d);
        String scheduled = DEFAULT_NAMES[(int) (today.toEpochDay() % 12)];
        // Chooses a shift type other than the scheduled one, so saving has a real change to
        // record.
        String other = scheduled.equals("夜班") ? "白班" : "夜班";
        ((EditText) dialog.findViewById(R.id.addcontent)).setText("加班");
        Spinner types = dialog.findViewById(R.id.editcalendar);
        // Spinner positions follow the order of teamStore.types.
        types.setSelection(main.teamStore.types.indexOf(other));
        idle();
        // The chosen type's name must fit its view at this screen size; native graphics mode makes
        // the measurement real.
        AppTestSupport.assertShowsWhole(types.getSelectedView().findViewById(R.id.tvcaitem));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        String[] row = savedRow(today);
        assertEquals("加班", row[0]);
        assertEquals(other, row[1]);
        CalendarMonthView v = todayMonth(main, today);
        assertTrue(draw(v).texts.contains(other + "#" + ColorPalette.colors[Integer.parseInt(row[2])]));

        // 重置 puts the scheduled shift back and keeps the note
        dialog = openDayDialog(main, d);
        dialog.findViewById(R.id.btreset).performClick();
        idle();
        assertEquals("-1", savedRow(today)[2]);
        assertEquals("加班", savedRow(today)[0]);
        assertEquals(scheduled, todayMonth(main, today).cellInfo.types[d - 1]);

        // 删除备注 removes the note, and with it the row
        dialog = openDayDialog(main, d);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(null, savedRow(today));
    }

    @Test
    public void comparedTeamsShowTheirInitialsInTheSavedOrder() {
        SQLiteDatabase db = BackInfoDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Creates the teams table if it is absent, so two teams can be written before the app
        // starts.
        db.execSQL("create table if not exists teams (id integer primary key, teamname text UNIQUE,teamargs text,teamoffset integer,shc integer,comp interger);");
        // A two-day pattern with one 白 day at palette index 2 and one 休 day at index 5. The
        // teamoffset of 1 puts 乙班 one day out of step with 甲班.
        String pattern = "[{\"type\":\"白\",\"color\":2,\"days\":1},{\"type\":\"休\",\"color\":5,\"days\":1}]";
        for (String[] team : new String[][]{{"甲班", "0"}, {"乙班", "1"}}) {
            ContentValues cv = new ContentValues();
            cv.put("teamname", team[0]);
            cv.put("teamargs", pattern);
            cv.put("teamoffset", Integer.parseInt(team[1]));
            cv.put("shc", 1);
            cv.put("comp", 1);
            db.replace("teams", null, cv);
        }
        // teamsortstring lists 乙班 before 甲班, the reverse of the insertion order, so the drawn
        // order must come from this setting.
        AppTestSupport.prefs().edit().putInt("setted", 1).putString("calendar", pattern).putString("teamname", "甲班")
                .putInt("comp", 1).putBoolean("teamcompare", true).putString("teamsortstring", "乙班,甲班").commit();
        MainActivity main = startMain();
        CalendarMonthView v = todayMonth(main, today);
        draw(v);
        List<String> texts = draw(v).texts;
        // a redraw keeps one cell list a team
        assertEquals(2, v.scheduleCells.size());
        // Each team's shift today follows the parity of the epoch day. On an even day 甲班 has index
        // 2, and 乙班, one day later in the cycle, has index 5.
        boolean even = today.toEpochDay() % 2 == 0;
        int yi = ColorPalette.colors[even ? 5 : 2];
        int jia = ColorPalette.colors[even ? 2 : 5];
        // the day number is followed by each compared team's initial in the saved order
        int cell = texts.indexOf(today.getDayOfMonth() + "#" + new Paint().getColor());
        assertEquals("乙#" + yi, texts.get(cell + 1));
        assertEquals("甲#" + jia, texts.get(cell + 2));
    }

    @Test
    public void workRestMarksFollowTheSetting() {
        MainActivity main = startMain();
        List<String> texts = draw(month(main, 2024, 1)).texts;
        // For month(main, 2024, 1), with tiaoxiu left unset, the view draws 8 休 marks and 2 班
        // marks.
        assertEquals(8, count(texts, "休#"));
        assertEquals(2, count(texts, "班#"));
        // Turning tiaoxiu off and starting a fresh activity removes all of the marks.
        AppTestSupport.prefs().edit().putBoolean("tiaoxiu", false).commit();
        main = startMain();
        texts = draw(month(main, 2024, 1)).texts;
        assertEquals(0, count(texts, "休#") + count(texts, "班#"));
    }

    @Test
    public void dayCellsNameLunarDaysFestivalsAndTerms() {
        List<String> texts = draw(month(startMain(), 2024, 1)).texts;
        // 春节 is drawn in its own colour, while the other day names here use 0xFF555555.
        assertTrue(texts.contains("春节#" + 0xFFCD8500));
        assertTrue(texts.contains("除夕#" + 0xFF555555));
        assertTrue(texts.contains("立春#" + 0xFF555555));
        assertTrue(texts.contains("元宵节#" + 0xFF555555));
        assertTrue(texts.contains("初二#" + 0xFF555555));
    }

    /**
     * Counts texts by prefix. Since every text ends in "#colour", "休#" matches only a lone 休 and
     * "班#" only a lone 班, never 白班.
     */
    static int count(List<String> texts, String prefix) {
        int n = 0;
        for (String t : texts) if (t.startsWith(prefix)) n++;
        return n;
    }
}
