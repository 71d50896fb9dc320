package app.calendar;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Dialog confirm for one day: saves or deletes its note and type. A spinner selection equal to the
 * tag means the type was not changed.
 */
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
    public final void onClick(DialogInterface dial, int id) {
        String clsName = this.input.getText().toString().trim();
        int selction = this.spinner.getSelectedItemPosition();
        // The tag must already hold an Integer; unboxing a missing tag throws.
        int prevsel = (Integer) this.spinner.getTag();
        TeamStore mydata = this.calendarView.state;
        TeamSlot[] itemData = this.calendarView.dayRecords;
        // With no record for the day, an empty note with an unchanged type saves nothing. A
        // non-empty note with an unchanged type is saved with color -1 and an empty type.
        if (itemData == null || itemData[this.day - 1] == null) {
            if (!clsName.equals("")) {
                if (selction != prevsel) {
                    String type = (String) mydata.types.get(selction);
                    this.calendarView.saveDay(this.day, (Integer) mydata.colors.get(selction), clsName, type);
                } else {
                    this.calendarView.saveDay(this.day, -1, clsName, "");
                }
            } else {
                if (selction == prevsel) {
                    return;
                }
                String type = (String) mydata.types.get(selction);
                this.calendarView.saveDay(this.day, (Integer) mydata.colors.get(selction), clsName, type);
            }
        } else if (clsName.equals(itemData[this.day - 1].info)) {
            if (selction == prevsel) {
                return;
            }
            String type = (String) mydata.types.get(selction);
            this.calendarView.saveDay(this.day, (Integer) mydata.colors.get(selction), clsName, type);
        } else if (clsName.equals("")) {
            if (selction != prevsel) {
                String type = (String) mydata.types.get(selction);
                this.calendarView.saveDay(this.day, (Integer) mydata.colors.get(selction), clsName, type);
            } else if (calendarView.dayRecords[this.day - 1].color == -1) {
                this.calendarView.deleteDay(this.day);
            } else {
                String type = (String) mydata.types.get(selction);
                this.calendarView.saveDay(this.day, (Integer) mydata.colors.get(selction), clsName, type);
            }
        } else if (selction != prevsel) {
            String type = (String) mydata.types.get(selction);
            this.calendarView.saveDay(this.day, (Integer) mydata.colors.get(selction), clsName, type);
        } else if (calendarView.dayRecords[this.day - 1].color == -1) {
            this.calendarView.saveDay(this.day, -1, clsName, "");
        } else {
            String type = (String) mydata.types.get(selction);
            this.calendarView.saveDay(this.day, (Integer) mydata.colors.get(selction), clsName, type);
        }
        this.calendarView.invalidate();
    }
}
