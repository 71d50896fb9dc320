/*
 * Applies the result of the day-edit dialog. It compares the trimmed note with the stored record
 * for day, and the spinner position with the position kept in the spinner's tag. From that it
 * saves the day, deletes it, or leaves it untouched. A saved type comes from the store's types and
 * colors lists at the selected index.
 */
package app.calendar;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

public final class TeamEditListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final Spinner spinner;
    public final int day;
    public final CalendarMonthView calendarView;

    public TeamEditListener(CalendarMonthView calendarMonthView, EditText editText, Spinner spinner, int day) {
        this.input = editText;
        this.spinner = spinner;
        this.day = day;
        this.calendarView = calendarMonthView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String note = this.input.getText().toString().trim();
        int selection = this.spinner.getSelectedItemPosition();
        // The tag must already hold an Integer; unboxing a null tag throws NullPointerException.
        // TeamSpinnerListener sets this tag.
        int previousSelection = (Integer) this.spinner.getTag();
        TeamStore teamStore = this.calendarView.state;
        TeamSlot[] records = this.calendarView.dayRecords;
        // day is one-based and records are indexed from day − 1. With no stored record, an empty
        // note and an unchanged type return without saving or redrawing.
        if (records == null || records[this.day - 1] == null) {
            if (!note.equals("")) {
                if (selection != previousSelection) {
                    String type = (String) teamStore.types.get(selection);
                    this.calendarView.saveDay(this.day, (Integer) teamStore.colors.get(selection), note, type);
                } else {
                    // A note with an unchanged type is saved with color −1 and an empty type, so
                    // the day carries only the note.
                    this.calendarView.saveDay(this.day, -1, note, "");
                }
            } else {
                if (selection == previousSelection) {
                    return;
                }
                String type = (String) teamStore.types.get(selection);
                this.calendarView.saveDay(this.day, (Integer) teamStore.colors.get(selection), note, type);
            }
        } else if (note.equals(records[this.day - 1].info)) {
            if (selection == previousSelection) {
                return;
            }
            String type = (String) teamStore.types.get(selection);
            this.calendarView.saveDay(this.day, (Integer) teamStore.colors.get(selection), note, type);
        } else if (note.equals("")) {
            if (selection != previousSelection) {
                String type = (String) teamStore.types.get(selection);
                this.calendarView.saveDay(this.day, (Integer) teamStore.colors.get(selection), note, type);
            } else if (calendarView.dayRecords[this.day - 1].color == -1) {
                this.calendarView.deleteDay(this.day);
            } else {
                String type = (String) teamStore.types.get(selection);
                this.calendarView.saveDay(this.day, (Integer) teamStore.colors.get(selection), note, type);
            }
        } else if (selection != previousSelection) {
            String type = (String) teamStore.types.get(selection);
            this.calendarView.saveDay(this.day, (Integer) teamStore.colors.get(selection), note, type);
        } else if (calendarView.dayRecords[this.day - 1].color == -1) {
            this.calendarView.saveDay(this.day, -1, note, "");
        } else {
            String type = (String) teamStore.types.get(selection);
            this.calendarView.saveDay(this.day, (Integer) teamStore.colors.get(selection), note, type);
        }
        // Redraws after every save or delete; the early returns above skip the redraw.
        this.calendarView.invalidate();
    }
}
