/*
 * Binds quest maps (questcontent, isfinished) to list rows built from quest_list_item, and styles
 * finished quests with italics, the finished color and the finished icon. It also drives the
 * activity's empty-state view: each getItemCount call shows blankView when the list is empty and
 * hides it otherwise. Each created holder gets this adapter, so the click and menu handlers can
 * reach the activity and refresh rows.
 */
package app.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fl.mycalendar.MyQuestsActivity;
import com.fl.mycalendar.R;

import java.util.ArrayList;
import java.util.HashMap;

//适配器
public final class QuestAdapter extends RecyclerView.Adapter
{
	public final ArrayList quests;
	public final MyQuestsActivity activity;
	/**
	 * Taken from the parent in onCreateViewHolder, which runs before any binding, and used for the
	 * color lookups in onBindViewHolder.
	 */
	public Context context;

	public QuestAdapter(MyQuestsActivity act, ArrayList items)
	{
		this.activity = act;
		this.quests = items;
	}

	@Override
	public int getItemCount()
	{
		// RecyclerView calls this repeatedly, so the empty view follows the list size without
		// extra wiring.
		if (this.quests.isEmpty())
		{
			this.activity.blankView.setVisibility(View.VISIBLE);
		}
		else
		{
			this.activity.blankView.setVisibility(View.GONE);
		}
		return this.quests.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		QuestViewHolder vh = (QuestViewHolder) holder;
		TextView tv = vh.questContentView;
		tv.setText((CharSequence) ((HashMap) quests.get(position)).get("questcontent"));
		// Both branches set every icon, color and typeface because recycled holders still carry
		// the previous row's styling; "1" means finished and any other value means unfinished.
		if (((String) ((HashMap) quests.get(position)).get("isfinished")).equals("1"))
		{
			vh.unfinishedIcon.setVisibility(View.INVISIBLE);
			vh.finishedIcon.setVisibility(View.VISIBLE);
			tv.setTextColor(context.getResources().getColor(R.color.textfinished));
			tv.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		}
		else
		{
			vh.unfinishedIcon.setVisibility(View.VISIBLE);
			vh.finishedIcon.setVisibility(View.INVISIBLE);
			tv.setTextColor(context.getResources().getColor(R.color.textdefault));
			tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		this.context = parent.getContext();
		View rootView = LayoutInflater.from(this.context).inflate(R.layout.quest_list_item, parent, false);
		return new QuestViewHolder(this, rootView);
	}
}
