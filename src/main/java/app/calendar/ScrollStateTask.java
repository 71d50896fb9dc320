/*
 * A Runnable that applies a stored scroll state to a DayPickerView. When a fling settles, it
 * nudges the list so the first visible row is not left partly hidden. The caller sets scrollState
 * before posting it. run copies scrollState into currentScrollState, and both branches then record
 * it as previousScrollState so the next run compares against it.
 */
package app.calendar;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;

public final class ScrollStateTask implements Runnable {
	public final DayPickerView dayPicker;
	public int scrollState;
	public final DayPickerView fallbackPicker;

	public ScrollStateTask(DayPickerView dayPicker, DayPickerView fallbackPicker) {
		this.dayPicker = dayPicker;
		this.fallbackPicker = fallbackPicker;
	}

	@Override
	public void run() {
		this.dayPicker.currentScrollState = this.scrollState;
		if (Log.isLoggable("DayPickerView", Log.DEBUG)) {
			Log.d("DayPickerView",
					"new scroll state: " + this.scrollState + " old state: " + this.dayPicker.previousScrollState);
		}

		// This runs only when a fling has just stopped.
		if (this.scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& this.dayPicker.previousScrollState != OnScrollListener.SCROLL_STATE_IDLE
				&& this.dayPicker.previousScrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			this.dayPicker.previousScrollState = this.scrollState;
			int snap = 0;
			View child = this.dayPicker.getChildAt(0);

			// Find the first child that is still visible
			int childIndex;
			// A child whose bottom is at or above 0 has scrolled fully off the top and is skipped.
			// child ends as null if every child has.
			for (childIndex = 0; child != null && child.getBottom() <= 0; child = this.dayPicker.getChildAt(childIndex)) {
				++childIndex;
			}

			if (child != null) {
				int firstPosition = this.dayPicker.getFirstVisiblePosition();
				int lastPosition = this.dayPicker.getLastVisiblePosition();
				// Snapping happens only when neither the first nor the last item is showing, so
				// the list is never pulled away from either end.
				if (firstPosition != 0) {
					if (lastPosition != this.dayPicker.getCount() - 1) {
						snap = 1;
					}
				}

				int top = child.getTop();
				int bottom = child.getBottom();
				int halfHeight = this.dayPicker.getHeight() / 2;
				// Snap the partly hidden child to the nearer edge once scrolling settles
				if (snap != 0 && top < -1) {
					// For a view 800 high (half 400), top -30 and bottom 500 scroll by -30 to show
					// the whole row. Top -300 and bottom 120 scroll by 120 to bring the next row
					// to the top.
					if (bottom > halfHeight) {
						this.dayPicker.smoothScrollBy(top, 250);
					} else {
						this.dayPicker.smoothScrollBy(bottom, 250);
					}
				}
			}
		} else {
			this.dayPicker.previousScrollState = this.scrollState;
		}
	}
}
