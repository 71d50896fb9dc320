/*
 * Builds a day picker limited to 1980 through 2099, scrolls it to today and adds it to the given
 * CalendarView container, keeping it in calendarView.
 */
package app.calendar;

import android.content.Context;

import com.fl.mycalendar.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class CalendarInitializer
{
	public Locale locale;
	public final DayPickerView calendarView;
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

	public CalendarInitializer(CalendarView container, Context context)
	{
		Locale newLocale = Locale.getDefault();
		// locale starts null, so this first check always stores the default locale.
		if (!newLocale.equals(this.locale))
		{
			this.locale = newLocale;
		}
		// If either date fails to parse, that bound stays 0 and only the stack trace is printed.
		long minMilli = 0L;
		long maxMilli = 0L;
		try
		{
			minMilli = dateFormat.parse("01/01/1980").getTime();
			maxMilli = dateFormat.parse("12/12/2099").getTime();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		long todayMilli = System.currentTimeMillis();
		// Clamps the clock into the range, so a clock set to 1975 would start the picker on the
		// 1980 bound.
		todayMilli =
			((todayMilli < minMilli) ? minMilli :
				 ((todayMilli > maxMilli) ? maxMilli :
					todayMilli)
			);
		DayPickerView v = new DayPickerView(context);
		// Each bound is applied and followed by updateRange before the next is set, so the range
		// is refreshed after both the min and the max change.
		v.minDate.setTimeInMillis(minMilli);
		v.updateRange();
		v.maxDate.setTimeInMillis(maxMilli);
		v.updateRange();
		v.moveToDate(todayMilli, false, true);
		container.addView(v);
		calendarView = v;
	}
}
