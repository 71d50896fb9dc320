/*
 * Opens the popup menu for a quest row on a long press and hands QuestMenuListener the row
 * position read at that moment.
 */
package app.calendar;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.fl.mycalendar.R;

public final class QuestLongClickListener implements View.OnLongClickListener
{
	public final QuestViewHolder holder;

	public QuestLongClickListener(QuestViewHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public boolean onLongClick(View v)
	{
		int pos = this.holder.getAdapterPosition();//获取点击的位置
		PopupMenu popup = new PopupMenu(v.getContext(), v);
		//设置菜单
		MenuInflater menuInflater = popup.getMenuInflater();
		Menu menu = popup.getMenu();
		menuInflater.inflate(R.menu.popup, menu);
		popup.setOnMenuItemClickListener(new QuestMenuListener(this, pos));
		popup.show();
		// Returning true consumes the long press, so the row's click handler does not also run.
		return true;
	}
}
