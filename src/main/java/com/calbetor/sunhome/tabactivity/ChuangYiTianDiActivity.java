/*
 * Shows a two-column grid of category icons for one of two tabs and opens the entry the user taps.
 * The selected tab sets id, which becomes the pid query parameter of the URL passed to initData;
 * setData then tells the adapter to redraw from mListServiceType. ItemListAdapter folds that flat
 * list into rows of two. Each cell's click handler reads id at the moment of the tap to choose
 * between openItem and openResUrl. A tab click swaps the highlighted background and text colours,
 * changes id and loads the data again.
 */
package com.calbetor.sunhome.tabactivity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbetor.sunhome.BaseActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.entity.ServiceType_Cx;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.WorldData;

public class ChuangYiTianDiActivity extends TabBaseActivity implements
		View.OnClickListener {
	private static final String TAG = "ChuangYiTianDiActivity";
	TextView tv_ziqiang ;
	TextView tv_canjirenjie ;
	PullToRefreshListView order_list_view;
	ItemListAdapter adapter;
	int customerId;


	/**
	 * Category ids sent as the pid parameter. Fields initialise in declaration order, so id starts
	 * as ziqiangbuxi_id (34) and the first load in onCreate asks for that tab.
	 */
	private int
			ziqiangbuxi_id = 34 , canjirenjie_id = 35 , id =ziqiangbuxi_id;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chuangyitiandi);
		inittopview();
		setTitleText("创意天地");

		tv_ziqiang = (TextView)findViewById(R.id.tv_ziqiang);
		tv_canjirenjie = (TextView)findViewById(R.id.tv_canjirenjie);
		order_list_view = (PullToRefreshListView)findViewById(R.id.order_list_view);

		customerId = UserInfoUtil.getCurUserCustomerId(this);
		inittopview();
		// This second setTitleText replaces the title set above with the service type name of the
		// current order.
		setTitleText(sunHomeApplication.orderInfo.getServiceTypeName());

		adapter = new ItemListAdapter(mContext);
		order_list_view.setAdapter(adapter);
		// The customer id is read just above, so the request carries the current user's id.
		String url = WorldData.BaseHttp+"/Supplier/qryCDPFCateclass?pid="+id+"&visitChannel=1&customerId="+customerId;
		initData(url);

		tv_ziqiang.setOnClickListener(this);
		tv_canjirenjie.setOnClickListener(this);
	}

	@Override
	protected void setData() {
		super.setData();
		// Redraws the grid after the base class's setData; getCount reads the list each time, so
		// the row count follows its new size.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		Resources res = getResources();
		Drawable drawable_left_checked = res.getDrawable(R.drawable.top_border_left_checked);
		Drawable drawable_right_checked = res.getDrawable(R.drawable.top_border_right_checked);
		switch (view.getId()) {
			case R.id.tv_ziqiang: {
				tv_ziqiang.setBackgroundDrawable(drawable_left_checked);
				tv_canjirenjie.setBackgroundDrawable(null);
				tv_ziqiang.setTextColor(Color.WHITE);
				tv_canjirenjie.setTextColor(Color.BLACK);
				// Changing id also changes what rows that are already built will open, because
				// their listeners compare id when they are tapped.
				id = ziqiangbuxi_id;
				String url = WorldData.BaseHttp+"/Supplier/qryCDPFCateclass?pid="+id+"&visitChannel=1&customerId="+customerId;
				initData(url);
				break;
			}
			case R.id.tv_canjirenjie: {
				tv_ziqiang.setBackgroundDrawable(null);
				tv_canjirenjie.setBackgroundDrawable(drawable_right_checked);
				tv_ziqiang.setTextColor(Color.BLACK);
				tv_canjirenjie.setTextColor(Color.WHITE);
				id = canjirenjie_id;
				String url = WorldData.BaseHttp+"/Supplier/qryCDPFCateclass?pid="+id+"&visitChannel=1&customerId="+customerId;
				initData(url);
				break;
			}
		}
	}

	class ItemListAdapter extends BaseAdapter {

		private Context mContext;
		private int gCount = 0;


		public ItemListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// Each row holds two items, so the count is the size divided by two, rounded up: 5
			// items give 2 + 1 = 3 rows, 4 items give 2, and an empty list gives 0.
			if(mListServiceType.size()%2==0){
				gCount = mListServiceType.size()/2;
			}else{
				gCount = mListServiceType.size()/2+1;
			}
			Log.i(TAG, "gCount:"+gCount);
			return gCount;
		}

		@Override
		public Object getItem(int position) {
			return mListServiceType.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
                            ViewGroup parent) {
			ListItemView listItemView = null;

			// A row is inflated and its views cached in a ListItemView only when no recycled row
			// is given; otherwise the cached holder is reused.
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_chuangyitiandi, null);
				listItemView.ll_left_hot = (LinearLayout) convertView
						.findViewById(R.id.ll_left_hot);
				listItemView.ll_right_hot_1 = (LinearLayout) convertView
						.findViewById(R.id.ll_right_hot_1);

				listItemView.img_left_hot = (ImageView) convertView.findViewById(R.id.img_left_hot);
				listItemView.img_right_hot_1 = (ImageView) convertView.findViewById(R.id.img_right_hot_1);


				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			// each row shows two items: left at position*2, right at position*2+1
			if((position*2+1)<mListServiceType.size()){
				// The right cell is made visible again because a recycled row may have been hidden
				// earlier as a one-item last row.
				listItemView.ll_right_hot_1.setVisibility(View.VISIBLE);
				listItemView.ll_right_hot_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// On tab ziqiangbuxi_id the item opens through openItem; on the other tab
						// it goes to openResUrl.
						if(id == ziqiangbuxi_id){
							openItem(mListServiceType.get(position * 2 + 1));
						}else{
							openResUrl(mListServiceType.get(position * 2 + 1));
						}

					}
				});

				listItemView.ll_left_hot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(id == ziqiangbuxi_id){
							openItem(mListServiceType.get(position * 2));
						}else{
							openResUrl(mListServiceType.get(position * 2));
						}

					}
				});

				ServiceType_Cx st_left = mListServiceType.get(position*2);
				ServiceType_Cx st_right = mListServiceType.get(position*2+1);

				// Icons are chosen from each item's id through BaseActivity.getIconRes.
				int resLeftId = BaseActivity.getIconRes(st_left.id);
				int resRightId = BaseActivity.getIconRes(st_right.id);

				listItemView.img_left_hot.setImageResource(resLeftId);
				listItemView.img_right_hot_1.setImageResource(resRightId);
			}else{

				listItemView.ll_left_hot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(id == ziqiangbuxi_id){
							openItem(mListServiceType.get(position * 2));
						}else{
							openResUrl(mListServiceType.get(position * 2));
						}

					}
				});

				// For an odd last row, for example position 2 of 5 items (index 5 is out of
				// range), only the left cell is filled. INVISIBLE keeps the right cell's space, so
				// the left cell keeps its width.
				listItemView.ll_right_hot_1.setVisibility(View.INVISIBLE);
				ServiceType_Cx st_left = mListServiceType.get(position*2);
				int resLeftId = BaseActivity.getIconRes(st_left.id);
				listItemView.img_left_hot.setImageResource(resLeftId);
			}

			return convertView;
		}

		public final class ListItemView {
			public LinearLayout ll_left_hot;
			public LinearLayout ll_right_hot_1;
			public ImageView img_left_hot;
			public ImageView img_right_hot_1;
		}
	}
}
