package app.calendar;

import android.view.View;
import android.widget.Spinner;

/**
 * Click on a day cell: resets the day's type and color from the current team's shift pattern and
 * drops the day's own color.
 */
public final class TeamSpinnerListener implements View.OnClickListener {
    public final int position;
    public final Spinner spinner;
    public final CalendarMonthView calendarView;

    public TeamSpinnerListener(CalendarMonthView calendarMonthView, int position, Spinner spinner) {
        this.position = position;
        this.spinner = spinner;
        this.calendarView = calendarMonthView;
    }

    @Override
    public final void onClick(View v) {
        ShiftSchedule data = this.calendarView.cellInfo;
        TeamSlot[] itemData = this.calendarView.dayRecords;
        if (itemData == null) {
            return;
        }
        int day = this.position;
        // position is the 1-based day of month, while the arrays are 0-based. Days without a
        // record, or whose record has color -1, are left alone.
        if (itemData[day - 1] == null || itemData[day - 1].color == -1) {
            return;
        }
        TeamStore mydata = this.calendarView.state;
        int spinnerPos;
        ShiftConfig team = mydata.currentTeam;
        // An enabled team supplies name and color by the day's shift index; otherwise the day gets
        // an empty type and color -1.
        if (team.enabled) {
            int shiftIndex = data.days[day - 1];
            data.types[day - 1] = team.shiftNames[shiftIndex];
            data.colors[day - 1] = team.shiftColors[shiftIndex];
            // findOrAddType may insert at index 0, so the spinner uses its returned index. The tag
            // keeps that index for TeamEditListener to compare against.
            spinnerPos = mydata.findOrAddType(data.colors[day - 1], data.types[day - 1]);
        } else {
            data.types[day - 1] = "";
            data.colors[day - 1] = -1;
            spinnerPos = mydata.findOrAddType(-1, "");
        }
        this.calendarView.settings.observer.notifyDataSetChanged();
        Spinner spinner1 = this.spinner;
        spinner1.setSelection(spinnerPos);
        spinner1.setTag(spinnerPos);
        TeamSlot cellData = this.calendarView.dayRecords[day - 1];
        cellData.color = -1;
        this.calendarView.saveDay(day, -1, cellData.info, "");
        this.calendarView.invalidate();
    }
}
