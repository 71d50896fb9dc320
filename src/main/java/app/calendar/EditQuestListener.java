/*
 * Saves an edited quest when the edit dialog's confirm button is pressed: the trimmed text from
 * the dialog's addcontent field replaces questcontent in the quest's map and in the quests row
 * with questId, then the row at position is redrawn. The position and map are the ones captured
 * when the popup menu was opened.
 */
package app.calendar;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fl.mycalendar.MyQuestsActivity;
import com.fl.mycalendar.R;

import java.util.HashMap;

public final class EditQuestListener implements DialogInterface.OnClickListener
{
	public final int position;
	public final HashMap quest;
	public final LinearLayout layout;
	public final String questId;
	public final QuestMenuListener menuListener;

	public EditQuestListener(QuestMenuListener menuListener, LinearLayout layout, HashMap quest, String questId, int position)
	{
		this.layout = layout;
		this.quest = quest;
		this.questId = questId;
		this.position = position;
		this.menuListener = menuListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		EditText contentInput = layout.findViewById(R.id.addcontent);
		String content = contentInput.getText().toString().trim();//新的计划内容
		quest.put("questcontent", content);
		SQLiteDatabase db = MyQuestsActivity.dbHelper.getWritableDatabase();
		// The new content is passed as a bound argument, so quotes in the text need no escaping.
		db.execSQL("update quests set questcontent=? where id=" + questId, new Object[]{content});
		db.close();
		// Reaches the adapter through the menu listener, its long-click listener and that
		// listener's view holder.
		menuListener.longClickListener.holder.adapter.notifyItemChanged(position);
	}
}
