/*
 * Handles the confirm button of two dialogs, chosen by kind. Kind 0 marks the quest at position as
 * finished in MyQuestsActivity.questList and in the quests table, then refreshes that row; owner
 * must be the ClickHandler whose target is the row's QuestViewHolder. Any other kind treats owner
 * as a CalendarMonthView and clears the note of one day.
 */
package app.calendar;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.fl.mycalendar.MyQuestsActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int position;
    public final int kind;
    public final Object owner;

    public ConfirmClickListener(Object owner, int position, int kind) {
        this.kind = kind;
        this.position = position;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                ArrayList<HashMap<String, String>> arrayList = MyQuestsActivity.questList;
                int pos = this.position;
                HashMap<String, String> questMap = arrayList.get(pos);
                // The in-memory map and the table row are both set to "1", so the list and the
                // stored quest agree without a reload.
                questMap.put("isfinished", "1");
                String qid = questMap.get("id");
                SQLiteDatabase db = MyQuestsActivity.dbHelper.getWritableDatabase();
                db.execSQL("update quests set isfinished='1' where id=" + qid);
                // The database is closed after each write; the next getWritableDatabase call
                // reopens it.
                db.close();
                ClickHandler clickHandler = (ClickHandler) this.owner;
                QuestViewHolder viewHolder = (QuestViewHolder) clickHandler.target;
                QuestAdapter adapter = viewHolder.adapter;
                adapter.notifyItemChanged(pos);
                return;
            }
            default: {
                CalendarMonthView monthView = (CalendarMonthView) this.owner;
                TeamSlot[] slotArray = monthView.dayRecords;
                if (slotArray != null) {
                    int pos = this.position;
                    // position is a 1-based day number: position 5 reads dayRecords[4]. A day with
                    // no record, or a month with no records array, is left untouched.
                    TeamSlot slot = slotArray[pos - 1];
                    if (slot != null) {
                        // Saves the day with an empty note, keeping its type and color.
                        // invalidate then redraws the month.
                        monthView.saveDay(pos, slot.color, "", slot.type);
                        monthView.invalidate();
                    }
                }
                return;
            }
        }
    }
}
