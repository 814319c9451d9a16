/*
 * Fills one cell per ServiceType_Cx with an icon and the item's cname, using the views found
 * through the holder. convert checks pid before id, so an item with pid 33 gets the newspaper icon
 * whatever its id. An item with id 54 gets its own drawable, and all others take the resource from
 * BaseActivity.getIconRes.
 */
package com.calbetor.sunhome.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetor.sunhome.BaseActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.adapter.base.CommonAdapter;
import com.calbetor.sunhome.adapter.base.ViewHolder;
import com.calbetor.sunhome.entity.ServiceType_Cx;

import java.util.List;

/**
 * 子类型页面的adapter
 */
public class HomeServiceSubActivityAdapter extends CommonAdapter<ServiceType_Cx> {
    public HomeServiceSubActivityAdapter(Context context, List<ServiceType_Cx> mData, int itemLayoutId) {
        super(context, mData, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, ServiceType_Cx item, int position) {
        ImageView iconView = holder.getView(R.id.picture);
        TextView titleTv = holder.getView(R.id.title);
        if (item.pid == 33) {
            iconView.setBackgroundResource(R.drawable.newspaper);
        } else if (item.id ==54) {
            iconView.setBackgroundResource(R.drawable.id_new_54_jiaoyu_jiuye);
        } else {
            iconView.setBackgroundResource(BaseActivity.getIconRes(item.id));
        }
        titleTv.setText(item.cname);
    }
}
