/*
 * Handles button clicks for SetActivity, choosing the action by the mode fixed at construction: 0
 * renames the current team, 1 creates a team, 2 saves it, 3 asks before deleting it, and any other
 * value empties the app's storage folders. The rename and create dialogs pass the typed text to
 * InputDialogListener with the same mode number, so that work runs only when the positive button
 * is pressed. A successful save follows the same steps as rename and create: reload the teams,
 * refresh the spinner adapter, select the current label again, then save the sort order and
 * calendar prefs.
 */
package app.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.fl.mycalendar.SetActivity;

import java.io.File;

public final class ActionClickListener implements View.OnClickListener {
	public final int mode;
	public final SetActivity activity;

	public ActionClickListener(SetActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		AlertDialog.Builder builder;
		switch(this.mode) {
			case 0: {
				SetActivity activity = this.activity;
				EditText editText = new EditText(activity);
				TeamStore teamStore = activity.appData;
				// The dialog starts with the current label, which InputDialogListener mode 0 later
				// uses to find the database row before it changes.
				editText.setText(teamStore.currentTeam.label);
				builder = new AlertDialog.Builder(activity);
				builder.setTitle("班组重命名：")
						.setView(editText)
						.setPositiveButton("确定", new InputDialogListener(activity, editText, 0))
						.setNegativeButton("取消", null).show();
				break;
			}
			case 1: {
				SetActivity activity = this.activity;
				EditText editText = new EditText(activity);
				builder = new AlertDialog.Builder(activity);
				builder.setTitle("新建班组名称：")
						.setView(editText)
						.setPositiveButton("确定", new InputDialogListener(activity, editText, 1))
						.setNegativeButton("取消", null).show();
				break;
			}
			case 2: {
				SetActivity activity = this.activity;
				// saveTeam returns true or false, and the list is reloaded and the spinner moved
				// only on true.
				if (activity.saveTeam()) {
					Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
					activity.loadTeams();
					activity.classAdapter.notifyDataSetChanged();
					AdapterView classSpinner = activity.classSpinner;
					TeamStore teamStore = activity.appData;
					// This has to run after loadTeams and notifyDataSetChanged, so the index
					// refers to the rebuilt teamNames list.
					classSpinner.setSelection(teamStore.teamNames.indexOf(teamStore.currentTeam.label));
					activity.saveTeamSort();
					activity.saveCalendarPrefs();
					return;
				}

				Toast.makeText(activity, "出现错误", Toast.LENGTH_SHORT).show();
				return;
			}
			case 3: {
				SetActivity activity = this.activity;
				builder = new AlertDialog.Builder(activity);
				// The title shows the current label, and the delete is left to
				// DialogActionListener mode 2, which is given this listener.
				builder.setTitle("确定要删除班组（" + activity.appData.currentTeam.label + "）吗？")
						.setPositiveButton("确定", new DialogActionListener(2, this))
						.setNegativeButton("取消", null).show();
				break;
			}
			default: {
				Context context = this.activity;
				SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.apply();
				// Each directory in turn is emptied by SetActivity.deleteChildren: external files,
				// external cache, internal cache, internal files, and then the Download folder
				// under files.
				SetActivity.deleteChildren(context.getExternalFilesDir((String)null));
				SetActivity.deleteChildren(context.getExternalCacheDir());
				SetActivity.deleteChildren(context.getCacheDir());
				SetActivity.deleteChildren(context.getFilesDir());
				SetActivity.deleteChildren(new File(context.getFilesDir(), "Download"));
				Toast.makeText(context, "清理完成", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
