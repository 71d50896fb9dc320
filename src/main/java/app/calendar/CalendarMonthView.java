/*
 * Draws one month of a shift-work calendar as a custom view and lets the user add a note or a
 * shift change to a day. onDraw paints the month title and weekday labels, then drawDays lays the
 * days out on a seven-column grid. For each day it works out the current team's shift from the
 * team's repeating cycle, or every team's shift in comparison mode. It also draws saved per-day
 * records from a SQLite table, a lunar-calendar label and optional rest/work marks. Touches map
 * back to a grid cell: a quick second tap on the same day opens an edit dialog, and records go
 * through saveDay, deleteDay and loadRecords on the table named by tableName.
 */
package app.calendar;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fl.mycalendar.MainActivity;
import com.fl.mycalendar.R;
import handlers.DayClickHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CalendarMonthView extends View {
    public final MainActivity activity;
    public final BackInfoDbHelper dbHelper;
    /**
     * Names checked when picking and colouring the lunar label in drawDays; a label found in this
     * list wins over other candidates and is painted in the holiday colour.
     */
    public final List<String> holidayNames = Arrays.asList("春节", "清明节", "劳动节", "端午节", "中秋节", "国庆节", "元旦");
    /**
     * Raw offset only, without daylight saving; it is added to UTC millis so that dividing by
     * 86400000 counts local days rather than UTC days.
     */
    public final long timeZoneOffset = TimeZone.getDefault().getRawOffset();
    /**
     * Local day index of today, computed once when the view is built, so it stays fixed for the
     * life of the view; showDayInfo counts days before or after it.
     */
    public final long todayEpochDay = (Calendar.getInstance().getTimeInMillis() + timeZoneOffset) / 86400000L;
    public final Paint dayPaint;
    public final Paint lunarPaint;
    public final Paint borderPaint;
    public final Paint labelPaint;
    public final int compTextSize;
    public final int spaceSize;
    public final int infoDotDistance;
    public final int lunarTextSize;
    public final MonthAdapter settings;
    public final Paint restPaint;
    public final int smallTextSize;
    public final int smallerTextSize;
    public final int infoSize;
    public final int customSize;
    public final int customSize2;
    public final int restCircleSize;
    public final Paint restCirclePaint;
    public final int circleSize;
    public final int dayNumberSize;
    /**
     * Set to true in the constructor and never changed, so setAccessibilityDelegate always ignores
     * the delegate it is given.
     */
    public final boolean delegateBlocked;
    /**
     * Saved records for the month being drawn, indexed by day minus one; null when the table does
     * not exist. Each drawDays call reloads it through loadRecords.
     */
    public TeamSlot[] dayRecords;
    public final int weekLabelTextSize;
    public final int selectCircleRadius;
    public final Paint weekLabelPaint;
    public final Paint selectFillPaint;
    public final Paint selectStrokePaint;
    public final Paint titlePaint;
    public final Calendar calendar;
    public final Calendar weekCalendar;
    public final StringBuilder formatBuilder;
    public final Formatter formatter;
    /**
     * Calendar.DAY_OF_WEEK value shown in the leftmost column; together with startOffset it
     * decides which column day 1 falls in.
     */
    public int firstDayOfWeek;
    public int month;
    public int year;
    /**
     * When set, its adapter gets the tapped date as its new today, but only if that date lies
     * between the adapter's start and end calendars.
     */
    public DayClickHandler selectionListener;
    public final int monthLabelHeight;
    public int rowHeight;
    /**
     * hasHover and hoverDay together pick the day drawn with the filled, translucent circle; both
     * must match for it to be drawn.
     */
    public boolean hasHover;
    public int hoverDay;
    public final int daysPerWeek;
    public int viewWidth;
    public int daysInMonth;
    /**
     * Day-of-week value of the month's first day, compared with firstDayOfWeek to find day 1's
     * column in both drawDays and onTouchEvent.
     */
    public int startOffset;
    public int rowCount;
    public int textColor;
    public String tableName;
    public SimpleDateFormat weekdayFormat;
    /**
     * Day drawn with the stroked circle; drawing it also calls showDayInfo, so the note panel
     * follows this day. -1 selects none.
     */
    public int highlightDay;
    public final TeamStore state;
    /**
     * clickTimes and clickDays move in step and hold at most the last two taps, used to spot a
     * quick second tap on the same day.
     */
    public final ArrayList<Long> clickTimes;
    public final ArrayList<Integer> clickDays;
    /**
     * Per-day shift names, palette indexes and shift indexes of the current team for the month
     * last drawn; onTouchEvent reads it when opening the dialog, so a draw must come first.
     */
    public final ShiftSchedule cellInfo;
    /**
     * One entry per team in comparison mode, in the order of the team list, each holding that
     * team's palette index for every day.
     */
    public final ArrayList<ShiftSchedule> scheduleCells;

    /**
     * Reads every size from dimension resources, builds the paints, and links the view to the
     * hosting MainActivity, whose context it must be given or the cast fails.
     */
    public CalendarMonthView(MonthAdapter settings, Context context) {
        super(context, null, android.R.attr.datePickerStyle);
        clickTimes = new ArrayList<>();
        clickDays = new ArrayList<>();

        // Placeholder value; it is replaced a few lines below by the height worked out from
        // resources.
        rowHeight = 32;
        hasHover = false;
        highlightDay = -1;
        hoverDay = -1;
        firstDayOfWeek = Calendar.SUNDAY;
        // Calendar.SATURDAY is 7, so this is the week length used for column wrapping; daysInMonth
        // starts at 7 until the real month length is set.
        daysPerWeek = Calendar.SATURDAY;
        daysInMonth = Calendar.SATURDAY;
        startOffset = 0;
        rowCount = 6;
        Resources res = context.getResources();
        calendar = Calendar.getInstance();
        weekCalendar = Calendar.getInstance();
        weekdayFormat = new SimpleDateFormat("E", Locale.getDefault());
        dbHelper = BackInfoDbHelper.getInstance(getContext());
        state = TeamStore.getInstance();
        cellInfo = new ShiftSchedule();
        scheduleCells = new ArrayList<>();
        formatBuilder = new StringBuilder(50);
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        weekLabelTextSize = res.getDimensionPixelSize(R.dimen.datepicker_week_label_text_size);
        circleSize = res.getDimensionPixelSize(R.dimen.circleSize);
        int circleWidth = res.getDimensionPixelSize(R.dimen.circle_width);
        infoSize = res.getDimensionPixelSize(R.dimen.info_size);
        restCircleSize = res.getDimensionPixelSize(R.dimen.restcircleSize);
        customSize = res.getDimensionPixelSize(R.dimen.customSize);
        customSize2 = res.getDimensionPixelSize(R.dimen.customSize2);
        smallTextSize = res.getDimensionPixelSize(R.dimen.scompTextSize);
        smallerTextSize = res.getDimensionPixelSize(R.dimen.sscompTextSize);
        spaceSize = res.getDimensionPixelSize(R.dimen.spaceSize);
        infoDotDistance = res.getDimensionPixelSize(R.dimen.infodot_distant);
        int monthHeaderSize = res.getDimensionPixelSize(R.dimen.datepicker_month_label_size_big);
        monthLabelHeight = res.getDimensionPixelOffset(R.dimen.datepicker_month_list_item_header_height_big);
        // Splits the height left under the header evenly over six week rows, the most a month can
        // span. For example, 660 px total with a 120 px header gives 90 px rows.
        rowHeight = (res.getDimensionPixelOffset(R.dimen.datepicker_view_animator_height_big) - monthLabelHeight) / 6;
        lunarTextSize = res.getDimensionPixelSize(R.dimen.lunarTextSize_big);
        selectCircleRadius = res.getDimensionPixelSize(R.dimen.datepicker_day_number_select_circle_radius_big);
        dayNumberSize = res.getDimensionPixelSize(R.dimen.datepicker_day_number_size_big);
        compTextSize = res.getDimensionPixelSize(R.dimen.compTextSize_big);
        // With this true, setAccessibilityDelegate below drops every delegate passed to it.
        delegateBlocked = true;
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        // textColor is still 0 at this point; setTextColors later gives the title and weekday
        // paints their real colour.
        titlePaint.setColor(textColor);
        titlePaint.setTextSize(monthHeaderSize);
        titlePaint.setTypeface(Typeface.create((String) null, Typeface.BOLD));
        titlePaint.setTextAlign(Align.CENTER);
        titlePaint.setStyle(Style.FILL);
        titlePaint.setFakeBoldText(true);
        weekLabelPaint = new Paint();
        weekLabelPaint.setAntiAlias(true);
        weekLabelPaint.setColor(textColor);
        weekLabelPaint.setTextSize(weekLabelTextSize);
        weekLabelPaint.setTextAlign(Align.CENTER);
        weekLabelPaint.setStyle(Style.FILL);
        weekLabelPaint.setFakeBoldText(true);
        selectFillPaint = new Paint();
        selectFillPaint.setAntiAlias(true);
        // This alpha is replaced when setTextColors sets the colour, since Paint.setColor also
        // sets alpha; setTextColors applies the alpha again afterwards.
        selectFillPaint.setAlpha(100);
        selectFillPaint.setTextAlign(Align.CENTER);
        selectFillPaint.setStyle(Style.FILL);
        selectStrokePaint = new Paint();
        selectStrokePaint.setAntiAlias(true);
        selectStrokePaint.setAlpha(100);
        selectStrokePaint.setTextAlign(Align.CENTER);
        selectStrokePaint.setStyle(Style.STROKE);
        selectStrokePaint.setStrokeWidth(circleWidth);
        dayPaint = new Paint();
        dayPaint.setAntiAlias(true);
        dayPaint.setTextSize(dayNumberSize);
        dayPaint.setTextAlign(Align.CENTER);
        dayPaint.setStyle(Style.FILL);
        dayPaint.setFakeBoldText(true);
        lunarPaint = new Paint();
        lunarPaint.setAntiAlias(true);
        lunarPaint.setStyle(Style.FILL);
        lunarPaint.setTextAlign(Align.CENTER);
        lunarPaint.setTextSize(lunarTextSize);
        lunarPaint.setFakeBoldText(true);
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Style.FILL);
        labelPaint.setTextAlign(Align.CENTER);
        labelPaint.setTextSize(lunarTextSize);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(circleWidth);
        restPaint = new Paint();
        restPaint.setAntiAlias(true);
        restPaint.setTextSize(smallerTextSize);
        restPaint.setTextAlign(Align.CENTER);
        restPaint.setStyle(Style.FILL);
        restPaint.setFakeBoldText(true);
        restCirclePaint = new Paint();
        restCirclePaint.setStyle(Style.STROKE);
        restCirclePaint.setStrokeWidth(2);
        activity = (MainActivity) getContext();
        this.settings = settings;
        // infoColor is an index into ColorPalette.colors; this colour is used for both the note
        // dot and the saved-shift ring in drawDays.
        borderPaint.setColor(ColorPalette.colors[this.settings.infoColor]);
    }


    /**
     * Draws every day cell, advancing a column counter and wrapping rows every seven columns. It
     * rebuilds cellInfo and reloads dayRecords each time, so the shift data read later by
     * onTouchEvent and showDayInfo comes from the latest draw.
     */
    public final void drawDays(Canvas canvas) {
        // Arrays are sized to the current month and replaced on each draw, so indexes run from 0
        // to daysInMonth minus one.
        int[] shiftIndices = new int[daysInMonth];
        cellInfo.days = shiftIndices;
        cellInfo.types = new String[daysInMonth];
        cellInfo.colors = new int[daysInMonth];
        ShiftConfig team = state.currentTeam;
        CopyOnWriteArrayList<ShiftConfig> teams = state.sortedTeams;
        // Only the first character of the team label is kept for the dialog title; an empty label
        // makes substring throw here.
        cellInfo.title = team.label.substring(0, 1);
        // Hits the database on every draw; the result is null when the month's table does not
        // exist.
        dayRecords = loadRecords(tableName);
        // Baseline of the first week row: half a row below the month header.
        int y = (rowHeight / 2 + monthLabelHeight);
        // Half of one column's width; a column's centre is an odd multiple of it. For example, 700
        // px wide gives 50, and column 2 is centred at 250.
        int dayWidthHalf = ((viewWidth / Calendar.SATURDAY) / 2);
        // Column of day 1. With startOffset 1 (Sunday) and firstDayOfWeek 2 (Monday) it is 1 + 7 -
        // 2 = 6, the last column; with startOffset 4 and firstDayOfWeek 1 it is 3.
        int col = startOffset < firstDayOfWeek ? (startOffset + daysPerWeek - firstDayOfWeek) : (startOffset - firstDayOfWeek);

        boolean allEnabled = true;
        for (ShiftConfig t : teams) if (!t.enabled) allEnabled = false;
        // Comparison mode needs the setting on, every team enabled and two to six teams, since the
        // switch below has layouts only for those counts.
        boolean compareEnabled = settings.teamCompare && allEnabled && teams.size() >= 2 && teams.size() <= 6;
        if (compareEnabled) {
            // Fresh entries each draw so each team's colour array lines up with the current sorted
            // team order.
            scheduleCells.clear();
            for (int t = 0; t < teams.size(); t++) {
                ShiftSchedule sw = new ShiftSchedule();
                // Sized for the longest month, so any daysInMonth up to 31 fits.
                sw.colors = new int[31];
                sw.title = teams.get(t).label.substring(0, 1);
                scheduleCells.add(sw);
            }
        } else {
            // labelPaint is also set to comparison sizes in the switch below, so the single-team
            // size and weight are set back here.
            labelPaint.setTextSize(lunarTextSize);
            labelPaint.setFakeBoldText(false);
        }
        for (int d = 1; d <= daysInMonth; d++) {
            // Centre of the day's column; the rest of the positions below are offsets from this
            // centre and from the row baseline y.
            int x = ((2 * col + 1) * dayWidthHalf);
            int dayNumberY = y - spaceSize;
            int shiftLabelX = x;
            int shiftLabelY = y + spaceSize + lunarTextSize;
            // The single-team dot sits below the lunar label, two spaces plus one radius further
            // down.
            int circleY = shiftLabelY + spaceSize * 2 + circleSize;
            int shiftLabelY1 = shiftLabelY + spaceSize * 2 + lunarTextSize;

            int circleY1 = dayNumberY - dayNumberSize;
            int circleX1 = x + infoDotDistance;
            int circleX2 = x + customSize2;
            int pancircleX = x + compTextSize;

            // Offsets spreading two or four compact labels around x. With compTextSize c they give
            // x - 0.5c, x - c, x + 0.5c, x - 1.5c and x + 1.5c.
            int shiftLabelX1 = x - compTextSize / 2;
            int shiftLabelX2 = x - compTextSize;
            int pancircleX1 = compTextSize / 2 + x;
            int pancircleX3 = shiftLabelX1 - compTextSize;
            int shiftLabelX2_1 = pancircleX1 + compTextSize;
            int circleY2 = dayNumberY - infoSize;
            int circleY3 = circleY2 - customSize / 2;

            // Drawing the highlighted day also fills or hides the activity's note panel through
            // showDayInfo.
            if (highlightDay == d) {
                canvas.drawCircle(x, dayNumberY, selectCircleRadius, selectStrokePaint);
                showDayInfo(d);
            }
            if (hasHover && hoverDay == d) {
                canvas.drawCircle(x, dayNumberY, selectCircleRadius, selectFillPaint);
            }
            String dayNum = String.format("%d", d);
            canvas.drawText(dayNum, x, dayNumberY, dayPaint);
            // 班组排班
            calendar.set(Calendar.DAY_OF_MONTH, d);
            // Local day index of day d. Midnight local time in UTC+8 is 16:00 UTC the previous
            // day; adding the 8 h offset moves it to 00:00 UTC of the same date, so the division
            // lands on that date.
            long epochDay = (calendar.getTimeInMillis() + timeZoneOffset) / 86400000L;
            long offsetDay = epochDay + team.offset;
            int shiftIndex = 0;
            if (team.enabled) {
                // Position in the team's repeating cycle; team.offset shifts where day 0 of the
                // cycle falls. A negative offsetDay gives a negative remainder, which only the
                // first shift's test can match.
                int dayInCycle = (int) (offsetDay % team.cycleLength);
                // dayBoundaries holds cumulative end days per shift: shift i covers dayInCycle
                // from dayBoundaries[i-1] to dayBoundaries[i]-1. With {2,4,6} and dayInCycle 3,
                // shift 1 matches (2 ≤ 3 ≤ 3); a value matching none stays at shift 0.
                for (int i = 0; i < team.shiftCount; i++) {
                    if (i == 0) {
                        if (dayInCycle <= team.dayBoundaries[i] - 1) shiftIndex = i;
                    } else if (dayInCycle >= team.dayBoundaries[i - 1] && dayInCycle <= team.dayBoundaries[i] - 1) {
                        shiftIndex = i;
                    }
                }
                // Disabled teams leave this day's entries at 0 and null, so no shift is drawn
                // unless a saved record fills them.
                shiftIndices[d - 1] = shiftIndex;
                cellInfo.types[d - 1] = team.shiftNames[shiftIndex];
                cellInfo.colors[d - 1] = team.shiftColors[shiftIndex];
            }
            // shift saved for this day replaces the scheduled one
            if (settings.showHolidayMark && dayRecords != null && dayRecords[d - 1] != null) {
                if (dayRecords[d - 1].type != null && dayRecords[d - 1].color != -1) {
                    cellInfo.types[d - 1] = dayRecords[d - 1].type;
                    cellInfo.colors[d - 1] = dayRecords[d - 1].color;
                }
            }
            // Holds the resolved colour only for single-team drawing; in comparison mode it stays
            // -1.
            int shiftColor = -1;
            Paint paint = labelPaint;
            if (!compareEnabled) {
                // A day with no shift name or with palette index -1 gets no shift mark.
                if (cellInfo.types[d - 1] != null) {
                    if (cellInfo.colors[d - 1] != -1) {
                        shiftColor = ColorPalette.colors[cellInfo.colors[d - 1]];
                        paint.setColor(shiftColor);
                        if (settings.showWord) {
                            // An empty shift name has nothing to print, so a dot stands in for it
                            // even when words are shown.
                            if (cellInfo.types[d - 1].equals("")) {
                                canvas.drawCircle(x, circleY, circleSize, paint);
                            } else {
                                canvas.drawText(cellInfo.types[d - 1], x, shiftLabelY1, paint);
                            }
                        } else {
                            canvas.drawCircle(shiftLabelX, circleY, circleSize, paint);
                        }
                    }
                }
            } else {
                for (int t = 0; t < teams.size(); t++) {
                    ShiftConfig tt = teams.get(t);
                    // Same local day index as for the current team, moved by this team's own
                    // offset.
                    long epochDayForT = (calendar.getTimeInMillis() + timeZoneOffset) / 86400000L + tt.offset;
                    int dic = (int) (epochDayForT % tt.cycleLength);
                    int di = 0;
                    // Same cycle lookup as for the current team, written with continue: the last
                    // shift whose range contains dic wins, and di stays 0 when none matches.
                    for (int i = 0; i < tt.shiftCount; i++) {
                        if (i == 0) {
                            if (dic > tt.dayBoundaries[i] - 1) continue;
                        } else if (dic < tt.dayBoundaries[i - 1] || dic > tt.dayBoundaries[i] - 1) {
                            continue;
                        }
                        di = i;
                    }
                    // Stores a palette index, not a colour; it is turned into a colour through
                    // ColorPalette.colors when drawn.
                    scheduleCells.get(t).colors[d - 1] = tt.shiftColors[di];
                }
                int tc = teams.size();
                // Each layout puts one initial per team on the label row, centred on x, using the
                // team order of scheduleCells.
                switch (tc) {
                    case 2:
                        // labelPaint is shared with the single-team path, so its text size and
                        // bold setting are set again for each layout, and for single-team labels.
                        paint.setTextSize(compTextSize);
                        paint.setFakeBoldText(true);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(0).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(0).title, shiftLabelX1, shiftLabelY1, paint);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(1).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(1).title, pancircleX1, shiftLabelY1, paint);
                        break;
                    case 3:
                        paint.setTextSize(compTextSize);
                        paint.setFakeBoldText(true);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(0).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(0).title, shiftLabelX2, shiftLabelY1, paint);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(1).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(1).title, x, shiftLabelY1, paint);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(2).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(2).title, pancircleX, shiftLabelY1, paint);
                        break;
                    case 4:
                        paint.setTextSize(compTextSize);
                        paint.setFakeBoldText(true);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(0).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(0).title, pancircleX3, shiftLabelY1, paint);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(1).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(1).title, shiftLabelX1, shiftLabelY1, paint);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(2).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(2).title, pancircleX1, shiftLabelY1, paint);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(3).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(3).title, shiftLabelX2_1, shiftLabelY1, paint);
                        break;
                    case 5:
                        // Five initials in smallTextSize steps: x - 2s, x - s, x, x + s, x + 2s.
                        paint.setTextSize(smallTextSize);
                        paint.setFakeBoldText(true);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(0).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(0).title, x - 2 * smallTextSize, shiftLabelY1, paint);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(1).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(1).title, x - smallTextSize, shiftLabelY1, paint);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(2).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(2).title, x, shiftLabelY1, paint);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(3).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(3).title, x + smallTextSize, shiftLabelY1, paint);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(4).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(4).title, x + 2 * smallTextSize, shiftLabelY1, paint);
                        break;
                    case 6:
                        // Six initials in smallerTextSize steps, half a step off centre so the
                        // middle two sit either side of x: x - 2.5s to x + 2.5s.
                        paint.setTextSize(smallerTextSize);
                        paint.setFakeBoldText(true);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(0).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(0).title, x - smallerTextSize / 2 - 2 * smallerTextSize, shiftLabelY1, paint);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(1).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(1).title, x - smallerTextSize / 2 - smallerTextSize, shiftLabelY1, paint);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(2).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(2).title, x - smallerTextSize / 2, shiftLabelY1, paint);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(3).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(3).title, x + smallerTextSize / 2, shiftLabelY1, paint);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(4).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(4).title, x + smallerTextSize / 2 + smallerTextSize, shiftLabelY1, paint);
                        paint.setColor(ColorPalette.colors[scheduleCells.get(5).colors[d - 1]]);
                        canvas.drawText(scheduleCells.get(5).title, x + smallerTextSize / 2 + 2 * smallerTextSize, shiftLabelY1, paint);
                        break;
                }
            }
            // Marks come from the saved record whether or not comparison mode is on.
            if (dayRecords != null && dayRecords[d - 1] != null) {
                // A filled dot at the top right of the day number means the day has a non-empty
                // note.
                if (!dayRecords[d - 1].info.equals("")) {
                    borderPaint.setStyle(Style.FILL);
                    canvas.drawCircle(circleX1, circleY1, infoSize, borderPaint);
                }
                // A stroked ring in the same spot means a saved shift replaces the scheduled one;
                // it needs both the holiday-mark setting and state.showCircle.
                if (settings.showHolidayMark && state.showCircle && dayRecords[d - 1].type != null && dayRecords[d - 1].color != -1) {
                    borderPaint.setStyle(Style.STROKE);
                    canvas.drawCircle(circleX1, circleY1, circleSize, borderPaint);
                }
            }
            // Date of day d, taken from the calendar just set to that day.
            Date solarDate = calendar.getTime();
            //农历
            LunarDate lunarDate = LunarUtil.toLunarDate(solarDate);
            String lunarT = LunarUtil.getHoliday(solarDate);
            String lunarN = LunarUtil.getFestival(solarDate);
            String lunarDayStr = "";
            // When both lookups return text, a name found in holidayNames is kept, with lunarT
            // winning if both are in the list.
            if (!lunarT.equals("") && !lunarN.equals("")) {
                if (holidayNames.contains(lunarN)) {
                    lunarDayStr = lunarN;
                }
                if (holidayNames.contains(lunarT)) {
                    lunarDayStr = lunarT;
                }
            }
            if (!lunarDayStr.equals("")) {
                lunarT = lunarDayStr;
            }

            // Any non-empty lunarT, or the holiday name chosen above, replaces lunarN.
            if (!lunarT.equals("")) {
                lunarN = lunarT;
            }
            // Names longer than three characters are dropped so the lookups below can pick a
            // shorter label.
            if (lunarN.length() > 3) {
                lunarN = "";
            }
            // Fallback chain: the first of festival, term name, special name and lunar day name
            // that is non-empty becomes the label.
            if (lunarN.equals("")) {
                lunarN = LunarUtil.getFestival(solarDate);
            }
            if (lunarN.equals("")) {
                lunarN = LunarUtil.getTermName(solarDate);
            }
            if (lunarN.equals("")) {
                lunarN = LunarUtil.getSpecialName(solarDate);
            }
            if (lunarN.equals("")) {
                lunarN = LunarUtil.getDayName(lunarDate);
            }
            // The first day of a lunar month shows the month name instead of the day name.
            if (lunarN.equals("初一")) {
                lunarN = LunarUtil.getMonthName(lunarDate);
            }
            // Holiday names get one colour and all other labels another; the same holiday colour
            // is used for rest-day marks below.
            if (holidayNames.contains(lunarN)) {
                lunarPaint.setColor(-3308288);
            } else {
                lunarPaint.setColor(-11184811);
            }
            canvas.drawText(lunarN, shiftLabelX, shiftLabelY, lunarPaint);
            // 休息日（休）与调休上班日（班）标记
            if (state.showWorkRest) {
                // Calendar.MONTH is zero-based, so 0 is January and 9 is October. In each year
                // block the first test lists rest days and the second lists work days, both drawn
                // in the same corner spot.
                if (calendar.get(Calendar.YEAR) == 2021) {
                    if (calendar.get(Calendar.MONTH) == 0 && (d == 1 || d == 2 || d == 3) || calendar.get(Calendar.MONTH) == 1 && (d >= 11 && d <= 17) || calendar.get(Calendar.MONTH) == 3 && (d == 3 || d == 4 || d == 5) || calendar.get(Calendar.MONTH) == 4 && (d >= 1 && d <= 5) || calendar.get(Calendar.MONTH) == 5 && (d == 12 || d == 13 || d == 14) || calendar.get(Calendar.MONTH) == 8 && (d == 19 || d == 20 || d == 21) || calendar.get(Calendar.MONTH) == 9 && (d >= 1 && d <= 7)) {
                        restPaint.setColor(-3308288);
                        restCirclePaint.setColor(-3308288);
                        canvas.drawText("休", circleX2, circleY2, restPaint);
                        canvas.drawCircle(circleX2, circleY3, restCircleSize, restCirclePaint);
                    }
                    if (calendar.get(Calendar.MONTH) == 1 && (d == 7 || d == 20) || calendar.get(Calendar.MONTH) == 3 && d == 25 || calendar.get(Calendar.MONTH) == 4 && d == 8 || calendar.get(Calendar.MONTH) == 8 && (d == 18 || d == 26) || calendar.get(Calendar.MONTH) == 9 && d == 9) {
                        restPaint.setColor(-8995234);
                        restCirclePaint.setColor(-8995234);
                        canvas.drawText("班", circleX2, circleY2, restPaint);
                        canvas.drawCircle(circleX2, circleY3, restCircleSize, restCirclePaint);
                    }
                }
                if (calendar.get(Calendar.YEAR) == 2022) {
                    if (calendar.get(Calendar.MONTH) == 0 && (d == 1 || d == 2 || d == 3 || d == 31) || calendar.get(Calendar.MONTH) == 1 && (d >= 1 && d <= 6) || calendar.get(Calendar.MONTH) == 3 && (d == 3 || d == 4 || d == 5 || d == 30) || calendar.get(Calendar.MONTH) == 4 && (d >= 1 && d <= 4) || calendar.get(Calendar.MONTH) == 5 && (d == 3 || d == 4 || d == 5) || calendar.get(Calendar.MONTH) == 8 && (d == 10 || d == 11 || d == 12) || calendar.get(Calendar.MONTH) == 9 && (d >= 1 && d <= 7) || calendar.get(Calendar.MONTH) == 11 && d == 31) {
                        restPaint.setColor(-3308288);
                        restCirclePaint.setColor(-3308288);
                        canvas.drawText("休", circleX2, circleY2, restPaint);
                        canvas.drawCircle(circleX2, circleY3, restCircleSize, restCirclePaint);
                    }
                    if (calendar.get(Calendar.MONTH) == 0 && (d == 29 || d == 30) || calendar.get(Calendar.MONTH) == 3 && (d == 2 || d == 24) || calendar.get(Calendar.MONTH) == 4 && d == 7 || calendar.get(Calendar.MONTH) == 9 && (d == 8 || d == 9)) {
                        restPaint.setColor(-8995234);
                        restCirclePaint.setColor(-8995234);
                        canvas.drawText("班", circleX2, circleY2, restPaint);
                        canvas.drawCircle(circleX2, circleY3, restCircleSize, restCirclePaint);
                    }
                }
                if (calendar.get(Calendar.YEAR) == 2023) {
                    if (calendar.get(Calendar.MONTH) == 0 && (d == 1 || d == 2 || (d >= 21 && d <= 27)) || calendar.get(Calendar.MONTH) == 3 && (d == 5 || d == 29 || d == 30) || calendar.get(Calendar.MONTH) == 4 && (d >= 1 && d <= 3) || calendar.get(Calendar.MONTH) == 5 && (d == 22 || d == 23 || d == 24) || calendar.get(Calendar.MONTH) == 8 && (d == 29 || d == 30) || calendar.get(Calendar.MONTH) == 9 && (d >= 1 && d <= 6) || calendar.get(Calendar.MONTH) == 11 && (d == 30 || d == 31)) {
                        restPaint.setColor(-3308288);
                        restCirclePaint.setColor(-3308288);
                        canvas.drawText("休", circleX2, circleY2, restPaint);
                        canvas.drawCircle(circleX2, circleY3, restCircleSize, restCirclePaint);
                    }
                    if (calendar.get(Calendar.MONTH) == 0 && (d == 28 || d == 29) || calendar.get(Calendar.MONTH) == 3 && d == 23 || calendar.get(Calendar.MONTH) == 4 && d == 6 || calendar.get(Calendar.MONTH) == 5 && d == 25 || calendar.get(Calendar.MONTH) == 9 && (d == 7 || d == 8)) {
                        restPaint.setColor(-8995234);
                        restCirclePaint.setColor(-8995234);
                        canvas.drawText("班", circleX2, circleY2, restPaint);
                        canvas.drawCircle(circleX2, circleY3, restCircleSize, restCirclePaint);
                    }
                }
                if (calendar.get(Calendar.YEAR) == 2024) {
                    if (calendar.get(Calendar.MONTH) == 0 && d == 1 || calendar.get(Calendar.MONTH) == 1 && (d >= 10 && d <= 17) || calendar.get(Calendar.MONTH) == 3 && (d >= 4 && d <= 6) || calendar.get(Calendar.MONTH) == 4 && (d >= 1 && d <= 5) || calendar.get(Calendar.MONTH) == 5 && (d >= 8 && d <= 10) || calendar.get(Calendar.MONTH) == 8 && (d >= 15 && d <= 17) || calendar.get(Calendar.MONTH) == 9 && (d >= 1 && d <= 7)) {
                        restPaint.setColor(-3308288);
                        restCirclePaint.setColor(-3308288);
                        canvas.drawText("休", circleX2, circleY2, restPaint);
                        canvas.drawCircle(circleX2, circleY3, restCircleSize, restCirclePaint);
                    }
                    if (calendar.get(Calendar.MONTH) == 1 && (d == 4 || d == 18) || calendar.get(Calendar.MONTH) == 3 && (d == 7 || d == 28) || calendar.get(Calendar.MONTH) == 4 && d == 11 || calendar.get(Calendar.MONTH) == 8 && (d == 14 || d == 29) || calendar.get(Calendar.MONTH) == 9 && d == 12) {
                        restPaint.setColor(-8995234);
                        restCirclePaint.setColor(-8995234);
                        canvas.drawText("班", circleX2, circleY2, restPaint);
                        canvas.drawCircle(circleX2, circleY3, restCircleSize, restCirclePaint);
                    }
                }
                if (calendar.get(Calendar.YEAR) == 2025) {
                    if (calendar.get(Calendar.MONTH) == 0 && (d == 1 || (d >= 28 && d <= 31)) || calendar.get(Calendar.MONTH) == 1 && (d >= 1 && d <= 4) || calendar.get(Calendar.MONTH) == 3 && (d >= 4 && d <= 6) || calendar.get(Calendar.MONTH) == 4 && ((d >= 1 && d <= 5) || d == 31) || calendar.get(Calendar.MONTH) == 5 && (d == 1 || d == 2) || calendar.get(Calendar.MONTH) == 9 && (d >= 1 && d <= 8)) {
                        restPaint.setColor(-3308288);
                        restCirclePaint.setColor(-3308288);
                        canvas.drawText("休", circleX2, circleY2, restPaint);
                        canvas.drawCircle(circleX2, circleY3, restCircleSize, restCirclePaint);
                    }

                    if (calendar.get(Calendar.MONTH) == 0 && d == 26 || calendar.get(Calendar.MONTH) == 1 && d == 8 || calendar.get(Calendar.MONTH) == 3 && d == 27 || calendar.get(Calendar.MONTH) == 8 && d == 28 || calendar.get(Calendar.MONTH) == 9 && d == 11) {
                        restPaint.setColor(-8995234);
                        restCirclePaint.setColor(-8995234);
                        canvas.drawText("班", circleX2, circleY2, restPaint);
                        canvas.drawCircle(circleX2, circleY3, restCircleSize, restCirclePaint);
                    }
                }
                if (calendar.get(Calendar.YEAR) == 2026) {
                    if (calendar.get(Calendar.MONTH) == 0 && (d == 1 || d == 2 || d == 3) || calendar.get(Calendar.MONTH) == 1 && (d >= 15 && d <= 23) || calendar.get(Calendar.MONTH) == 3 && (d >= 4 && d <= 6) || calendar.get(Calendar.MONTH) == 4 && (d >= 1 && d <= 5) || calendar.get(Calendar.MONTH) == 5 && (d >= 19 && d <= 21) || calendar.get(Calendar.MONTH) == 8 && (d >= 25 && d <= 27) || calendar.get(Calendar.MONTH) == 9 && (d >= 1 && d <= 7)) {
                        restPaint.setColor(-3308288);
                        restCirclePaint.setColor(-3308288);
                        canvas.drawText("休", circleX2, circleY2, restPaint);
                        canvas.drawCircle(circleX2, circleY3, restCircleSize, restCirclePaint);
                    }

                    if (calendar.get(Calendar.MONTH) == 0 && d == 4 || calendar.get(Calendar.MONTH) == 1 && (d == 14 || d == 28) || calendar.get(Calendar.MONTH) == 4 && d == 9 || calendar.get(Calendar.MONTH) == 8 && d == 20 || calendar.get(Calendar.MONTH) == 9 && d == 10) {
                        restPaint.setColor(-8995234);
                        restCirclePaint.setColor(-8995234);
                        canvas.drawText("班", circleX2, circleY2, restPaint);
                        canvas.drawCircle(circleX2, circleY3, restCircleSize, restCirclePaint);
                    }
                }
                if (calendar.get(Calendar.YEAR) == 2027) {
                    if (calendar.get(Calendar.MONTH) == 0 && (d == 1 || d == 2 || d == 3) || calendar.get(Calendar.MONTH) == 1 && (d >= 5 && d <= 13) || calendar.get(Calendar.MONTH) == 3 && (d >= 3 && d <= 5) || calendar.get(Calendar.MONTH) == 4 && (d >= 1 && d <= 5) || calendar.get(Calendar.MONTH) == 5 && d == 9 || calendar.get(Calendar.MONTH) == 8 && d == 15 || calendar.get(Calendar.MONTH) == 9 && (d >= 1 && d <= 7)) {
                        restPaint.setColor(-3308288);
                        restCirclePaint.setColor(-3308288);
                        canvas.drawText("休", circleX2, circleY2, restPaint);
                        canvas.drawCircle(circleX2, circleY3, restCircleSize, restCirclePaint);
                    }

                    if (calendar.get(Calendar.MONTH) == 0 && d == 31 || calendar.get(Calendar.MONTH) == 1 && d == 14 || calendar.get(Calendar.MONTH) == 4 && d == 8 || calendar.get(Calendar.MONTH) == 8 && d == 26 || calendar.get(Calendar.MONTH) == 9 && d == 9) {
                        restPaint.setColor(-8995234);
                        restCirclePaint.setColor(-8995234);
                        canvas.drawText("班", circleX2, circleY2, restPaint);
                        canvas.drawCircle(circleX2, circleY3, restCircleSize, restCirclePaint);
                    }
                }
            }
            // After the seventh column the counter goes back to 0 and the baseline moves down one
            // row, so a month starting in column 6 reaches a sixth row.
            col++;
            if (col == daysPerWeek) {
                col = 0;
                y += rowHeight;
            }
        }
    }

    /**
     * Removes the day's row from the month's table. Errors, such as a table that does not exist,
     * are printed and otherwise ignored.
     */
    public final void deleteDay(int day) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("delete from " + tableName + " where day" + "=" + day);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a note and shift for one day, or deletes the row when both the note is empty and the
     * index is -1. The shift index goes into the color column, which drawDays reads as a
     * ColorPalette index.
     */
    public final void saveDay(int day, int shiftIdx, String info, String type) {
        if (info.equals("") && shiftIdx == -1) {
            deleteDay(day);
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Creates the table in the current schema on first save. day is UNIQUE, so the replace
            // below overwrites an existing row for the same day.
            String sql = "create table if not exists " + tableName + " (id integer primary key, day integer UNIQUE,position integer,info text,type text,color integer);";
            db.execSQL(sql);
            ContentValues values = new ContentValues();
            values.put("day", day);
            // New rows store -1 here; only older tables carry a real position, which loadRecords
            // converts.
            values.put("position", -1);
            values.put("info", info);
            values.put("type", type);
            values.put("color", shiftIdx);
            db.replace(tableName, null, values);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the month's saved records indexed by day minus one, or null when the table is
     * missing. Older tables without type and color columns are upgraded on the way, and a table
     * with no rows is dropped.
     */
    public final TeamSlot[] loadRecords(String tableName) {
        String newsql;
        TeamSlot[] slots = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Reads the table's CREATE statement from sqlite_master; no row means the table does not
        // exist.
        String checkSql = "select sql from sqlite_master where type = 'table' and name ='" + tableName + "'";
        Cursor cursor = null;
        String tableDef = null;
        try {
            cursor = db.rawQuery(checkSql, null);
            if (cursor != null && cursor.moveToFirst()) {
                int colIdx = cursor.getColumnIndex("sql");
                if (colIdx >= 0) tableDef = cursor.getString(colIdx);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        // With no table, there is nothing to load and no slots array is created, so callers must
        // check for null.
        if (tableDef == null) return null;
        // A plain substring test on the CREATE statement text decides whether the table already
        // has the newer columns.
        if (tableDef.contains("type")) {
            newsql = "select day,position,info,type,color from " + tableName;
            try {
                cursor = db.rawQuery(newsql, null);
                // A stored day outside 1..daysInMonth throws here. The exception is printed, and
                // the slots filled so far are returned.
                slots = new TeamSlot[daysInMonth];
                int count = cursor.getCount();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        cursor.moveToPosition(i);
                        int day = cursor.getInt(0);
                        String info = cursor.getString(2);
                        String type = cursor.getString(3);
                        int color = cursor.getInt(4);
                        slots[day - 1] = new TeamSlot(info, type, color);
                    }
                } else {
                    // An empty table is dropped, so the next load returns null until saveDay
                    // creates it again.
                    db.execSQL("drop table  " + tableName);
                }
                cursor.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // older tables lack the type and color columns: add them and migrate the rows
            newsql = "select day,position,info from " + tableName;
            String addTypeCol = "alter table " + tableName + " add column type text";
            String addColorCol = "alter table " + tableName + " add column color integer";
            try {
                cursor = db.rawQuery(newsql, null);
                slots = new TeamSlot[daysInMonth];
                int count = cursor.getCount();
                if (count > 0) {
                    // Columns are added only when there are rows to migrate; an empty old table is
                    // dropped instead.
                    db.execSQL(addTypeCol);
                    db.execSQL(addColorCol);
                    for (int i = 0; i < count; i++) {
                        cursor.moveToPosition(i);
                        int day = cursor.getInt(0);
                        int position = cursor.getInt(1);
                        String info = cursor.getString(2);
                        String type = "";
                        int color = -1;
                        // A position of -1, or one past the end of the current team's shift list,
                        // leaves type empty and color -1.
                        if (position != -1) {
                            if (position < state.currentTeam.shiftNames.length) {
                                type = state.currentTeam.shiftNames[position];
                                color = state.currentTeam.shiftColors[position];
                            }
                        }
                        // A row with neither a note nor a shift is deleted; every other row is
                        // rewritten with the new columns and returned.
                        if (info.equals("") && color == -1) {
                            String sql = "delete from " + this.tableName + " where day" + "=" + day;
                            db.execSQL(sql);
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("day", day);
                            values.put("position", position);
                            values.put("info", info);
                            values.put("type", type);
                            values.put("color", color);
                            db.replace(this.tableName, null, values);
                            slots[day - 1] = new TeamSlot(info, type, color);
                        }
                    }
                } else {
                    db.execSQL("drop table  " + tableName);
                }
                cursor.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return slots;
    }

    /**
     * Sets the title and weekday text colour from the enabled state, falling back to the default
     * colour resource, and colours the selection circles from the current theme.
     */
    public final void setTextColors(ColorStateList colors) {
        int normalColor = getContext().getResources().getColor(R.color.datepicker_default_normal_text_color_holo_light);
        textColor = colors.getColorForState(View.ENABLED_STATE_SET, normalColor);
        titlePaint.setColor(textColor);
        weekLabelPaint.setColor(textColor);
        selectFillPaint.setColor(state.themeColors[state.colorMode]);
        // setColor also sets alpha, so the translucency is applied after it: 100 for the filled
        // hover circle and 200 for the selection ring.
        selectFillPaint.setAlpha(100);
        selectStrokePaint.setColor(state.themeColors[state.colorMode]);
        selectStrokePaint.setAlpha(200);
    }

    /**
     * Fills the activity's note panel for a day with a note, or hides the panel when the day has
     * none. It relies on dayRecords from the current draw.
     */
    public final void showDayInfo(int day) {
        if (dayRecords != null && dayRecords[day - 1] != null && !dayRecords[day - 1].info.equals("")) {
            Calendar c = (Calendar) calendar.clone();
            c.set(Calendar.DAY_OF_MONTH, day);
            // Signed distance in local days from today: positive for future days and negative for
            // past ones. If today is day 100 and the chosen day is 103, it gives 3.
            int countDay = (int) ((c.getTimeInMillis() + timeZoneOffset) / 86400000L - todayEpochDay);
            formatBuilder.setLength(0);
            // The calendar's own time is used here, so the formatted title shows its year and
            // month; the day of month is appended separately.
            long millis = calendar.getTimeInMillis();
            // FORMAT_NO_MONTH_DAY leaves out the day, so the title holds only the month and year.
            int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY;
            String title = DateUtils.formatDateRange(getContext(), formatter, millis, millis, flags, Time.getCurrentTimezone()).toString();
            title += day + "日";
            String daydesc = "";
            // Today itself adds no distance text.
            if (countDay > 0) {
                daydesc += countDay + "     " + "天后";
            } else if (countDay < 0) {
                daydesc += Math.abs(countDay) + "     " + "天前";
            }
            title += daydesc;
            String subtitle = dayRecords[day - 1].info;
            activity.backgroundLayout.setVisibility(VISIBLE);
            activity.backTextView.setText(title + " \n" + subtitle);
            // Lets a long note scroll inside the text view; scrollTo resets it to the top for each
            // new day.
            activity.backTextView.setMovementMethod(new ScrollingMovementMethod());
            activity.backTextView.scrollTo(0, 0);
        } else {
            activity.backgroundLayout.setVisibility(GONE);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the weekday formatter so the labels follow a locale change.
        weekdayFormat = new SimpleDateFormat("E", newConfig.locale);
    }

    /**
     * Draws the month title and the seven weekday labels in the header, then hands the grid to
     * drawDays.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        float centerX = viewWidth / 2.0F;
        formatBuilder.setLength(0);
        long millis = calendar.getTimeInMillis();
        String formatDateRange;
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY;
        formatDateRange = DateUtils.formatDateRange(getContext(), formatter, millis, millis, flags, Time.getCurrentTimezone()).toString();
        // The title sits above the weekday row, five spaces plus one label height up from the
        // bottom of the header.
        canvas.drawText(formatDateRange, centerX, monthLabelHeight - weekLabelTextSize - spaceSize * 5, titlePaint);
        int weekLabelY = monthLabelHeight - spaceSize;
        int dayXCenter = ((viewWidth / Calendar.SATURDAY) / 2);
        for (int i = 0; i < Calendar.SATURDAY; i++) {
            // Walks the week starting at firstDayOfWeek so the labels line up with the columns
            // drawDays uses.
            int calendarDay = ((firstDayOfWeek + i) % Calendar.SATURDAY);
            weekCalendar.set(Calendar.DAY_OF_WEEK, calendarDay);
            formatDateRange = weekdayFormat.format(weekCalendar.getTime());
            // Drops the first character of the weekday text, leaving the day character when the
            // format gives two characters; Saturday and Sunday labels are then painted red.
            String s = formatDateRange.substring(1);
            if (s.equals("六") || s.equals("日")) {
                weekLabelPaint.setColor(0xffff3030);
            } else {
                weekLabelPaint.setColor(textColor);
            }
            canvas.drawText(formatDateRange, (2 * i + 1) * dayXCenter, weekLabelY, weekLabelPaint);
        }
        drawDays(canvas);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes all offered width and a height of the week rows plus the header plus eight spaces;
        // with rowCount 6, a 90 px row, a 120 px header and 4 px spaces that is 692 px.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowHeight * rowCount + monthLabelHeight + spaceSize * 8);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stores the width used for column maths in onDraw, drawDays and onTouchEvent.
        viewWidth = w;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only the lift of a finger is handled; all other actions fall through to return true.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            int day = -1;
            if (x >= 0 && x <= viewWidth) {
                // Rounded down, so a tap above the grid, on the weekday labels, maps to a negative
                // row and gives no day.
                int row = (int) Math.floor((y - monthLabelHeight) / rowHeight);
                // Column under the finger. At 700 px wide, x = 250 gives 250 * 7 / 700 = 2.
                int col = (int) (x * Calendar.SATURDAY / viewWidth);
                // Subtracts day 1's column, worked out as in drawDays, so index 0 is the column of
                // day 1.
                int index = col - (startOffset < firstDayOfWeek ? (startOffset + daysPerWeek - firstDayOfWeek) : (startOffset - firstDayOfWeek));
                // Counts seven days per row down from the first. With day 1 in column 3, a tap in
                // column 1 of row 2 gives index -2 and day -1 + 14 = 13.
                day = (index + 1) + row * Calendar.SATURDAY;
                if (day < 1 || day > daysInMonth) {
                    day = -1;
                }
            }
            // day is either -1 or a valid day of the month at this point.
            if (day >= 0) {
                Calendar clickCell = Calendar.getInstance();
                // Sets only year, month and day; the time of day stays that of the moment the
                // Calendar was created.
                clickCell.set(year, month, day);
                clickTimes.add(SystemClock.uptimeMillis());
                clickDays.add(day);
                // a second tap on the same day within 500 ms opens the edit dialog
                if (clickTimes.size() == 2 && clickDays.size() == 2) {
                    if (clickDays.get(1) == clickDays.get(0) && clickTimes.get(1) - clickTimes.get(0) < 500) {
                        clickTimes.clear();
                        clickDays.clear();
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_addinfo, null);
                        final EditText addcontent = layout.findViewById(R.id.addcontent);
                        // Prefills the note field with the day's saved note if there is one.
                        if (dayRecords != null && dayRecords[day - 1] != null) {
                            addcontent.setText(dayRecords[day - 1].info);
                        }
                        int curPos;

                        // Uses the shift name and palette index from the last drawDays call, so
                        // the dialog starts on the shift shown in the cell; a day with no shift
                        // looks up an empty entry.
                        if (cellInfo.types[day - 1] != null) {
                            curPos = state.findOrAddType(cellInfo.colors[day - 1], cellInfo.types[day - 1]);
                        } else {
                            curPos = state.findOrAddType(-1, "");
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        LinearLayout dialogTitle = (LinearLayout) inflater.inflate(R.layout.dialog_infotitle, null);
                        final Spinner cal = dialogTitle
                                .findViewById(R.id.editcalendar);

                        ImageButton bteditcustom = dialogTitle
                                .findViewById(R.id.bteditcustom);
                        bteditcustom.setOnClickListener(new ClickHandler(2,
                                this));

                        Button btreset = dialogTitle
                                .findViewById(R.id.btreset);
                        btreset.setOnClickListener(new TeamSpinnerListener(
                                this, day, cal));

                        // The spinner lists the adapter's observer entries, and curPos only
                        // selects one when it is not -1.
                        cal.setAdapter(settings.observer);
                        if (curPos != -1) {
                            cal.setSelection(curPos);
                        }
                        // The starting position is kept as the spinner's tag alongside the
                        // selection.
                        cal.setTag(curPos);

                        TextView tvdate = dialogTitle
                                .findViewById(R.id.tvdate);
                        // Calendar.MONTH is zero-based, hence the +1 in the displayed date; the
                        // team initial from cellInfo follows in brackets.
                        tvdate.setText(year + "." + (month + 1) + "." + day
                                + "(" + cellInfo.title + ")");
                        builder.setCustomTitle(dialogTitle);
                        builder.setView(layout)
                                .setNegativeButton("取消", new DialogDismissListener(3))
                                .setPositiveButton("确定", new TeamEditListener(
                                        this, addcontent, cal, day));
                        // The delete-note button appears only when the day has a non-empty saved
                        // note.
                        if (dayRecords != null && dayRecords[day - 1] != null && !dayRecords[day - 1].info.equals("")) {
                            addcontent.setText(dayRecords[day - 1].info);
                            builder.setNeutralButton("删除备注",
                                    new ConfirmClickListener(this, day, 1));
                        }
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        // A slow or different second tap drops the older tap, so the newer one
                        // becomes the first of the next pair.
                        clickTimes.remove(0);
                        clickDays.remove(0);
                    }
                }
                // Any valid tap, single or double, moves the adapter's today when the date falls
                // in its range, and notifyDataSetChanged refreshes the list.
                if (selectionListener != null) {
                    MonthAdapter adapter = (MonthAdapter) selectionListener.adapter;
                    if (clickCell.compareTo(adapter.startCalendar) >= 0 && clickCell.compareTo(adapter.endCalendar) <= 0) {
                        adapter.today = clickCell;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
        // Returning true for every event keeps the touch sequence coming to this view, so it
        // receives the ACTION_UP it handles.
        return true;
    }

    @Override
    public final void setAccessibilityDelegate(AccessibilityDelegate delegate) {
        // delegateBlocked is always true, so no delegate is ever passed to the superclass.
        if (!delegateBlocked) {
            super.setAccessibilityDelegate(delegate);
        }
    }
}
