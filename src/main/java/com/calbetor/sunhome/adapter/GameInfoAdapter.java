/*
 * Adapts a list of string-keyed maps to rows of a list view, one row per map, built from the
 * item_game_info layout. Each row reads the keys "hour", "count", "remain" and "price" from its
 * map and formats them as text. It colours the count, remain and price cells by whether "count" is
 * present. Row views are recycled through a holder kept in the view's tag, so id lookups run only
 * when a row is first inflated. setList swaps the backing list and asks the list view to redraw.
 */
package com.calbetor.sunhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbetor.sunhome.R;

import java.util.List;
import java.util.Map;

public class GameInfoAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<Map<String, Object>> listItems;

	private Context context;

	public GameInfoAdapter(Context context, List<Map<String, Object>> listItems) {
		super();
		this.context = context;

		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;

		notifyDataSetChanged();
	}

	public void setList(List<Map<String, Object>> list) {
		// A null list is ignored, so the adapter keeps showing its previous list.
		if (list == null)
			return;

		this.listItems = list;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;

		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.item_game_info, null);

			listItemView.hour = (TextView) convertView.findViewById(R.id.hour);
			listItemView.line = (TextView) convertView.findViewById(R.id.line);
			listItemView.count = (TextView) convertView.findViewById(R.id.count);
			listItemView.remain = (TextView) convertView
					.findViewById(R.id.remain);
			listItemView.price = (TextView) convertView
					.findViewById(R.id.price);

			// Storing the holder in the tag lets a recycled convertView skip the findViewById
			// calls in the else branch.
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// The hour is padded with one space on each side; a missing hour shows as " null " because
		// string concatenation turns null into "null".
		String strHour = " " + (String) listItems.get(position).get("hour")
				+ " ";
		// A missing count leaves the cell text null; otherwise %02d pads it, so 5 shows as 共(05).
		String strCount = ((Integer) listItems.get(position).get("count")) == null ? null
				: String.format("共(%02d)",
						(Integer) listItems.get(position).get("count"));
		String strRemain = ((Integer) listItems.get(position).get("remain")) == null ? null
				: String.format("可预约(%02d)",
						(Integer) listItems.get(position).get("remain"));
		// The value is cast to Double, so the map must hold a Double rather than an Integer; 12.5
		// shows as ￥12.50.
		String strPrice = ((Double) listItems.get(position).get("price")) == null ? null
				: String.format("￥%.2f",
						(Double) listItems.get(position).get("price"));

		listItemView.hour.setText(strHour);
		listItemView.count.setText(strCount);
		listItemView.remain.setText(strRemain);
		listItemView.price.setText(strPrice);

		Integer cnt = (Integer) listItems.get(position).get("count");

		// Only count decides the colour: a row with no count gets the null background on all three
		// cells even when remain or price are set.
		if (cnt == null) {
			int gray = context.getResources()
					.getColor(R.color.info_background_null);
			listItemView.count.setBackgroundColor(gray);
			listItemView.remain.setBackgroundColor(gray);
			listItemView.price.setBackgroundColor(gray);
		} else {
			int blue = context.getResources().getColor(R.color.info_background);
			listItemView.count.setBackgroundColor(blue);
			listItemView.remain.setBackgroundColor(blue);
			listItemView.price.setBackgroundColor(blue);
		}

		return convertView;
	}

	/**
	 * Holds one row's text views so they survive between recycles of the same row view.
	 */
	public final class ListItemView {
		public TextView hour;
		public TextView line;
		public TextView count;
		public TextView remain;
		public TextView price;
	}

}
