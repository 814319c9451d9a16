/*
 * Turns a service list that contains null separators into ListView rows of item_affairs_guid. Each
 * entry becomes a white row with a picture, a title and an arrow. Each null becomes a short
 * divider that cannot be clicked. The entry row height is taken from the first row and stored in a
 * static field that all instances of the class share.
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

class PolicyListAdapterX extends BaseAdapter {

    public final class ListItemView {
        public LinearLayout llLine;
        public ImageView ivPicture;
        public TextView tvTitle;
        public ImageView ivArrow;
    }

    /**
     * Pixel height given to entry rows. It starts at 10 and is replaced on binds of position 0
     * while it is below 20, and being static it keeps its value across adapters.
     */
    static int itemHeight = 10;
    private Context mContext;
    private List<ServiceType_Cx> mList;

    /**
     * Holds the given list itself, so entries the caller adds later appear once the view is
     * refreshed.
     */
    public PolicyListAdapterX(Context context, List<ServiceType_Cx> list) {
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
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Separator rows are the null entries, and they report disabled so tapping them produces
        // no item click.
        return getItem(position) == null ? false : super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        // A recycled row brings its holder back from the tag, which is why each branch below sets
        // every visibility and layout param instead of relying on the inflated defaults.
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

        // Before layout, getHeight() returns 0, so a first bind can store 0 and the check keeps
        // running on later binds of position 0 until the height reaches 20 or more.
        if (position == 0 && itemHeight < 20) {
            itemHeight = listItemView.llLine.getHeight();
        }

        ServiceType_Cx stc = mList.get(position);
        if (stc == null) {
            // A null becomes a 15-pixel divider in the order_divider colour with the picture,
            // title and arrow hidden.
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
            // Rows whose pid is 33 get the newspaper picture, and other rows get the icon that
            // getIconRes picks for their id; the picture stays visible in both cases.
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
