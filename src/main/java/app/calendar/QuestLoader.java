/*
 * Loads all quests from the quests table on a loader background thread and publishes them as
 * MyQuestsActivity.questList, a list of string maps keyed id, questcontent and isfinished. When
 * MyQuestsActivity.resetOnNewDay is set, every quest is first marked unfinished and the flag is
 * cleared, so the reset happens once.
 */
package app.calendar;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fl.mycalendar.MyQuestsActivity;

import java.util.ArrayList;
import java.util.HashMap;

// AsyncTaskLoad故名思意采用异步线程提供数据
public final class QuestLoader extends AsyncTaskLoader
{
	public QuestLoader(Context context)
	{
		super(context);
	}

	@Override
	public void onStartLoading()
	{
		// Always reloads from the database; no cached result is kept between starts.
		forceLoad();
	}

	@Override
	public Object loadInBackground()
	{
		SQLiteDatabase db = MyQuestsActivity.dbHelper.getWritableDatabase(); //调用getWritableDatabase()方法创建或打开一个现有的数据库（第一次运行这句代码时，会自动创建一个数据库）
		if (MyQuestsActivity.resetOnNewDay)
		{
			db.execSQL("update quests set isfinished='0'");
			MyQuestsActivity.resetOnNewDay = false;
		}
		MyQuestsActivity.questList = new ArrayList<>();
		Cursor cursor = db.rawQuery("select id,questcontent,isfinished from quests", null);
		// Columns are read by index in the select's order: 0 is id, 1 is questcontent and 2 is
		// isfinished.
		for (int i = 0; i < cursor.getCount(); i++)
		{
			cursor.moveToPosition(i);
			HashMap<String, String> map = new HashMap<>();
			map.put("id", cursor.getString(0));
			map.put("questcontent", cursor.getString(1));
			map.put("isfinished", cursor.getString(2));
			MyQuestsActivity.questList.add(map);
		}
		cursor.close();
		db.close();

		// The same list is stored in the static field and returned as the loader result.
		return MyQuestsActivity.questList;
	}

	@Override
	public void onStopLoading()
	{
		cancelLoad();
	}
}
