/*
 * Runs when the positive button of a text-input dialog is pressed, with the mode chosen by the
 * caller. Mode 0 renames the current team in the teams table, mode 1 creates a team from the typed
 * name, and any other mode adds an unfinished row to the quests table. Team names are trimmed and
 * cut to five characters, and an empty result does nothing. The owner is cast to SetActivity for
 * modes 0 and 1 and to MyQuestsActivity otherwise, so the caller must pass the matching activity.
 */
package app.calendar;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fl.mycalendar.MyQuestsActivity;
import com.fl.mycalendar.R;
import com.fl.mycalendar.SetActivity;

public final class InputDialogListener implements DialogInterface.OnClickListener {

	public final View view;
	public final int mode;
	public final ThemedActivity owner;

	public InputDialogListener(ThemedActivity activity, View view, int mode) {
		this.mode = mode;
		this.view = view;
		this.owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch(this.mode) {
			case 0: {
				SetActivity activity = (SetActivity) this.owner;
				EditText edit = (EditText) this.view;
				String label = edit.getText().toString().trim();
				// For example, "  Morning Shift " trims to "Morning Shift" and is then cut to
				// "Morni".
				if (label.length() > 5) {
					label = label.substring(0, 5);
				}

				if (!(label.equals(""))) {
					try {
						SQLiteDatabase db = activity.database.getWritableDatabase();
						ContentValues values = new ContentValues();
						values.put("teamname", label);
						// The row is matched by the old label, so this must run before
						// currentTeam.label changes. CONFLICT_REPLACE replaces a row that already
						// has the new name.
						db.updateWithOnConflict("teams", values, "teamname=?", new String[]{activity.appData.currentTeam.label}, SQLiteDatabase.CONFLICT_REPLACE);
						db.close();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(activity, "出现错误", Toast.LENGTH_SHORT).show();
					}

					// The teams are reloaded from storage before the label is assigned, and the
					// spinner then moves to the new label's index in the reloaded teamNames.
					activity.loadTeams();
					TeamStore teamStore = activity.appData;
					teamStore.currentTeam.label = label;
					int index = teamStore.teamNames.indexOf(label);
					activity.classAdapter.notifyDataSetChanged();
					activity.classSpinner.setSelection(index);
					activity.saveTeamSort();
					activity.saveCalendarPrefs();
					return;
				}
				return;
			}
			case 1: {
				SetActivity setActivity = (SetActivity)this.owner;
				EditText edit = (EditText)this.view;
				String label = edit.getText().toString().trim();
				if (label.length() > 5) {
					label = label.substring(0, 5);
				}

				if (!label.equals("")) {
					// The typed name is written into the current team object, and both checkboxes
					// are cleared before saveTeam stores it. saveTeam must run before loadTeams so
					// the new team is in the reloaded list.
					setActivity.appData.currentTeam.label = label;
					setActivity.shcCheck.setChecked(false);
					setActivity.compCheck.setChecked(false);
					setActivity.saveTeam();
					setActivity.loadTeams();

					setActivity.classAdapter.notifyDataSetChanged();
					setActivity.saveTeamSort();
					AdapterView classSpinner = setActivity.classSpinner;
					TeamStore teamStore = setActivity.appData;
					classSpinner.setSelection(teamStore.teamNames.indexOf(teamStore.currentTeam.label));
					setActivity.saveCalendarPrefs();
					return;
				}
				return;
			}
			default: {
				// In this mode the view must be a LinearLayout that holds an EditText with id
				// addcontent.
				String content = ((EditText)((
						LinearLayout) this.view).findViewById(R.id.addcontent)).getText().toString().trim();
				MyQuestsActivity myQuestsActivity = (MyQuestsActivity) this.owner;
				SQLiteDatabase db = MyQuestsActivity.dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("questcontent", content);
				// A new quest starts with isfinished stored as the string "0".
				values.put("isfinished", "0");
				db.insert("quests", null, values);
				db.close();
				// Restarting loader 0 with the activity as callbacks queries the quests again
				// after the insert and close.
				myQuestsActivity.getLoaderManager().restartLoader(0, null, myQuestsActivity);
				myQuestsActivity.questAdapter.notifyDataSetChanged();
				return;
			}
		}
	}
}
