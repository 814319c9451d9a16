/*
 * Adapts a service list that contains null separators to ListView rows built from
 * item_affairs_guid. A non-null entry is drawn as a white row with a picture, a title and an
 * arrow. A null is drawn as a thin divider and reported as disabled, so it takes no clicks. The
 * entry row height comes from the first row's measured height and is kept in a static field shared
 * by every instance.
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
 * The suppressed InflateParams warning concerns inflating rows with a null parent; each row's
 * layout params are then assigned in code in getView.
 */
@SuppressLint("InflateParams")
class PolicyListAdapterY extends BaseAdapter {

    public final class ListItemView {
        public LinearLayout llLine;
        public ImageView ivPicture;
        public TextView tvTitle;
        public ImageView ivArrow;
    }

    /**
     * Entry row height in pixels, shared by all instances because it is static. It starts at 10
     * and is overwritten on binds of position 0 as long as it is below 20.
     */
    static int itemHeight = 10;
    private Context mContext;
    private List<ServiceType_Cx> mList;

    /**
     * Stores a reference to the caller's list rather than a copy, so the adapter sees entries
     * added to it afterwards.
     */
    public PolicyListAdapterY(Context context, List<ServiceType_Cx> list) {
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
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // A null entry marks a separator, so it is reported disabled and the ListView ignores taps
        // on it.
        return getItem(position) == null ? false : super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        // Views come back recycled with their holder in the tag, so both branches below reset the
        // height, colour and visibility that were set for whatever row used the view before.
        if (convertView == null) {
            listItemView = new ListItemView();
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

        // A row not yet laid out reports a height of 0, so this may store 0 and be retried on
        // later binds of position 0 until 20 or more is measured.
        if (position == 0 && itemHeight < 20) {
            itemHeight = listItemView.llLine.getHeight();
        }

        ServiceType_Cx stc = mList.get(position);
        if (stc == null) {
            // Separator: a 15-pixel strip in the order_divider colour with every child view gone.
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
            // A pid of 33 selects the newspaper drawable, and any other pid takes the icon that
            // getIconRes returns for the entry's id; either way the picture is shown.
            if (stc.pid == 33) {
                listItemView.ivPicture.setBackgroundResource(R.drawable.newspaper);
            } else {
                listItemView.ivPicture
                        .setBackgroundResource(BaseActivity.getIconRes(stc.id));
            }
            listItemView.tvTitle.setText(stc.cname);
            listItemView.ivArrow.setBackgroundResource(R.drawable.right_arrow);
        }

        return convertView;
    }

}
