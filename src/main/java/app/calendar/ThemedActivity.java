/*
 * Base for the themed screens: before the activity builds its views, it applies one of four app
 * themes and a matching window background according to TeamStore's shared colorMode, then sets up
 * insets handling and navigation-bar styling by platform version.
 */
package app.calendar;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fl.mycalendar.R;

public abstract class ThemedActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // setTheme has to come before super.onCreate so the views are created with the chosen
        // theme; a colorMode outside 0 to 3 keeps the default theme and background.
        switch (TeamStore.getInstance().colorMode)
        {
            case 0:
                setTheme(R.style.AppTheme);
                getWindow().getDecorView().setBackground(getResources().getDrawable(R.drawable.s1));
                break;
            case 1:
                setTheme(R.style.AppTheme2);
                getWindow().getDecorView().setBackground(getResources().getDrawable(R.drawable.s2));
                break;
            case 2:
                setTheme(R.style.AppTheme3);
                getWindow().getDecorView().setBackground(getResources().getDrawable(R.drawable.s3));
                break;
            case 3:
                setTheme(R.style.AppTheme4);
                getWindow().getDecorView().setBackground(getResources().getDrawable(R.drawable.s4));
                break;
        }
        super.onCreate(savedInstanceState);
        // Only from API 35 does the decor view pad itself by the system bar insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new InsetsListener());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This call replaces the visibility flags with this single flag, which asks for dark
            // navigation bar icons.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }
}
