/*
 * Pads a view by the system bar insets so its content stays clear of the status and navigation
 * bars, and returns the insets unconsumed so its children still see them.
 */
package app.calendar;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

public final class InsetsListener implements View.OnApplyWindowInsetsListener
{
    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets i)
    {
        Insets insets = i.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        return i;
    }
}
