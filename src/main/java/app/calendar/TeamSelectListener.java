/*
 * Keeps SetActivity's current team in step with the spinner. Selecting position n makes the nth
 * entry of teamList current and shows it, so teamList must follow the spinner's order.
 */
package app.calendar;

import android.view.View;
import android.widget.AdapterView;

import com.fl.mycalendar.SetActivity;

public final class TeamSelectListener implements AdapterView.OnItemSelectedListener {

	public final SetActivity activity;

	public TeamSelectListener(SetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		SetActivity activity = this.activity;
		activity.appData.currentTeam = (ShiftConfig) activity.appData.teamList.get(position);
		activity.showTeam(activity.appData.currentTeam);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
