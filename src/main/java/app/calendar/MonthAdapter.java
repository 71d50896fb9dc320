/*
 * Backs a list that shows one calendar view per month. The constructor copies display settings
 * from the "setting" preferences into itself and into the shared TeamStore. When "setted" is
 * nonzero, it also rebuilds the store's team lists from the teams table, ordering the compare
 * teams by a comma-separated name string. getView fills a reused CalendarMonthView with the year,
 * month, today marker, first-weekday offset, day count and row count for a position. That view's
 * day clicks go to a DayClickHandler.
 */
package app.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import handlers.DayClickHandler;

/**
 * Adapter with one item per month, from startCalendar's month through endCalendar's month
 * inclusive. Each item is a CalendarMonthView, reused across positions.
 */
public final class MonthAdapter extends BaseAdapter {
    /**
     * Both bounds start at the current moment, so getCount returns 1 until a caller moves them.
     */
    public final Calendar startCalendar = Calendar.getInstance();
    public final Calendar endCalendar = Calendar.getInstance();
    /**
     * Built last in the constructor. TeamSpinnerListener calls notifyDataSetChanged on it after
     * the type list changes.
     */
    public final SpinnerItemAdapter observer;
    public final Context context;
    public boolean showWord;
    public final boolean teamCompare;
    public final TeamStore data;
    public final int infoColor;
    public String teamSortString;
    public int firstDayOfWeek;
    public final boolean showHolidayMark;
    public Calendar today;
    public final DayClickHandler clickHandler;
    public final ColorStateList textColor;

    public MonthAdapter(Context context) {
        showWord = true;
        data = TeamStore.getInstance();
        // These field defaults are overwritten by the preference reads below.
        teamSortString = "-1";
        today = Calendar.getInstance();
        textColor = ColorStateList.valueOf(0xff000000);
        clickHandler = new DayClickHandler(4, this);
        firstDayOfWeek = Calendar.MONDAY;
        this.context = context;
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        int setted = sp.getInt("setted", 0);
        showWord = sp.getBoolean("showword", true);
        teamCompare = sp.getBoolean("teamcompare", false);
        data.showCircle = sp.getBoolean("showcircle", true);
        infoColor = sp.getInt("infocolor", 4);
        // The stored "dow" is one less than the Calendar weekday. The default 1 gives 2,
        // Calendar.MONDAY. A stored value outside 0 to 6 falls outside 1 to 7, and getView then
        // uses the calendar's own first day.
        firstDayOfWeek = sp.getInt("dow", 1) + 1;
        data.showWorkRest = sp.getBoolean("tiaoxiu", true);
        teamSortString = sp.getString("teamsortstring", "-1");
        Log.d("SimpleMonthAdapter", "teamsortlist sp" + teamSortString);
        // "shc" defaults to 1 here, so showHolidayMark is true when the key is absent. The same
        // key is read again below with default 0 for currentTeam.showCustom.
        showHolidayMark = sp.getInt("shc", 1) == 1;
        // When "setted" is 0, the singleton keeps whatever team and lists it already held.
        if (setted != 0) {
            data.currentTeam = new ShiftConfig();
            data.currentTeam.label = sp.getString("teamname", "\u9ed8\u8ba4");
            data.currentTeam.shiftJson = sp.getString("calendar", "0");
            data.currentTeam.offset = sp.getInt("offset", 0);
            data.currentTeam.showCustom = sp.getInt("shc", 0);
            data.currentTeam.compare = sp.getInt("comp", 0);
            data.currentTeam.parseShifts();
            BackInfoDbHelper helper = BackInfoDbHelper.getInstance(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                // The store is a singleton, so all five lists are cleared first. Without this,
                // building a second adapter would append duplicate teams.
                data.teamList.clear();
                data.teamNames.clear();
                data.compareTeams.clear();
                data.sortedTeams.clear();
                data.teamSortNames.clear();
                // Columns are read by index, from 1 for teamname through 5 for comp. The id at
                // index 0 is not read.
                Cursor cursor = db.rawQuery("select id,teamname,teamargs,teamoffset,shc,comp from teams", null);
                int rowCount = cursor.getCount();
                if (rowCount > 0) {
                    for (int row = 0; row < rowCount; row++) {
                        cursor.moveToPosition(row);
                        ShiftConfig team = new ShiftConfig();
                        team.label = cursor.getString(1);
                        team.shiftJson = cursor.getString(2);
                        team.offset = cursor.getInt(3);
                        team.showCustom = cursor.getInt(4);
                        team.compare = cursor.getInt(5);
                        team.parseShifts();
                        data.teamList.add(team);
                        if (team.compare == 1) {
                            data.compareTeams.add(team);
                        }
                        data.teamNames.add(team.label);
                    }
                    Log.d("SimpleMonthAdapter", "teamsortstring=" + teamSortString);
                    // With no sort string ("-1" or empty), the compare teams are taken in table
                    // order.
                    if (teamSortString.equals("-1") || teamSortString.equals("")) {
                        Log.d("SimpleMonthAdapter", "\u65e0\u6392\u5e8f");
                        for (ShiftConfig compTeam : (CopyOnWriteArrayList<ShiftConfig>) data.compareTeams) {
                            data.sortedTeams.add(compTeam);
                            data.teamSortNames.add(compTeam.label);
                        }
                    } else {
                        // Each name in order adds every compare team with that label and marks it
                        // dirty. The next loop then appends the unplaced compare teams in table
                        // order. For example, the string "B,A" with compare teams A, B, C gives B,
                        // A, C.
                        List<String> sortList = new ArrayList(Arrays.asList(teamSortString.split(",")));
                        for (String sortName : sortList) {
                            for (ShiftConfig compTeam : (CopyOnWriteArrayList<ShiftConfig>) data.compareTeams) {
                                if (compTeam.label.equals(sortName)) {
                                    data.sortedTeams.add(compTeam);
                                    compTeam.dirty = true;
                                    data.teamSortNames.add(compTeam.label);
                                }
                            }
                        }
                        for (ShiftConfig compTeam : (CopyOnWriteArrayList<ShiftConfig>) data.compareTeams) {
                            if (!compTeam.dirty) {
                                data.sortedTeams.add(compTeam);
                                compTeam.dirty = true;
                                data.teamSortNames.add(compTeam.label);
                            }
                        }
                    }
                    Log.d("TEST AD", "mydata.teamsortlist=" + data.teamSortNames.toString());
                }
                cursor.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        observer = new SpinnerItemAdapter(this, this.context, 1);
    }

    @Override
    public final int getCount() {
        // Calendar.MONTH is zero-based. E.g. start Nov 2023 (10), end Feb 2024 (1):
        // 1*12 + (1 - 10) + 1 = 4 months.
        int yearSpan = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
        int monthSpan = endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);
        return yearSpan * 12 + monthSpan + 1;
    }

    @Override
    public final Object getItem(int position) {
        // Items exist only as views built in getView, so there is no backing object to return.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CalendarMonthView monthView;
        // Recycled views already have their layout, click handler and colours, so only new views
        // are set up here.
        if (convertView != null) {
            monthView = (CalendarMonthView) convertView;
        } else {
            monthView = new CalendarMonthView(this, context);
            monthView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            monthView.setClickable(true);
            monthView.selectionListener = clickHandler;
            if (textColor != null) {
                monthView.setTextColors(textColor);
            }
        }
        final CalendarMonthView view = monthView;

        int daysInWeek = view.daysPerWeek;
        // Counts months forward from the start month. For example, with a start of November 2023
        // (month 10) and position 3: (3 + 10) % 12 = 1 and 13 / 12 + 2023 = 2024, giving February
        // 2024.
        final int month = (position + startCalendar.get(Calendar.MONTH)) % 12;
        final int year = (position + startCalendar.get(Calendar.MONTH)) / 12 + startCalendar.get(Calendar.YEAR);
        final int day;
        // highlightDay is -1 unless today falls in this month.
        if ((today.get(Calendar.YEAR) != year || today.get(Calendar.MONTH) != month)) {
            day = -1;
        } else {
            day = today.get(Calendar.DAY_OF_MONTH);
        }
        // Set to the six-row maximum before the real row count is computed below.
        view.rowCount = 6;
        view.requestLayout();
        final Calendar calendar = view.calendar;
        view.highlightDay = day;
        // For any non-negative position, the month is 0 to 11 here, so the range check always
        // passes.
        if (month >= 0 && month <= 11) {
            view.month = month;
        }
        view.year = year;
        // Time.month is zero-based like Calendar.MONTH, and Time.monthDay is one-based, so both
        // compare directly with the view's values.
        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        view.hasHover = false;
        view.hoverDay = -1;
        // Moves the calendar to the 1st of the displayed month; DAY_OF_WEEK then gives the weekday
        // of the 1st, 1 = Sunday.
        calendar.set(Calendar.MONTH, view.month);
        calendar.set(Calendar.YEAR, view.year);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        view.startOffset = calendar.get(Calendar.DAY_OF_WEEK);
        // The preference value is used only when it is a valid Calendar weekday, from 1 (Sunday)
        // to 7.
        if (firstDayOfWeek >= 1 && firstDayOfWeek <= 7) {
            view.firstDayOfWeek = firstDayOfWeek;
        } else {
            view.firstDayOfWeek = calendar.getFirstDayOfWeek();
        }
        int daysInMonth;
        switch (view.month) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                daysInMonth = 31;
                break;
            case 1:
                // February length comes only from year % 4; for example, 2024 gives 29 and 2023
                // gives 28.
                daysInMonth = view.year % 4 == 0 ? 29 : 28;
                break;
            case 3:
            case 5:
            case 8:
            case 10:
                daysInMonth = 30;
                break;
            default:
                throw new IllegalArgumentException("Invalid Month");
        }
        view.daysInMonth = daysInMonth;
        // Marks today as the hover day; this matches only in the month that contains the current
        // date.
        for (int i = 0; i < view.daysInMonth; i++) {
            int currentDay = i + 1;
            if ((view.year == today.year && view.month == today.month)
                    && currentDay == today.monthDay) {
                view.hasHover = true;
                view.hoverDay = currentDay;
            }
        }
        int startOffset = view.startOffset;
        int dayOfWeek = view.firstDayOfWeek;
        // The leading blank cells equal startOffset minus the first weekday, wrapped by a week.
        // For example, if the 1st is a Sunday (1) and weeks start Monday (2), then 1 + 7 − 2 = 6
        // blanks. With 31 days, p = 37, and 37 / 7 = 5 remainder 2, so there are 6 rows.
        if (startOffset < dayOfWeek) {
            startOffset += daysInWeek;
        }
        int p = (startOffset - dayOfWeek) + view.daysInMonth;
        int rows = p / daysInWeek;
        view.rowCount = rows + (p % daysInWeek > 0 ? 1 : 0);
        // The year and month are joined with no separator; February 2024 gives "m20241".
        view.tableName = "m" + view.year + view.month;
        view.invalidate();

        return view;
    }

    @Override
    public final boolean hasStableIds() {
        // The id always equals the position, so ids stay fixed for the same month range.
        return true;
    }
}
