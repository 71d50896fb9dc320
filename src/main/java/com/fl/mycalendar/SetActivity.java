/*
 * Lets the user edit the current team's shift cycle as a list of rows, each with a type, a day
 * count and a color, and also sets display options. Everything is saved to the SQLite "teams"
 * table and to the "setting" preferences. onCreate reads preferences into the shared TeamStore
 * singleton, calls loadTeams to rebuild the team lists from the database, and then calls showTeam
 * to turn the current team's JSON into rows. saveSettings runs saveTeam, which validates the rows,
 * computes the offset and writes the database row and preferences; it then saves the comparison
 * order and display preferences and finishes. dataChanged tells the back and home handlers whether
 * to return RESULT_OK.
 */
package com.fl.mycalendar;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.calendar.ActionClickListener;
import app.calendar.BackInfoDbHelper;
import app.calendar.ColorSpinnerAdapter;
import app.calendar.ColorTouchListener;
import app.calendar.CompareListAdapter;
import app.calendar.SpinnerItemAdapter;
import app.calendar.ShiftConfig;
import app.calendar.TeamSelectListener;
import app.calendar.TeamStore;
import app.calendar.ThemedActivity;
import app.calendar.ToggleListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetActivity extends ThemedActivity {

	/**
	 * Inflated row layouts, kept in the same order as settingsLayout: addAl and showTeam append to
	 * both, and deleteView removes from both. saveTeam reads children 1, 3 and 5 of each row as
	 * the type EditText, the days EditText and the color Spinner, so list_item must keep that
	 * child order.
	 */
	public final ArrayList itemViews = new ArrayList();

	/**
	 * Shared singleton whose team lists loadTeams clears and refills in place, so any other holder
	 * of these lists sees the reload.
	 */
	public final TeamStore appData = TeamStore.getInstance();

	public EditText todayInput;

	public LinearLayout settingsLayout;

	public LayoutInflater inflater;

	public Button saveButton;

	public RadioGroup radioGroup;
	public RadioButton dotButton;
	public RadioButton wordButton;

	public Spinner colorSpinner;
	public Spinner themeColorSpinner;

	public Spinner weekFirstDaySpinner;


	public Spinner classSpinner;

	public CheckBox compCheck;

	public CheckBox shcCheck;
	public CheckBox tiaoxiuCheck;

	public ToggleButton compareToggle;

	public ArrayAdapter classAdapter;
	public SpinnerItemAdapter themeAdapter;
	public Button saveClassButton;
	public DragGridView sortView;
	public Button clearButton;

	public TextView firstHintView;

	public BackInfoDbHelper database;

	/**
	 * Set by saveCalendarPrefs and saveTeamSort. The home and back handlers only report RESULT_OK
	 * when it is true.
	 */
	public boolean dataChanged = false;

	public final String[] weekNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	public boolean showWord;
	public boolean compareTeams;
	public int infoColor;
	public int weekFirstDay;
	/**
	 * Comma-joined labels of comparison teams in user order, where "-1" or empty means no saved
	 * order. onCreate reads it from preferences before calling loadTeams, which depends on it.
	 */
	public String teamSortString = "-1";

	public CompareListAdapter sortAdapter;


	/**
	 * colorAdapter is final, so it is built here before onCreate. The same instance backs
	 * colorSpinner and every row's color spinner.
	 */
	public SetActivity() {
		ColorSpinnerAdapter adapter = new ColorSpinnerAdapter(1);
		adapter.host = this;
		colorAdapter = adapter;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		// 给左上角图标的左边加上一个返回的图标
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);


		themeAdapter = new SpinnerItemAdapter(this, this, 0);


		saveButton = findViewById(R.id.savebutton);
		settingsLayout = findViewById(R.id.settings);
		firstHintView = findViewById(R.id.tvfirsthint);
		radioGroup = findViewById(R.id.radioGroup);
		dotButton = findViewById(R.id.dot);
		wordButton = findViewById(R.id.word);
		todayInput = findViewById(R.id.which);
		colorSpinner = findViewById(R.id.colorspinner);
		themeColorSpinner = findViewById(R.id.themecolorspinner);
		weekFirstDaySpinner = findViewById(R.id.weekfirstday);
		classSpinner = findViewById(R.id.spclasses);
		shcCheck = findViewById(R.id.checkBox);
		tiaoxiuCheck = findViewById(R.id.tiaoxiuck);
		compCheck = findViewById(R.id.checkBox2);
		compareToggle = findViewById(R.id.compButton);

		findViewById(R.id.btalter).setOnClickListener(new ActionClickListener(this, 0));
		findViewById(R.id.btadd).setOnClickListener(new ActionClickListener(this, 1));
		saveClassButton = findViewById(R.id.btsaveclass);
		sortView = findViewById(R.id.sortview);
		clearButton = findViewById(R.id.btclear);
		saveClassButton.setOnClickListener(new ActionClickListener(this, 2));
		findViewById(R.id.btdelete).setOnClickListener(new ActionClickListener(this, 3));
		clearButton.setOnClickListener(new ActionClickListener(this, 4));


		inflater = LayoutInflater.from(this);
		database = BackInfoDbHelper.getInstance(this);

		final SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);//获取或创建偏好
		ShiftConfig team = appData.currentTeam;
		CopyOnWriteArrayList<String> teamSortNames = appData.teamSortNames;
		CopyOnWriteArrayList<String> teamNames = appData.teamNames;
		// A shiftJson of "0" means single-shift mode with no rows; showTeam then shows the offset
		// directly instead of a cycle day.
		team.shiftJson = sp.getString("calendar", "0");
		team.offset = sp.getInt("offset", 0);
		team.label = sp.getString("teamname", "默认");
		team.showCustom = sp.getInt("shc", 1);
		appData.colorMode = sp.getInt("themenum", 0);
		infoColor = sp.getInt("infocolor", 4);
		weekFirstDay = sp.getInt("dow", 1);
		compareTeams = sp.getBoolean("teamcompare", false);
		showWord = sp.getBoolean("showword", true);
		teamSortString = sp.getString("teamsortstring", "-1");
		appData.showWorkRest = sp.getBoolean("tiaoxiu", true);

		// themeColors is indexed by colorMode, so the saved "themenum" must be a valid index into
		// it.
		saveButton.setBackgroundColor(appData.themeColors[appData.colorMode]);
		saveButton.setOnTouchListener(new ColorTouchListener(this, 1));


		// saveCalendarPrefs writes "setted" as 1, so the first-use hint only appears until the
		// first successful save.
		if (sp.getInt("setted", 0) == 0) {
			firstHintView.setVisibility(View.VISIBLE);
		}
		Log.d("SetActivity", "oncreat teamsortlist sp" + teamSortString);
		colorSpinner.setAdapter(colorAdapter);
		colorSpinner.setSelection(infoColor);

		themeColorSpinner.setAdapter(themeAdapter);
		themeColorSpinner.setSelection(appData.colorMode);
		shcCheck.setChecked(team.showCustom == 1);
		compCheck.setChecked(team.compare == 1);
		compareToggle.setChecked(compareTeams);
		tiaoxiuCheck.setChecked(appData.showWorkRest);
		ArrayAdapter<String> weekAdapter = new ArrayAdapter<>(this, R.layout.spinner_firstday_item,
				weekNames);
		weekFirstDaySpinner.setAdapter(weekAdapter);
		weekFirstDaySpinner.setSelection(weekFirstDay);


		// Must run before classAdapter is built so teamNames is already filled; teamSortString was
		// read above for the same reason.
		loadTeams();
		classAdapter = new ArrayAdapter<>(this, R.layout.spinner_classnames_item, teamNames);
		classSpinner.setAdapter(classAdapter);
		classSpinner.setSelection(teamNames.indexOf(appData.currentTeam.label));
		classSpinner.setOnItemSelectedListener(new TeamSelectListener(this));
		if (showWord) {
			radioGroup.check(wordButton.getId());
		} else {
			radioGroup.check(dotButton.getId());

		}
		showTeam(appData.currentTeam);

		Log.d("SetActivity", "oncreat teamsortlist" + teamSortNames.toString());
		// saveTeamSort later joins appData.teamSortNames, the same list handed to this adapter, to
		// persist the order.
		sortAdapter = new CompareListAdapter(this, this, teamSortNames);
		sortView.setAdapter(sortAdapter);
		// Attached after setChecked at startup, so restoring the saved state does not fire the
		// listener.
		compareToggle.setOnCheckedChangeListener(new ToggleListener(this, 1));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// 加载menu文件到当前的Menu里面
		getMenuInflater().inflate(
				R.menu.menu_setting, menu);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public final boolean onOptionsItemSelected(MenuItem menu) {
		// 响应每个菜单项
		int id = menu.getItemId();

		switch (id) {
			// RESULT_OK is only set when something was saved, so the caller can tell an edit from
			// a plain exit.
			case android.R.id.home: {
				if (dataChanged) {
					setResult(RESULT_OK);
				}
				this.finish();
				break;
			}
			case R.id.action_help: {

				startActivity(new Intent(this, HelpActivity.class));
				break;
			}
			case R.id.action_custom: {

				startActivity(new Intent(this, CustomSetActivity.class));
				break;
			}
		}
		return super.onOptionsItemSelected(menu);
	}

	public final ColorSpinnerAdapter colorAdapter;


	/**
	 * saveTeam runs first; if it returns false (bad input or a database error), nothing else is
	 * saved and the screen stays open. saveTeam already calls saveCalendarPrefs, so the call below
	 * writes the same values a second time.
	 */
	public void saveSettings(View view) {
		if (!saveTeam()) {
			return;
		}
		saveTeamSort();
		saveCalendarPrefs();

		showWord = wordButton.isChecked();
		Log.d("saveSettings ", appData.teamSortNames.toString());

		appData.colorMode = themeColorSpinner.getSelectedItemPosition();
		final SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);//获取sp偏好
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("infocolor", colorSpinner.getSelectedItemPosition());
		edit.putInt("themenum", themeColorSpinner.getSelectedItemPosition());
		edit.putInt("dow", weekFirstDaySpinner.getSelectedItemPosition());
		edit.putBoolean("showword", showWord);
		edit.putBoolean("teamcompare", compareToggle.isChecked());
		edit.putBoolean("tiaoxiu", tiaoxiuCheck.isChecked());
		// commit writes synchronously, so the values are stored before finish runs.
		edit.commit();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public final void onBackPressed() {
		if (dataChanged) {
			setResult(RESULT_OK);
		}


		super.onBackPressed();

	}

	/**
	 * Depth-first: children are deleted before their directory because File.delete fails on a
	 * non-empty directory. listFiles returns null on an I/O error, and that case is skipped.
	 * Failed deletes are ignored.
	 */
	public static void deleteRecursively(File file) {
		if (file != null) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null) {
					for (File child : files) {
						deleteRecursively(child);
					}
				}
			}
			file.delete();
		}
	}

	/**
	 * Empties a directory but keeps the directory itself. Does nothing if the path is null,
	 * missing or a plain file.
	 */
	public static void deleteChildren(File file) {
		if (file != null && file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					deleteRecursively(child);
				}
			}
		}

	}

	/**
	 * Appends a blank row whose color spinner uses the shared colorAdapter; saveTeam validates it
	 * like any other row.
	 */
	public void addAl(View view) {
		LinearLayout item = (LinearLayout) inflater.inflate(R.layout.list_item, null);
		((Spinner) item.findViewById(R.id.setcolor)).setAdapter(colorAdapter);
		settingsLayout.addView(item);
		itemViews.add(item);
	}

	/**
	 * Expects view to be a direct child of a row, because its parent is taken to be the row
	 * layout.
	 */
	public void deleteView(View view) {
		LinearLayout item = (LinearLayout) view.getParent();
		settingsLayout.removeView(item);
		itemViews.remove(item);
	}


	/**
	 * Rebuilds every team list from the teams table. Each row becomes a parsed ShiftConfig, teams
	 * with comp 1 also go into compareTeams, and sortedTeams and teamSortNames follow
	 * teamSortString. Any exception is logged and swallowed, which can leave the lists partly
	 * filled. The id column is selected but never read.
	 */
	public final void loadTeams() {
		SQLiteDatabase db = database.getWritableDatabase();
		try {
			ArrayList<ShiftConfig> teams = appData.teamList;
			CopyOnWriteArrayList<ShiftConfig> sortedTeams = appData.sortedTeams;
			CopyOnWriteArrayList<ShiftConfig> compareTeams = appData.compareTeams;
			CopyOnWriteArrayList<String> teamNames = appData.teamNames;
			CopyOnWriteArrayList<String> teamSortNames = appData.teamSortNames;

			// Clearing first means repeated calls do not duplicate entries.
			teams.clear();
			compareTeams.clear();
			teamNames.clear();

			sortedTeams.clear();
			teamSortNames.clear();

			Cursor c = db.rawQuery("select id,teamname,teamargs,teamoffset,shc,comp from teams", null);
			int rowCount = c.getCount();
			if (rowCount > 0) {
				for (int i = 0; i < rowCount; i++) {
					c.moveToPosition(i);
					ShiftConfig ti = new ShiftConfig();
					ti.label = c.getString(1);
					ti.shiftJson = c.getString(2);
					ti.offset = c.getInt(3);
					ti.showCustom = c.getInt(4);
					ti.compare = c.getInt(5);
					ti.parseShifts();
					teams.add(ti);
					if (ti.compare == 1) {
						compareTeams.add(ti);
					}
					teamNames.add(ti.label);

				}
				// "-1" and an empty string both mean no saved order. Saved names come first, then
				// comparison teams the string does not list. Names that match no comparison team
				// are skipped. Each ShiftConfig is new on every load, so its dirty flag starts
				// unset.
				if (!teamSortString.equals("-1") && !teamSortString.equals("")) {
					// 先按保存的顺序排列，再追加未排序的班组
					ArrayList<String> sortList = new ArrayList(Arrays.asList(teamSortString.split(",")));
					// Because of the nested loop, a name listed twice is added twice, and two
					// comparison teams sharing a label are both added.
					for (String sortName : sortList) {
						for (ShiftConfig compTeam : compareTeams) {
							if (compTeam.label.equals(sortName)) {
								sortedTeams.add(compTeam);
								compTeam.dirty = true;
								teamSortNames.add(compTeam.label);
							}
						}
					}
					// Appends unlisted comparison teams in table order. Example: saved "B,A" with
					// comparison teams A, B, C in that order gives B, A, C.
					for (ShiftConfig compTeam : compareTeams) {
						if (!compTeam.dirty) {
							sortedTeams.add(compTeam);
							compTeam.dirty = true;
							teamSortNames.add(compTeam.label);
						}
					}
				} else {
					Log.d("SetActivity", "无排序");
					// With no saved order, table order is used and dirty flags are left unset.
					for (ShiftConfig compTeam : compareTeams) {
						sortedTeams.add(compTeam);
						teamSortNames.add(compTeam.label);
					}

				}
			}
			c.close();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("getTeams ", appData.teamSortNames.toString());
	}

	/**
	 * Returns false after showing a toast for the first invalid row, or after a database error,
	 * and leaves the saved data unchanged in those cases. db.replace deletes any row that
	 * conflicts on a unique constraint and inserts this one.
	 */
	public final boolean saveTeam() {
		EditText typeInput;
		EditText dayInput;
		Spinner colorSpinner;
		LinearLayout v;
		int allCount = itemViews.size();
		int color;
		appData.currentTeam.showCustom = shcCheck.isChecked() ? 1 : 0;
		appData.currentTeam.compare = compCheck.isChecked() ? 1 : 0;


		// With no rows the team switches to single-shift mode; showTeam will then show offset 1 in
		// todayInput.
		if (allCount < 1) {//如果为空则改为单班模式
			appData.currentTeam.shiftJson = "0";
			appData.currentTeam.offset = 1;
		} else {
			int daysAll = 0;
			int days;
			String type;

			JSONArray settingsArray = new JSONArray();
			for (int i = 0; i < allCount; ++i) {
				v = (LinearLayout) itemViews.get(i);
				typeInput = (EditText) v.getChildAt(1);
				dayInput = (EditText) v.getChildAt(3);
				colorSpinner = (Spinner) v.getChildAt(5);
				color = colorSpinner.getSelectedItemPosition();
				try {
					// Integer.valueOf throws on empty or non-numeric text, which is caught below.
					// Zero and negative counts are rejected here, and the message uses the 1-based
					// row number.
					days = Integer.valueOf(dayInput.getText().toString().trim());
					if (days <= 0) {
						Toast.makeText(this, "第" + Integer.toString(i + 1) + "项天数输入错误", Toast.LENGTH_SHORT).show();
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "第" + Integer.toString(i + 1) + "项天数输入错误", Toast.LENGTH_SHORT).show();
					return false;
				}
				daysAll += days;
				type = typeInput.getText().toString().trim();

				try {
					// The keys type, days and color are the ones showTeam reads back.
					HashMap<String, Object> settingMap = new HashMap<>();
					settingMap.put("type", type);
					settingMap.put("days", days);
					settingMap.put("color", color);
					settingsArray.put(i, new JSONObject(settingMap));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "第" + Integer.toString(i + 1) + "项输入错误", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			appData.currentTeam.shiftJson = settingsArray.toString();
			int which;
			try {
				// A 1-based day of the cycle with no upper bound. Values above daysAll wrap: with
				// daysAll 5 and todayOfCycle 0, entering 7 stores offset 6, and showTeam later
				// shows 2.
				which = Integer.valueOf(todayInput.getText().toString().trim());
				if (which <= 0) {
					Toast.makeText(this, "今天是第几天输入错误", Toast.LENGTH_SHORT).show();
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "今天是第几天输入错误", Toast.LENGTH_SHORT).show();
				return false;
			}

			Calendar cal = Calendar.getInstance();
			long time = cal.getTimeInMillis();
			int timeZoneOffset = TimeZone.getDefault().getRawOffset();//获取当地时间与GMT标准时间所差的毫秒数
			// Days since the epoch in local standard time, using the raw offset without DST,
			// modulo the cycle length. Example: rows of 3 and 2 days give daysAll 5; on epoch day
			// 20000 todayOfCycle is 0, and entering 2 stores offset 1. Offset is negative when
			// which is less than todayOfCycle + 1.
			int todayOfCycle = (int) (((time + timeZoneOffset) / (24 * 3600 * 1000)) % daysAll);
			// 计算偏移量，使今天落在输入的第几天
			appData.currentTeam.offset = (which - todayOfCycle - 1);
		}


		// A failure here returns false, so saveSettings stops before saving the sort order or
		// display options.
		try {
			SQLiteDatabase db = database.getWritableDatabase();//从数据库管理者获取一个数据库对象
			ContentValues cv = new ContentValues();// 初始化ContentValues对象
			cv.put("teamname", appData.currentTeam.label);
			cv.put("teamargs", appData.currentTeam.shiftJson);
			cv.put("teamoffset", appData.currentTeam.offset);
			cv.put("shc", appData.currentTeam.showCustom);
			cv.put("comp", appData.currentTeam.compare);
			db.replace("teams", null, cv);


			db.close();// 关闭数据库
			saveCalendarPrefs();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		Log.d("SetActivity saveTeam", appData.currentTeam.toString());
		return true;
	}

	/**
	 * Mirrors currentTeam into the preferences onCreate reads back, and sets "setted", which hides
	 * the first-use hint here and the policy dialog in SplashActivity.
	 */
	public final void saveCalendarPrefs() {
		dataChanged = true;

		SharedPreferences sp = this.getSharedPreferences("setting", MODE_PRIVATE);

		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("setted", 1);
		edit.putString("calendar", appData.currentTeam.shiftJson);
		edit.putInt("offset", appData.currentTeam.offset);
		edit.putString("teamname", appData.currentTeam.label);
		edit.putInt("shc", appData.currentTeam.showCustom);
		edit.putInt("comp", appData.currentTeam.compare);
		edit.commit();

	}

	/**
	 * Persists teamSortNames in its current order. Outside 2 to 6 comparison teams the comparison
	 * toggle is switched off and saved off; for example, a single comparison team turns it off.
	 * apply writes asynchronously.
	 */
	public final void saveTeamSort() {
		sortAdapter.notifyDataSetChanged();
		SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		teamSortString = TextUtils.join(",", appData.teamSortNames);
		edit.putString("teamsortstring", teamSortString);
		if (appData.teamSortNames.size() < 2 || appData.teamSortNames.size() > 6) {
			compareToggle.setChecked(false);
			edit.putBoolean("teamcompare", false);
		}
		edit.apply();
		dataChanged = true;
	}

	/**
	 * Writes only the comparison flag, leaving teamSortString untouched.
	 */
	public final void saveTeamCompare(boolean isChecked) {
		SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("teamcompare", isChecked);
		edit.apply();
	}

	/**
	 * Rebuilds all rows from team.shiftJson. With malformed JSON the exception is logged, and any
	 * rows added before the failure stay on screen.
	 */
	public final void showTeam(ShiftConfig team) {

		LinearLayout item;
		EditText typeInput;
		EditText dayInput;
		Spinner colorSpinner;
		if (team.shiftJson.equals("0")) {
			settingsLayout.removeAllViews();
			itemViews.clear();
			todayInput.setText(team.offset + "");
			shcCheck.setChecked(team.showCustom == 1);
			compCheck.setChecked(team.compare == 1);
		} else {
			try {
				settingsLayout.removeAllViews();
				itemViews.clear();
				JSONArray jsonArray = new JSONArray(team.shiftJson);
				int len = jsonArray.length();
				int daysAll = 0;
				int offset = team.offset;
				for (int i = 0; i < len; ++i) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String type = jsonObject.getString("type");
					int days = jsonObject.getInt("days");
					daysAll += days;
					int color = jsonObject.getInt("color");
					item = (LinearLayout) inflater.inflate(R.layout.list_item, null);
					settingsLayout.addView(item);

					typeInput = (EditText) item.getChildAt(1);
					dayInput = (EditText) item.getChildAt(3);
					colorSpinner = (Spinner) item.getChildAt(5);
					colorSpinner.setAdapter(colorAdapter);
					typeInput.setText(type);
					dayInput.setText(days + "");
					colorSpinner.setSelection(color);
					itemViews.add(item);
					// Runs for every row, using the partial daysAll summed so far; only the last
					// pass, which uses the full cycle length, leaves its value in todayInput.
					long time = (Calendar.getInstance().getTimeInMillis()) + TimeZone.getDefault().getRawOffset();
					// 由偏移量反推今天是周期中的第几天
					int nowOfCycle = (int) ((time / (24 * 3600 * 1000)) % daysAll);
					// Adding daysAll keeps the sum non-negative when offset is negative. Example:
					// daysAll 5, nowOfCycle 0, offset 1 gives 2, matching the value entered.
					int shownDay = ((nowOfCycle + offset + 1 + daysAll) % daysAll);
					// The modulo gives 0 on the last cycle day, which is mapped to daysAll to keep
					// the display 1-based. Example: with daysAll 5, a result of 0 shows 5.
					if (shownDay == 0) shownDay = daysAll;
					todayInput.setText(shownDay + "");
					shcCheck.setChecked(team.showCustom == 1);
					compCheck.setChecked(team.compare == 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
