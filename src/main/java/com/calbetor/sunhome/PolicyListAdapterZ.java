/*
 * Binds a list of ServiceType_Cx entries to rows of item_affairs_guid, drawing a null entry as a
 * thin divider and any other entry as an icon, title and arrow row. getView reuses rows through
 * the ListItemView holder kept as the view tag, so each bind must reset height, background and
 * visibility for both kinds of row. Normal rows take their height from the static itemHeight,
 * which is sampled from the row at position 0.
 */
package com.calbetor.sunhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbetor.sunhome.entity.ServiceType_Cx;

import java.util.List;

class PolicyListAdapterZ extends BaseAdapter {
	private List<ServiceType_Cx> mList;

	private Context mContext;

	public PolicyListAdapterZ(Context context, List<ServiceType_Cx> list) {

		mContext = context;

		mList = list;

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Null entries are dividers, so they report as disabled and cannot be clicked; non-null
		// entries keep the default behaviour.
		return getItem(position) == null ? false : super.isEnabled(position);
	}

	/**
	 * Static, so the sampled height is shared by every instance of this adapter.
	 */
	static int itemHeight = 10;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;

		if (convertView == null) {
			listItemView = new ListItemView();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_affairs_guid, null);

			listItemView.llLine = (LinearLayout) convertView
					.findViewById(R.id.llLine);
			listItemView.ivPicture = (ImageView) convertView
					.findViewById(R.id.picture);

			listItemView.tvTitle = (TextView) convertView
					.findViewById(R.id.title);

			listItemView.ivArrow = (ImageView) convertView
					.findViewById(R.id.arrow);

			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag();

		}

		AbsListView.LayoutParams lp;
		// 设置高度和背景色
		// 得到分割线的高度信息
		if (position == 0 && itemHeight < 20) {
			itemHeight = listItemView.llLine.getHeight();

		}

		ServiceType_Cx stc = mList.get(position);

		if (stc == null) {// 分割线，恢复原始布局
			// 先设置布局的参数
			lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 15);

			// Divider rows get a fixed 15-pixel height and the divider colour, and all three
			// children are hidden so a recycled content row shows nothing else.
			listItemView.llLine.setLayoutParams(lp);

			listItemView.llLine.setBackgroundColor(mContext.getResources()
					.getColor(R.color.order_divider));

			listItemView.ivPicture.setVisibility(View.GONE);

			listItemView.tvTitle.setVisibility(View.GONE);

			listItemView.ivArrow.setVisibility(View.GONE);

		} else {

			// 先设置布局的参数
			lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					itemHeight);

			listItemView.llLine.setLayoutParams(lp);

			listItemView.llLine.setBackgroundColor(mContext.getResources()
					.getColor(R.color.white));

			listItemView.ivPicture.setVisibility(View.VISIBLE);

			listItemView.tvTitle.setVisibility(View.VISIBLE);

			listItemView.ivArrow.setVisibility(View.VISIBLE);

			// pid is tested before id, so an entry with pid 33 gets the newspaper icon even when
			// its id is 54; any other id takes its icon from BaseActivity.getIconRes.
			if (stc.pid == 33) {// 查看政策要闻
				listItemView.ivPicture
						.setBackgroundResource(R.drawable.newspaper);
			} else if (stc.id == 54) {
				listItemView.ivPicture
						.setBackgroundResource(R.drawable.id_new_54_jiaoyu_jiuye);
			} else {
				listItemView.ivPicture.setBackgroundResource(BaseActivity
						.getIconRes(stc.id));
			}

			listItemView.tvTitle.setText(stc.cname);

			listItemView.ivArrow.setBackgroundResource(R.drawable.right_arrow);
		}

		return convertView;
	}

	// 内部类
	public final class ListItemView {
		public LinearLayout llLine;

		public ImageView ivPicture;

		public TextView tvTitle;

		public ImageView ivArrow;

	}
}
