/*
 * Resets one day's shift to the value from the current team's pattern. If the team is disabled, it
 * clears the shift instead. It then selects the matching spinner entry and saves the day's record
 * with color −1, keeping its note.
 */
package app.calendar;

import android.view.View;
import android.widget.Spinner;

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
        ShiftSchedule schedule = this.calendarView.cellInfo;
        TeamSlot[] records = this.calendarView.dayRecords;
        if (records == null) {
            return;
        }
        int day = this.position;
        // position is a one-based day. There is nothing to reset when the day has no record or its
        // record already has color −1.
        if (records[day - 1] == null || records[day - 1].color == -1) {
            return;
        }
        TeamStore teamStore = this.calendarView.state;
        int spinnerPos;
        ShiftConfig team = teamStore.currentTeam;
        if (team.enabled) {
            int shiftIndex = schedule.days[day - 1];
            schedule.types[day - 1] = team.shiftNames[shiftIndex];
            schedule.colors[day - 1] = team.shiftColors[shiftIndex];
            // findOrAddType may insert the pair at index 0 and shift the other entries. The
            // observer is therefore notified before setSelection, so the spinner sees the new
            // list.
            spinnerPos = teamStore.findOrAddType(schedule.colors[day - 1], schedule.types[day - 1]);
        } else {
            schedule.types[day - 1] = "";
            schedule.colors[day - 1] = -1;
            spinnerPos = teamStore.findOrAddType(-1, "");
        }
        this.calendarView.settings.observer.notifyDataSetChanged();
        this.spinner.setSelection(spinnerPos);
        // Updating the tag makes TeamEditListener treat this selection as the unchanged one.
        this.spinner.setTag(spinnerPos);
        TeamSlot cellData = this.calendarView.dayRecords[day - 1];
        cellData.color = -1;
        this.calendarView.saveDay(day, -1, cellData.info, "");
        this.calendarView.invalidate();
    }
}
