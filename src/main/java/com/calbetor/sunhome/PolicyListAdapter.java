/*
 * Binds the padded service list of PolicyListActivity_Cx to rows of item_affairs_guid. Real
 * entries become white rows with a title and an arrow, and only entries whose pid is 33 show a
 * picture. Null entries become thin divider rows that are disabled for clicks. The height for
 * entry rows is read from the first row and kept in a static field that every instance shares.
 */
package com.calbetor.sunhome;

import android.annotation.SuppressLint;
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

/**
 * 服务的列表的适配器
 * 
 * */
@SuppressLint("InflateParams")
class PolicyListAdapter extends BaseAdapter {

	/**
	 * Height in pixels for entry rows; because it is static, it carries over to later lists. It
	 * starts at 10 and is replaced on binds of position 0 while it is below 20.
	 */
	static int itemHeight = 10;

	/**
	 * 内部类，封装相关的控件
	 * */
	public final class ListItemView {
		public LinearLayout llLine;
		public ImageView ivPicture;
		public TextView tvTitle;
		public ImageView ivArrow;
	}

	private Context mContext;
	private List<ServiceType_Cx> mList;

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show once the list view
	 * refreshes.
	 */
	public PolicyListAdapter(Context context, List<ServiceType_Cx> list) {
		this.mContext = context;
		this.mList = list;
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
		return position;//返回值是position
	}

    @Override
    public boolean isEnabled(int position) {
        // Null entries are dividers, so they report disabled and the ListView delivers no clicks
        // for them.
        return getItem(position) == null ? false : super.isEnabled(position);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Rows are recycled with their holder kept in the view tag, so both branches below must
		// reset the layout, colour and visibility that another row may have changed.
		if (convertView == null) {
			listItemView = new ListItemView();
			// Inflating without a parent is what the suppressed InflateParams lint warning is
			// about; the row's layout params are set in code below instead.
			convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_affairs_guid, null);
			listItemView.llLine = (LinearLayout) convertView.findViewById(R.id.llLine);
			listItemView.ivPicture = (ImageView) convertView.findViewById(R.id.picture);
			listItemView.tvTitle = (TextView) convertView.findViewById(R.id.title);
			listItemView.ivArrow = (ImageView) convertView.findViewById(R.id.arrow);

			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// getHeight() is 0 until the row has been laid out, so this check can run again on later
		// binds of position 0 until a height of 20 or more is read.
		if (position == 0 && itemHeight < 20) {
			itemHeight = listItemView.llLine.getHeight();
		}

		ServiceType_Cx stc = mList.get(position);
        if (stc == null) {
            // Divider row: 15 pixels high in the order_divider colour, with all three children
            // gone.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, 15);
            listItemView.llLine.setLayoutParams(lp);
            listItemView.llLine.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.order_divider));
            listItemView.ivPicture.setVisibility(View.GONE);
            listItemView.tvTitle.setVisibility(View.GONE);
            listItemView.ivArrow.setVisibility(View.GONE);
        } else {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
            listItemView.llLine.setLayoutParams(lp);
			listItemView.llLine.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.white));
			listItemView.ivPicture.setVisibility(View.VISIBLE);
			listItemView.tvTitle.setVisibility(View.VISIBLE);
			listItemView.ivArrow.setVisibility(View.VISIBLE);
			// For a pid other than 33, the icon from getIconRes(id) is set and then the picture is
			// hidden, so only pid 33 rows show an image.
			if (stc.pid == 33) {
                listItemView.ivPicture.setBackgroundResource(R.drawable.newspaper);
            } else {
                listItemView.ivPicture
                        .setBackgroundResource(BaseActivity.getIconRes(stc.id));
                listItemView.ivPicture.setVisibility(View.GONE);
            }
            listItemView.tvTitle.setText(stc.cname);
            listItemView.ivArrow.setBackgroundResource(R.drawable.right_arrow);
		}

		return convertView;
	}

}
