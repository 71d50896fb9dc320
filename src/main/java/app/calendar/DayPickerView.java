/*
 * A month list view whose adapter draws the months from its startCalendar to its endCalendar. The
 * view can jump or scroll to the month of a given day, and it passes scroll-state changes to
 * ScrollStateTask after a short delay. Changing minDate or maxDate has no effect on the adapter
 * until updateRange copies them over and refreshes the list, so callers set the fields first and
 * then call it.
 */
package app.calendar;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.Calendar;

/**
 * Scrolling list of months between minDate and maxDate, one CalendarMonthView per month.
 */
public final class DayPickerView extends ListView implements AbsListView.OnScrollListener {
    public final Calendar minDate = Calendar.getInstance();
    public final Calendar maxDate = Calendar.getInstance();
    public final MonthAdapter adapter;
    public final ScrollStateTask scrollStateTask;
    public int currentScrollState;
    public int previousScrollState;

    public DayPickerView(Context context) {
        super(context);
        adapter = new MonthAdapter(context);
        scrollStateTask = new ScrollStateTask(this, this);
        setAdapter(adapter);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOnScrollListener(this);
    }

    /**
     * Hands minDate and maxDate to the adapter and refreshes the list.
     */
    public void updateRange() {
        adapter.startCalendar.setTimeInMillis(minDate.getTimeInMillis());
        adapter.endCalendar.setTimeInMillis(maxDate.getTimeInMillis());
        adapter.notifyDataSetChanged();
    }

    /**
     * Scrolls to the month holding the given day and, with setSelected, makes it the selected day.
     */
    public void moveToDate(long millis, boolean animate, boolean setSelected) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        // The index counts months from minDate's month, and Calendar's 0-based MONTH cancels out
        // in the difference. With minDate in March 2020 and a day in January 2021, it is 1 * 12 +
        // 0 - 2 = 10. A day before minDate gives a negative index.
        int position = (day.get(Calendar.YEAR) - minDate.get(Calendar.YEAR)) * 12
                + day.get(Calendar.MONTH) - minDate.get(Calendar.MONTH);
        if (setSelected) {
            adapter.today = day;
            adapter.notifyDataSetChanged();
        }
        if (animate) {
            smoothScrollToPositionFromTop(position, 0);
        } else {
            // The jump without animation is posted to the view's message queue, so it runs after
            // the current call returns and after the refresh above has been queued.
            post(new SelectionRunnable(this, position));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Each state change cancels the pending task and schedules it again 40 ms later, so a
        // quick run of changes hands only the last state to the task.
        removeCallbacks(scrollStateTask);
        scrollStateTask.scrollState = scrollState;
        postDelayed(scrollStateTask, 40);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
