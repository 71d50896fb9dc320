package app.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fl.mycalendar.R;
import com.fl.mycalendar.SetActivity;

import java.util.ArrayList;

/**
 * Mode 0 lists the colors in SetActivity.appData.themeColors; any other mode lists MonthAdapter
 * calendar entries.
 */
public final class SpinnerItemAdapter extends BaseAdapter {
	public final Object owner;
	public final Context context;
	public final int mode;

	public SpinnerItemAdapter(Object owner, Context context, int mode) {
		super();
		this.mode = mode;
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final int getCount() {
		switch (this.mode) {
			case 0: {
				return ((SetActivity)this.owner).appData.themeColors.length;
			}
			default: {
				MonthAdapter monthAdapter = (MonthAdapter)this.owner;
				ArrayList colors = monthAdapter.data.colors;
				// A null colors list gives an empty list, so getView is never asked for those
				// rows.
				return colors != null ? colors.size() : 0;
			}
		}
	}

	@Override
	public final Object getItem(int position) {
		switch (this.mode) {
			case 0: {
				return ((SetActivity)this.owner).appData.themeColors[position];
			}
			default: {
				MonthAdapter monthAdapter = (MonthAdapter)this.owner;
				ArrayList colors = monthAdapter.data.colors;
				return colors != null ? colors.get(position) : null;
			}
		}
	}

	@Override
	public final long getItemId(int position) {
		switch (this.mode) {
			case 0: {
				return position;
			}
			default: {
				return position;
			}
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		switch (this.mode) {
			case 0: {
				// In mode 0, context must be a SetActivity, and each themeColors value is used
				// directly as an ARGB color.
				convertView = LayoutInflater.from(this.context).inflate(R.layout.spinner_color_item, null);
				convertView.findViewById(R.id.coloritem)
						.setBackgroundColor(((SetActivity)this.owner).appData.themeColors[position]);
				return convertView;
			}
			default: {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.spinner_calendar_item, null);
				TextView textView = convertView.findViewById(R.id.tvcaitem);
				MonthAdapter monthAdapter = (MonthAdapter) this.owner;
				// colors and types are parallel lists; types must have an entry at every
				// position colors has.
				ArrayList colors = monthAdapter.data.colors;
				if (colors != null) {
					// -1 means no color assigned
					if ((Integer) colors.get(position) != -1) {
						int index = (Integer) monthAdapter.data.colors.get(position);
						// Non -1 values must be valid indexes into ColorPalette.colors. -1 gets a
						// white background.
						textView.setBackgroundColor(ColorPalette.colors[index]);
					} else {
						textView.setBackgroundColor(Color.WHITE);
					}

					textView.setText((CharSequence) monthAdapter.data.types.get(position));
				}
				return convertView;
			}
		}
	}
}
