/*
 * Supplies the grid of compared team names that DragStartListener drags. Each row inflates a
 * comparelistitem and shows the string at its position. The row at selectedPosition is left blank
 * while it is being dragged.
 */
package app.calendar;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fl.mycalendar.R;
import com.fl.mycalendar.SetActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CompareListAdapter extends BaseAdapter {
	public final List items;
	public final SetActivity context;
	public final SetActivity activity;
	/**
	 * -1 means no row is being dragged, and DragStartListener sets this to the long-pressed
	 * position.
	 */
	public int selectedPosition = -1;
	public String joinedNames = "";

	public CompareListAdapter(SetActivity ctx, SetActivity activity, CopyOnWriteArrayList items) {
		super();
		this.context = ctx;
		this.activity = activity;
		this.items = items;
		// Taken once at construction, so [A, B] gives "A,B". Later changes to items do not change
		// it here.
		this.joinedNames = TextUtils.join(",", items);
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, and convertView is never reused.
		convertView = LayoutInflater.from(this.context).inflate(R.layout.comparelistitem, null);
		TextView textView = convertView.findViewById(R.id.tvcompitem);
		// The dragged item is shown empty
		if (position != this.selectedPosition) {
			textView.setText((CharSequence)this.items.get(position));
		} else {
			textView.setText("");
		}

		convertView.setId(position);
		return convertView;
	}
}
