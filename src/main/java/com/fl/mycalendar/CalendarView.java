package com.fl.mycalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.calendar.CalendarInitializer;

/**
 * The calendar screen's container. It holds the scrolling month list that CalendarInitializer
 * builds for it.
 */
public class CalendarView extends FrameLayout {
    public final CalendarInitializer initializer;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializer = new CalendarInitializer(this, context);
    }

    /**
     * Scrolls to the month of the given day and selects that day.
     */
    public void setDate(long millis) {
        initializer.calendarView.moveToDate(millis, false, true);
    }
}
