/*
 * Binds ServiceType_Cx rows into CommonAdapter list items, switching between a title line and an
 * empty placeholder line.
 */
package com.calbetor.sunhome.adapter;

import android.content.Context;
import android.view.View;

import com.calbetor.sunhome.R;
import com.calbetor.sunhome.adapter.base.CommonAdapter;
import com.calbetor.sunhome.adapter.base.ViewHolder;
import com.calbetor.sunhome.entity.ServiceType_Cx;

import java.util.List;

public class ItemListAdapter extends CommonAdapter<ServiceType_Cx>{
	public ItemListAdapter(Context context, List<ServiceType_Cx> mData,
			int itemLayoutId) {
		super(context, mData, itemLayoutId);
	}

	@Override
    public void convert(ViewHolder holder, ServiceType_Cx item, final int position) {
		// A null entry hides the title line and shows the placeholder, so null entries can pad the
		// list. Non-null entries set both visibilities back because rows are reused.
		if (item==null) {
			holder.getView(R.id.llLine).setVisibility(View.GONE);
			holder.getView(R.id.id_empty_line).setVisibility(View.VISIBLE);
		}else {
			holder.getView(R.id.llLine).setVisibility(View.VISIBLE);
			holder.getView(R.id.id_empty_line).setVisibility(View.GONE);
		    holder.setText(R.id.title, item.cname);
		}

	}

}
