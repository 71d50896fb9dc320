/*
 * Holds one quest row's text and its two status icons, and wires the row's tap to ClickHandler
 * kind 1 and its long press to the quest popup menu. finishedIcon comes from the isfinished view
 * and unfinishedIcon from img; QuestAdapter toggles which one shows.
 */
package app.calendar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fl.mycalendar.R;

public final class QuestViewHolder extends RecyclerView.ViewHolder
{
	public final QuestAdapter adapter;
	public final TextView questContentView;
	public final ImageView finishedIcon;
	public final ImageView unfinishedIcon;

	public QuestViewHolder(QuestAdapter adapter, View itemView)
	{
		super(itemView);
		this.adapter = adapter;
		this.questContentView = itemView.findViewById(R.id.questcontent);
		this.finishedIcon = itemView.findViewById(R.id.isfinished);
		this.unfinishedIcon = itemView.findViewById(R.id.img);
		itemView.setOnClickListener(new ClickHandler(1, this));//点击事件
		itemView.setOnLongClickListener(new QuestLongClickListener(this));
	}
}
