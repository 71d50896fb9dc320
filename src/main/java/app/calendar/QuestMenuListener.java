/*
 * Carries out the popup menu choice for one quest row. Delete removes the row from the quests
 * table and restarts the activity's loader. Edit opens a dialog prefilled with the current text
 * and sends its confirm button to EditQuestListener. Reset marks the quest unfinished both in
 * memory and in the table. All three look the quest up in MyQuestsActivity.questList by the
 * position captured at the long press.
 */
package app.calendar;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;

import com.fl.mycalendar.MyQuestsActivity;
import com.fl.mycalendar.R;

import java.util.HashMap;

public final class QuestMenuListener implements PopupMenu.OnMenuItemClickListener
{
	public final QuestLongClickListener longClickListener;
	public final int position;

	public QuestMenuListener(QuestLongClickListener longClickListener, int position)
	{
		this.position = position;
		this.longClickListener = longClickListener;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		QuestViewHolder vh = this.longClickListener.holder;
		int itemId = item.getItemId();
		int position = this.position;
		if (itemId == R.id.context_delete)
		{//删除
			HashMap hashMap = (HashMap) MyQuestsActivity.questList.get(position);
			String id = (String) hashMap.get("id");
			SQLiteDatabase db = MyQuestsActivity.dbHelper.getWritableDatabase();
			db.execSQL("delete from quests where id=" + id);
			db.close();
			// The deleted entry is not removed from questList here; the list is refreshed by
			// restarting loader 0 with the activity as its callbacks.
			vh.adapter.activity.getLoaderManager().restartLoader(0, null, vh.adapter.activity);
			vh.adapter.notifyDataSetChanged();
			return true;
		}
		if (itemId == R.id.context_edit)
		{//编辑
			HashMap hashMap = (HashMap) MyQuestsActivity.questList.get(position);
			String originalContent = (String) hashMap.get("questcontent");
			String id = (String) hashMap.get("id");

			LayoutInflater inflater = vh.adapter.activity.getLayoutInflater();
			LinearLayout myDialogLayout = (LinearLayout) inflater.inflate(R.layout.dialog_addquest, null);
			LinearLayout dialogTitleLayout = (LinearLayout) vh.adapter.activity.getLayoutInflater().inflate(R.layout.dialog_editquesttitle, null);
			AlertDialog.Builder addQuestAlertDialogBuilder = new AlertDialog.Builder(vh.adapter.activity);
			// Cancel uses DialogDismissListener(2), which dismisses the dialog; confirm gets the
			// layout so EditQuestListener can read the edited text.
			addQuestAlertDialogBuilder.setView(myDialogLayout).setCustomTitle(dialogTitleLayout).setNegativeButton("取消", new DialogDismissListener(2)).setPositiveButton("确定", new EditQuestListener(this, myDialogLayout, hashMap, id, position));
			AlertDialog addQuestAlertDialog = addQuestAlertDialogBuilder.create();
			addQuestAlertDialog.show();

			//传递原来的计划内容
			EditText et = myDialogLayout.findViewById(R.id.addcontent);
			et.setText(originalContent);

			return true;
		}
		if (itemId == R.id.context_reset)
		{//重置计划
			HashMap hashMap = (HashMap) MyQuestsActivity.questList.get(position);
			String id = (String) hashMap.get("id");
			hashMap.put("isfinished", "0");
			SQLiteDatabase db = MyQuestsActivity.dbHelper.getWritableDatabase();
			db.execSQL("update quests set isfinished='0'where id=" + id);
			db.close();
			vh.adapter.notifyItemChanged(position);
		}
		// Any item, including one not handled above, reports the click as handled.
		return true;
	}
}
