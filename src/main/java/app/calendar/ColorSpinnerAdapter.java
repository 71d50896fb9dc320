/*
 * Feeds the ColorPalette entries to a spinner, one swatch row per color, for either of two
 * settings screens. kind picks which activity type host is cast to in getView: 0 for
 * CustomSetActivity, anything else for SetActivity. Counts, items and ids are the same for both
 * kinds.
 */
package app.calendar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fl.mycalendar.CustomSetActivity;
import com.fl.mycalendar.R;
import com.fl.mycalendar.SetActivity;

public final class ColorSpinnerAdapter extends BaseAdapter
{
	public final int kind;
	/**
	 * Must be set before the spinner asks for views, since getView inflates from it.
	 */
	public ThemedActivity host;

	public ColorSpinnerAdapter(int kind)
	{
		this.kind = kind;
	}

	@Override
	public int getCount()
	{
		switch (this.kind)
		{
			case 0:
				return ColorPalette.colors.length;
			default:
				return ColorPalette.colors.length;
		}
	}

	@Override
    public Object getItem(int position)
	{
		switch (this.kind)
		{
			case 0:
				// Returns the color as a boxed Integer; position indexes ColorPalette.colors
				// directly.
				return ColorPalette.colors[position];
			default:
				return ColorPalette.colors[position];
		}
	}

	@Override
    public long getItemId(int position)
	{
		switch (this.kind)
		{
			case 0:
				return position;
			default:
				return position;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		switch (this.kind)
		{
			case 0:
			{
				CustomSetActivity activity = (CustomSetActivity) this.host;
				LayoutInflater inflater = LayoutInflater.from(activity);
				// A fresh row is inflated on each call without a parent, and its coloritem view is
				// painted with the palette color at position.
				convertView = inflater.inflate(R.layout.spinner_color_item, null);
				convertView.findViewById(R.id.coloritem)
					.setBackgroundColor(ColorPalette.colors[position]);
				return convertView;
			}
			default:
			{
				SetActivity activity = (SetActivity) this.host;
				LayoutInflater inflater = LayoutInflater.from(activity);
				convertView = inflater.inflate(R.layout.spinner_color_item, null);
				convertView.findViewById(R.id.coloritem)
					.setBackgroundColor(ColorPalette.colors[position]);
				return convertView;
			}
		}
	}
}
