/*
 * Binds job entries to rows of item_list_of_job and reuses row views through a holder kept in each
 * view's tag. The adapter keeps the caller's list reference, so it shows whatever that list holds.
 * Null entries show as blank rows that cannot be clicked. Binding position 0 also records a row
 * height in the static itemHeight.
 */
package com.calbetor.sunhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbetor.sunhome.entity.JobInfoData;

import java.util.List;

//就业信息列表适配器
class ItemListOfJobAdapter extends BaseAdapter {

    private List<JobInfoData> mList;
    private Context mContext;
    /**
     * Starts at 10, below the threshold of 20 checked in getView, so the first bind of position 0
     * reads a real height; it is shared by all adapter instances.
     */
    static int itemHeight = 10;

    public ItemListOfJobAdapter(Context context, List<JobInfoData> list) {
        mContext = context;
        mList = list;// 获取数据
    }

    @Override
    public int getCount() {
        return mList.size();// 获取数据长度
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);// 获取数据
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes if the list changes.
        return position;// 获取索引
    }

    @Override
    public boolean isEnabled(int position) {
        // Null entries are disabled, so a tap on a blank row never reaches the click listener.
        return (getItem(position) == null) ? false : super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemView listItemView;
        if (convertView == null) {// 加入布局
            listItemView = new ListItemView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_of_job, null);
            // 标题
            listItemView.llLine = (LinearLayout) convertView.findViewById(R.id.llLine);
            listItemView.tvTitle = (TextView) convertView.findViewById(R.id.title);
            // 日期
            listItemView.tvDate = (TextView) convertView.findViewById(R.id.date);
            // 说明
            listItemView.tvDesc = (TextView) convertView.findViewById(R.id.describe);
            // 薪资
            listItemView.tvSalary = (TextView) convertView.findViewById(R.id.salary);

            // The holder is stored in the view's tag, so a recycled view skips the findViewById
            // lookups.
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // getHeight returns 0 for a view that has not been laid out yet, which keeps the value
        // below 20, so it is read again on a later bind of position 0.
        if(position==0 && itemHeight < 20){
            itemHeight = listItemView.llLine.getHeight();
        }
        JobInfoData stc = mList.get(position);
        // All four fields are cleared because a recycled view may still show the previous entry's
        // text.
        if (stc == null) {
            listItemView.tvTitle.setText("");
            listItemView.tvDate.setText("");
            listItemView.tvDesc.setText("");
            listItemView.tvSalary.setText("");
            return convertView;
        }

        // 填充数据
        listItemView.tvTitle.setText(stc.name);
        // 日期
        listItemView.tvDate.setText(stc.create_time);
        // 公司
        listItemView.tvDesc.setText(stc.company);
        // 薪资
        listItemView.tvSalary.setText(stc.salary);
        return convertView;
    }

    /**
     * Holder for one row's views, created once per inflated view.
     */
    public final class ListItemView { // 自定义控件集合
        public LinearLayout llLine;
        public TextView tvTitle;
        public TextView tvDate;
        public TextView tvDesc;
        public TextView tvSalary;
    }
}
