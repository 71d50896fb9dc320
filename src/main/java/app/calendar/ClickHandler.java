/*
 * One click listener serves three places, chosen by kind: 0 opens the add-quest dialog on a
 * MyQuestsActivity, 1 handles a tap on a quest row, and any other value opens CustomSetActivity
 * from a CalendarMonthView. target must be the type that kind expects, or the cast throws
 * ClassCastException.
 */
package app.calendar;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.fl.mycalendar.CustomSetActivity;
import com.fl.mycalendar.MyQuestsActivity;

import java.util.HashMap;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 0: {
                MyQuestsActivity activity = (MyQuestsActivity) this.target;
                activity.showAddQuestDialog();
                return;
            }
            case 1: {
                QuestViewHolder viewHolder = (QuestViewHolder) this.target;
                int position = viewHolder.getAdapterPosition();
                // Only an unfinished quest (isfinished not "1") asks for confirmation; the confirm
                // listener gets this handler so it can reach the row's adapter, and cancel does
                // nothing itself.
                if (!((String) ((HashMap) MyQuestsActivity.questList.get(position)).get("isfinished")).equals("1")) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(v.getContext());
                    adb.setTitle("提示：").setMessage("计划已完成？").setPositiveButton("确定", new ConfirmClickListener(this, position, 0)).setNegativeButton("取消", new DialogDismissListener(1));
                    AlertDialog alertDialog = adb.create();
                    alertDialog.show();
                }
                return;
            }
            default: {
                CalendarMonthView monthView = (CalendarMonthView) this.target;
                monthView.activity.startActivity(new Intent(monthView.activity, CustomSetActivity.class));
            }
        }
    }
}
