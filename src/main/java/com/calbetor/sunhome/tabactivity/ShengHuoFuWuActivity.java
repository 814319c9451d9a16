/*
 * A tabbed screen that lists service categories from the server in a two-column grid, one of four
 * parent categories at a time. The four tab TextViews switch the shared field id, which is put
 * into the query URL passed to the inherited initData. The same id decides how ItemListAdapter
 * renders images. The list is backed by the inherited mListServiceType, and setData refreshes it
 * after loading. Data is fetched only when a customer id is present; otherwise a login dialog is
 * shown, and a successful login result triggers the fetch.
 */
package com.calbetor.sunhome.tabactivity;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.entity.ServiceType_Cx;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.WorldData;

public class ShengHuoFuWuActivity extends TabBaseActivity implements
		OnClickListener {
	/**
	 * Customer id of the current user, sent with every category query; it is re-read after a
	 * successful login.
	 */
	int customerId;
	TextView tv_mangrendianying, tv_youshengduwu, tv_duomeitiku, tv_dilixinxi;
	PullToRefreshListView order_list_view;

	/**
	 * id always holds the parent category currently shown; it starts as the first tab's value and
	 * must be updated before building a URL, since both the query and getView read it.
	 */
	private int mangrendianying_id = 42,// 盲人电影
	youshengduwu_id = 43,// 有声读物
	duomeitiku_id = 44,// 多媒体题库
	dilixinxi_id = 45,// 地理信息
	id = mangrendianying_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shenghuofuwu);
		inittopview();
		setTitleText("生活服务");
		tv_mangrendianying = (TextView) findViewById(R.id.tv_mangrendianying);
		tv_youshengduwu = (TextView) findViewById(R.id.tv_youshengduwu);
		tv_duomeitiku = (TextView) findViewById(R.id.tv_duomeitiku);
		tv_dilixinxi = (TextView) findViewById(R.id.tv_dilixinxi);
		order_list_view = (PullToRefreshListView) findViewById(R.id.order_list_view);
		// Read before the login check so the first query can carry it.
		customerId = UserInfoUtil.getCurUserCustomerId(this);
		
		inittopview();
		setTitleText(sunHomeApplication.orderInfo.getServiceTypeName());

		adapter = new ItemListAdapter(mContext);
		order_list_view.setAdapter(adapter);
		tv_mangrendianying.setOnClickListener(this);
		tv_youshengduwu.setOnClickListener(this);
		tv_duomeitiku.setOnClickListener(this);
		tv_dilixinxi.setOnClickListener(this);
		// Only a nonzero customer id counts as logged in, so no query is sent for anonymous users.
		if (checkLogin()) {
			String url = WorldData.BaseHttp
					+ "/Supplier/qryCDPFCateclass?pid=" + id
					+ "&visitChannel=1&customerId=" + customerId;
			initData(url);
		}
		else{
			//登陆
			showLoginDialog();
		}
	}

	@Override
	protected void setData() {
		super.setData();
		// Once the inherited setData has run, the adapter rebuilds its rows from mListServiceType.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Packs mListServiceType into rows of two: row n shows entries 2n and 2n+1.
	 */
	class ItemListAdapter extends BaseAdapter {
		private Context mContext;
		private int gCount = 0;

		public ItemListAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// each row shows two entries
			if (mListServiceType.size() % 2 == 0) {
				gCount = mListServiceType.size() / 2;
			} else {
				// An odd count needs an extra half-filled row: 5 entries give 5/2+1 = 3 rows,
				// while 4 entries give exactly 2.
				gCount = mListServiceType.size() / 2 + 1;
			}
			Log.i("zzzz", "gCount:" + gCount);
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ListItemView listItemView;
			// Standard view-holder reuse, where child views are looked up once per inflated row
			// and cached in the tag. A recycled row still carries the previous position's
			// listeners and visibility, so everything below is reset on every bind.
			if (null == convertView) {
				listItemView = new ListItemView();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_hot_view, null);

				listItemView.ll_left_hot = (LinearLayout) convertView
						.findViewById(R.id.ll_left_hot);
				listItemView.ll_right_hot_1 = (LinearLayout) convertView
						.findViewById(R.id.ll_right_hot_1);

				listItemView.img_left_hot = (ImageView) convertView
						.findViewById(R.id.img_left_hot);
				listItemView.img_right_hot_1 = (ImageView) convertView
						.findViewById(R.id.img_right_hot_1);

				listItemView.tv_left = (TextView) convertView
						.findViewById(R.id.tv_left);
				listItemView.tv_right = (TextView) convertView
						.findViewById(R.id.tv_right);

				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			// True when row position has a right-hand partner. For example, with 5 entries, row 1
			// checks 3 < 5 and shows indices 2 and 3, while row 2 checks 5 < 5 and falls to the
			// single-entry branch with index 4.
			if (position * 2 + 1 < mListServiceType.size()) {
				// Restores visibility because this view may have been recycled from a half-filled
				// row that hid it.
				listItemView.ll_right_hot_1.setVisibility(View.VISIBLE);
				listItemView.tv_left
						.setText(mListServiceType.get(position * 2).cname);
				listItemView.tv_right.setText(mListServiceType.get(
						position * 2 + 1).cname);

				// 右边
				listItemView.ll_right_hot_1
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// position is final and captured, so each listener opens the entry
								// bound at the time of this getView call.
								openResUrl(mListServiceType
										.get(position * 2 + 1));
							}
						});
				listItemView.ll_left_hot
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								openResUrl(mListServiceType.get(position * 2));
							}
						});

				ServiceType_Cx st_left = mListServiceType.get(position * 2);
				ServiceType_Cx st_right = mListServiceType
						.get(position * 2 + 1);

				ImageListener listener_left = ImageLoader.getImageListener(
						listItemView.img_left_hot, R.drawable.ad_net_default,
						R.drawable.ad_net_fail);

				// For the first two categories every tile shows the fixed play_bg image and no URL
				// is fetched. Other categories load img_url through Volley's ImageLoader, showing
				// the default drawable while loading and the fail drawable on error.
				if (id == mangrendianying_id || id == youshengduwu_id) {
					listItemView.img_left_hot
							.setImageResource(R.drawable.play_bg);
				} else {

					if (st_left.img_url != null) {
						// 450 by 150 are the maximum width and height passed to Volley for
						// decoding.
						mImageLoader.get(st_left.img_url, listener_left, 450,
								150);
					}
				}
				ImageListener listener_right = ImageLoader.getImageListener(
						listItemView.img_right_hot_1,
						R.drawable.ad_net_default, R.drawable.ad_net_fail);

				if (id == mangrendianying_id || id == youshengduwu_id) {
					listItemView.img_right_hot_1
							.setImageResource(R.drawable.play_bg);
				} else {
					if (st_right.img_url != null) {
						mImageLoader.get(st_right.img_url, listener_right, 450,
								150);

					}
				}
			} else {
				listItemView.ll_left_hot
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								openResUrl(mListServiceType.get(position * 2));
							}
						});
				listItemView.tv_left
						.setText(mListServiceType.get(position * 2).cname);
				// INVISIBLE rather than GONE keeps the left tile at the same width as in full
				// rows.
				listItemView.ll_right_hot_1.setVisibility(View.INVISIBLE);

				ServiceType_Cx st_left = mListServiceType.get(position * 2);
				ImageListener listener_left = ImageLoader.getImageListener(
						listItemView.img_left_hot, R.drawable.ad_net_default,
						R.drawable.ad_net_fail);
				if (id == mangrendianying_id || id == youshengduwu_id) {
					listItemView.img_left_hot
							.setImageResource(R.drawable.play_bg);
				} else {

					if (st_left.img_url != null) {
						mImageLoader.get(st_left.img_url, listener_left, 450,
								150);
					}
				}
			}
			return convertView;
		}

		/**
		 * Holder cached in each row's tag so views are looked up once per inflation.
		 */
		public final class ListItemView {
			public LinearLayout ll_left_hot, ll_right_hot_1;
			public ImageView img_left_hot, img_right_hot_1;
			public TextView tv_left, tv_right;
		}
	}

	ItemListAdapter adapter;

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View arg0) {
		// The two edge drawables are loaded on every click, even when the middle tabs use a colour
		// resource instead.
		Resources res = getResources();
		Drawable drawable_left_checked = res
				.getDrawable(R.drawable.top_border_left_checked);
		Drawable drawable_right_checked = res
				.getDrawable(R.drawable.top_border_right_checked);

		switch (arg0.getId()) {
		// Each case highlights the clicked tab, clears background and colour on the other three,
		// stores the new category in id, and requests that category's list.
		case R.id.tv_mangrendianying:
			tv_mangrendianying.setBackgroundDrawable(drawable_left_checked);
			tv_mangrendianying.setTextColor(Color.WHITE);

			tv_youshengduwu.setBackgroundDrawable(null);
			tv_youshengduwu.setTextColor(Color.BLACK);

			tv_duomeitiku.setBackgroundDrawable(null);
			tv_duomeitiku.setTextColor(Color.BLACK);

			tv_dilixinxi.setBackgroundDrawable(null);
			tv_dilixinxi.setTextColor(Color.BLACK);

			// Set before the URL and before the list refreshes, so getView applies the image rule
			// of the new category.
			id = mangrendianying_id;

			String url = WorldData.BaseHttp
					+ "/Supplier/qryCDPFCateclass?pid=" + id
					+ "&visitChannel=1&customerId=" + customerId;
			initData(url);
			break;
		case R.id.tv_youshengduwu:
			// The middle tabs get a plain colour background; only the outer tabs use the left or
			// right border drawable.
			tv_youshengduwu.setBackgroundResource(R.color.topview_bg);
			tv_youshengduwu.setTextColor(Color.WHITE);

			tv_mangrendianying.setBackgroundDrawable(null);
			tv_mangrendianying.setTextColor(Color.BLACK);

			tv_duomeitiku.setBackgroundDrawable(null);
			tv_duomeitiku.setTextColor(Color.BLACK);

			tv_dilixinxi.setBackgroundDrawable(null);
			tv_dilixinxi.setTextColor(Color.BLACK);

			id = youshengduwu_id;

			url = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid=" + id
					+ "&visitChannel=1&customerId=" + customerId;
			initData(url);
			break;
		case R.id.tv_duomeitiku:
			tv_duomeitiku.setBackgroundResource(R.color.topview_bg);
			tv_duomeitiku.setTextColor(Color.WHITE);

			tv_mangrendianying.setBackgroundDrawable(null);
			tv_mangrendianying.setTextColor(Color.BLACK);

			tv_youshengduwu.setBackgroundDrawable(null);
			tv_youshengduwu.setTextColor(Color.BLACK);

			tv_dilixinxi.setBackgroundDrawable(null);
			tv_dilixinxi.setTextColor(Color.BLACK);

			id = duomeitiku_id;

			url = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid=" + id
					+ "&visitChannel=1&customerId=" + customerId;
			initData(url);
			break;
		case R.id.tv_dilixinxi:
			tv_dilixinxi.setBackgroundDrawable(drawable_right_checked);
			tv_dilixinxi.setTextColor(Color.WHITE);

			tv_mangrendianying.setBackgroundDrawable(null);
			tv_mangrendianying.setTextColor(Color.BLACK);

			tv_duomeitiku.setBackgroundDrawable(null);
			tv_duomeitiku.setTextColor(Color.BLACK);

			tv_youshengduwu.setBackgroundDrawable(null);
			tv_youshengduwu.setTextColor(Color.BLACK);

			id = dilixinxi_id;

			url = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid=" + id
					+ "&visitChannel=1&customerId=" + customerId;
			initData(url);
			break;

		default:
			break;
		}

	}
	private boolean checkLogin() {
		int customerId = UserInfoUtil.getCurUserCustomerId(this);
		if (customerId != 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 未登陆提示界面
	 */
	protected void showLoginDialog(){
		// Offers to open the login screen; cancelling just closes the dialog and leaves the list
		// empty.
		Builder builder = new Builder(ShengHuoFuWuActivity.this);
		builder.setTitle("未登陆，请登陆后再继续");
		builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent it = new Intent();
						it.setClassName(ShengHuoFuWuActivity.this,
								"com.calbetor.sunhome.LoginWithPasswordActivity");
						// The login activity is started by class name, and its result is handled
						// in onActivityResult.
						startActivityForResult(it, 4444);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode rather than requestCode, so a result code of 101 from any
		// started activity is handled here.
		switch (resultCode) {
		case 101:

			String status = data.getStringExtra("status");

			// Calling equals on the literal means a missing status extra just skips the reload.
			if (("true").equals(status)) {
				// Refreshed because the user has just logged in, then the currently selected
				// category is fetched again.
				customerId = UserInfoUtil.getCurUserCustomerId(this);
				String url = WorldData.BaseHttp
						+ "/Supplier/qryCDPFCateclass?pid=" + id
						+ "&visitChannel=1&customerId=" + customerId;
				initData(url);
			}
			break;
		}
	}
}
