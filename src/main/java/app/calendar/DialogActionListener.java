/*
 * Handles a dialog button click according to action. Action 0 closes the splash screen. Action 1
 * records that the policy was shown, opens MainActivity and closes the splash screen. Any other
 * action deletes the current team from the teams table, refreshes the settings screen and, when
 * teams remain, selects the first one and saves it as current.
 */
package app.calendar;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.fl.mycalendar.MainActivity;
import com.fl.mycalendar.SetActivity;
import com.fl.mycalendar.SplashActivity;

import java.util.ArrayList;

/**
 * One listener for several dialogs. action 0 and 1 expect a SplashActivity target, any other value
 * an ActionClickListener; a mismatched target throws ClassCastException.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public DialogActionListener(int actionId, Object obj) {
        this.action = actionId;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                ((SplashActivity) target).finish();
                break;
            case 1:
                final SplashActivity act = (SplashActivity) target;
                SharedPreferences.Editor editor = act.prefs.edit();
                // The flag is written before MainActivity starts; apply() queues the write
                // asynchronously and does not block the click.
                editor.putInt("policyshowed", 1);
                editor.apply();
                Intent intent = new Intent(act, MainActivity.class);
                act.startActivity(intent);
                act.finish();
                break;
            default:
                // In the default branch, the SetActivity is reached through the
                // ActionClickListener's activity field. Its appData and database supply the store
                // and the helper.
                SetActivity setActivity = ((ActionClickListener) target).activity;
                TeamStore teamStore = setActivity.appData;
                String[] whereArgs = new String[1];

                try {
                    BackInfoDbHelper helper = setActivity.database;
                    SQLiteDatabase db = helper.getWritableDatabase();
                    ShiftConfig team = teamStore.currentTeam;
                    // teamList is a final field, so teams stays the same list object. The
                    // emptiness test and get(0) below see the list as it is after loadTeams has
                    // run.
                    ArrayList teams = teamStore.teamList;
                    whereArgs[0] = team.label;
                    // Deletes every row whose teamname equals the current label, so teams that
                    // share a label are all removed.
                    db.delete("teams", "teamname=?", whereArgs);
                    db.close();
                    Toast.makeText(setActivity, "已删除", Toast.LENGTH_SHORT).show();
                    setActivity.loadTeams();
                    setActivity.classAdapter.notifyDataSetChanged();
                    setActivity.saveTeamSort();
                    // With no teams left, currentTeam keeps pointing at the removed team and
                    // nothing is reselected.
                    if (!teams.isEmpty()) {
                        setActivity.classSpinner.setSelection(0);
                        team = (ShiftConfig) teams.get(0);
                        teamStore.currentTeam = team;
                        setActivity.showTeam(team);
                        setActivity.saveCalendarPrefs();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(setActivity, "出现错误", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
