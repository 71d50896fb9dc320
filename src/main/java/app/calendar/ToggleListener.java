/*
 * Reacts to a switch being turned on or off, by mode. Mode 0 saves the reseteveryday flag in
 * QuestSetActivity's prefs. Any other mode turns team comparison on or off in SetActivity.
 */
package app.calendar;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.fl.mycalendar.QuestSetActivity;
import com.fl.mycalendar.SetActivity;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
	public final int mode;
	public final ThemedActivity target;

	public ToggleListener(ThemedActivity activity, int mode) {
		this.mode = mode;
		this.target = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton btn, boolean checked) {
		switch (this.mode) {
			case 0: {
				SharedPreferences prefs = ((QuestSetActivity)this.target).prefs;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("reseteveryday", checked);
				editor.apply();
				return;
			}
			default: {
				SetActivity setActivity = (SetActivity)this.target;
				TeamStore teamStore = setActivity.appData;
				if (checked) {
					// Turning comparison on needs 2 to 6 compared teams. On any failure the toggle
					// is turned back off and false is saved.
					int count = teamStore.compareTeams.size();
					if (count == 0) {
						Toast.makeText(setActivity, "请先加入班组", Toast.LENGTH_LONG).show();
						setActivity.compareToggle.setChecked(false);
						setActivity.saveTeamCompare(false);
						return;
					}

					// Zero was handled above with its own message, so this catches 1 team and 7 or
					// more.
					if (count < 2 || count > 6) {
						Toast.makeText(setActivity, "同时可显示班组数量为2-6", Toast.LENGTH_LONG).show();
						setActivity.compareToggle.setChecked(false);
						setActivity.saveTeamCompare(false);
						return;
					}

					// Every compared team needs a periodic schedule
					for (Object item : teamStore.sortedTeams) {
						ShiftConfig team = (ShiftConfig) item;
						if (!team.enabled) {
							Toast.makeText(setActivity, "班组" + team.label + "无周期排班", Toast.LENGTH_LONG).show();
							setActivity.compareToggle.setChecked(false);
							setActivity.saveTeamCompare(false);
							return;
						}
					}

					setActivity.saveTeamCompare(checked);
					setActivity.dataChanged = true;
					return;
				}

				// Turning comparison off always goes through and also sets dataChanged.
				setActivity.saveTeamCompare(checked);
				setActivity.dataChanged = true;
				return;
			}
		}
	}
}
