/*
 * Wraps a setSelection call on a DayPickerView with a fixed position, so the call can be run later
 * as a Runnable.
 */
package app.calendar;

public final class SelectionRunnable implements Runnable
{
    public final int position;
    public final DayPickerView view;

    public SelectionRunnable(DayPickerView view, int position)
    {
        this.position = position;
        this.view = view;
    }

    @Override
    public void run()
    {
        view.setSelection(position);
    }
}
