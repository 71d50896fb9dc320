/*
 * Gives a button a pressed look taken from the current theme: on touch down it paints the pressed
 * color for the store's colorMode, and on touch up it restores the theme color. kind selects which
 * activity target is cast to and which field holds its TeamStore: teamStore on CustomSetActivity
 * for 0, appData on SetActivity otherwise.
 */
package app.calendar;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.fl.mycalendar.CustomSetActivity;
import com.fl.mycalendar.SetActivity;

public final class ColorTouchListener implements View.OnTouchListener {
    public final int kind;
    public final ThemedActivity target;

    public ColorTouchListener(ThemedActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Every branch returns false, so the touch is not consumed and the button still receives
        // its normal click.
        switch (this.kind) {
            case 0: {
                CustomSetActivity activity = (CustomSetActivity) this.target;
                Button btn = (Button) v;
                // A cancelled touch keeps the pressed color.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    // colorMode indexes both color arrays, so it must stay within their lengths.
                    TeamStore store = activity.teamStore;
                    btn.setBackgroundColor(store.pressedColors[store.colorMode]);
                    return false;
                } else if (e.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                } else {
                    TeamStore store = activity.teamStore;
                    btn.setBackgroundColor(store.themeColors[store.colorMode]);
                    return false;
                }
            }
            default: {
                SetActivity activity = (SetActivity) this.target;
                Button btn = (Button) v;
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    TeamStore store = activity.appData;
                    btn.setBackgroundColor(store.pressedColors[store.colorMode]);
                    return false;
                } else if (e.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                } else {
                    TeamStore store = activity.appData;
                    btn.setBackgroundColor(store.themeColors[store.colorMode]);
                    return false;
                }
            }
        }
    }
}
