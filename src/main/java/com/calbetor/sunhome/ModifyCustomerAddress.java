/*
 * Lists the current user's saved delivery addresses and opens AddAddressActivity to add an address
 * or edit one. initData empties the list and fetches qryCustomerArea through Volley; if checkRet
 * accepts the ret code, it replaces mListCustomerAddress, which MyAdapter reads directly. Tapping
 * a row only records mItemIndex and redraws. The work happens in getView when it draws that row:
 * it copies the address into the application's order info and starts the editor with opType 1.
 * onActivityResult reloads the list when the editor returns result code 25 or 27.
 */
package com.calbetor.sunhome;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.CustomerAddress;
import com.calbetor.sunhome.entity.CustomerAddressWrapper;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.util.ArrayList;
import java.util.List;

public class ModifyCustomerAddress extends BaseActivity {
	ListView mLvCoustomerAddress = null;
	final String TAG = "CustomerAddressActivity";
	/**
	 * Backs the adapter. A successful load replaces the whole reference, and the adapter re-reads
	 * this field on every call, so a notify is enough to show the new list.
	 */
	List<CustomerAddress> mListCustomerAddress = new ArrayList<CustomerAddress>();
	int custAreaId;
	/**
	 * Row chosen for editing; -1 means none. Every path that launches the editor resets it to -1,
	 * so a later redraw does not launch again.
	 */
	int mItemIndex = -1;
	Button mBtAddress = null;
	LinearLayout mLlManageAddress = null;
	LinearLayout mLlAddAddress = null;
	TextView mTvManageAddress = null;
	TextView mTvAddAddress = null;
	/**
	 * Kept so the refresh button and result code 27 can reload without rebuilding the address.
	 */
	String url;
	MyAdapter myAdapter;
	int customerId;
	String authMask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_listaddress);
		myAdapter = new MyAdapter(this);
		customerId = UserInfoUtil.getCurUserCustomerId(this);
		authMask = UserInfoUtil.getCurUserAuthMark(this);
		initView();
		url = WorldData.BaseHttp + "/MyService/qryCustomerArea?authMark="
				+ authMask + "&customerId=" + customerId;
		Log.i("sunhome", "the url is " + url);
		initData(url);
	}

	private void initData(String url) {
		Log.i("sunhome", "initData ");
		// Clearing and notifying before the request makes the old rows disappear while loading. A
		// failed or rejected load leaves the list empty.
		mListCustomerAddress.clear();
		myAdapter.notifyDataSetChanged();
		Class c = null;
		c = CustomerAddressWrapper.class;
		final ProgressDialog progressDialog = ProgressDialog.show(this, "",
				"正在努力加载中");
		GsonRequest<CustomerAddressWrapper> customerAddressWrapperQuest = new GsonRequest<CustomerAddressWrapper>(
				Request.Method.GET, url, c, "",
				new Response.Listener<CustomerAddressWrapper>() {

					@Override
					public void onResponse(
							CustomerAddressWrapper customerAddressWrapper) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						int ret = customerAddressWrapper.getRet();
						Log.i("sunhome", "the ret is " + ret);
						// checkRet belongs to BaseActivity. If it rejects ret, the list stays as
						// cleared above.
						if (checkRet(ret,ModifyCustomerAddress.this)) {
							Log.i("sunhome", "onResponse");
							Log.i("sunhome", "ret:" + customerAddressWrapper.getRet());
							Log.i("sunhome", "desc:" + customerAddressWrapper.getDesc());
							mListCustomerAddress = customerAddressWrapper.getData();
							myAdapter.notifyDataSetChanged();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.i("sunhome", "onResponse" + arg0);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(ModifyCustomerAddress.this,
								"网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
						// After a network failure the user sees both the toast and the base
						// class's warning dialog.
						showWarningDialog(ModifyCustomerAddress.this);
					}
				});
		customerAddressWrapperQuest.setTag(TAG);
		VolleyHelper.getInstance(getApplicationContext()).getAPIRequestQueue()
				.add(customerAddressWrapperQuest);

	}

	private void initView() {
		inittopview();
		setLlBackVisibility(true);
		setTitleText("地址管理");
		setRightTvText("刷新");
		setRightTvTextClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initData(url);
			}
		});
		mLlManageAddress = (LinearLayout) findViewById(R.id.ll_manage_address);
		mLlAddAddress = (LinearLayout) findViewById(R.id.ll_add_address);
		mTvAddAddress = (TextView) findViewById(R.id.tv_add_address);
		mTvManageAddress = (TextView) findViewById(R.id.tv_manage_address);
		mLvCoustomerAddress = (ListView) findViewById(R.id.lv_customer_addresses);
		mLvCoustomerAddress.setAdapter(myAdapter);
		mLvCoustomerAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemId returns the position, so position indexes mListCustomerAddress
				// directly. The notify below makes getView redraw this row, and that redraw
				// launches the editor.
				mItemIndex = position;
				myAdapter.notifyDataSetChanged();
				Log.i("sunhome", "mItemIndex " + mItemIndex);
			}
		});
		mBtAddress = (Button) findViewById(R.id.bt_list_add_address);
		mBtAddress.setText("新增联系方式");
		mBtAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent itent = new Intent();
				itent.setClassName(ModifyCustomerAddress.this,"com.calbetor.sunhome.AddAddressActivity");
				// onActivityResult switches on the result code rather than this request code, so
				// 130 is never compared there.
				startActivityForResult(itent, 130);
				// Clears any selection so no pending row triggers an edit launch when the list is
				// redrawn.
				mItemIndex = -1;
			}
		});
		mLlAddAddress.setVisibility(View.VISIBLE);
		// The text link does exactly what the add button does: it opens the editor in add mode
		// with no opType.
		mTvAddAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent itent = new Intent();
				itent.setClassName(ModifyCustomerAddress.this,
						"com.calbetor.sunhome.AddAddressActivity");
				startActivityForResult(itent, 130);
				mItemIndex = -1;
			}
		});
	}

    public final class ViewHolder {
		public ImageView tick;
		public ImageView arrow;
		public TextView phone;
		public TextView address;
		public TextView name;
	}

	public class MyAdapter extends BaseAdapter {
		Context context;
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			this.context = context;
			mInflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			// Read at call time, so this count follows a replaced list after the next
			// notifyDataSetChanged.
			return mListCustomerAddress.size();
		}

		@Override
		public Object getItem(int position) {
			return mListCustomerAddress.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
            // Inflates and looks up the child views only for a new row and keeps them in the tag;
            // recycled rows reuse the holder. The arrow is made visible once at inflation because
            // nothing here hides it again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.listitem_customer_address, null);
                holder.name = (TextView) convertView
                        .findViewById(R.id.tv_customer_name);
                holder.address = (TextView) convertView
                        .findViewById(R.id.tv_customer_address);
                holder.phone = (TextView) convertView
                        .findViewById(R.id.tv_customer_phone);
                holder.tick = (ImageView) convertView.findViewById(R.id.iv_tick);
                holder.arrow = (ImageView) convertView
                        .findViewById(R.id.iv_address_arrow);
                holder.arrow.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(mListCustomerAddress.get(position).getReceiverName());
            holder.phone.setText(mListCustomerAddress.get(position).getPhoneNumber());
            holder.address.setText(mListCustomerAddress.get(position).getDetailAddress());
			Log.i("sunhome", "mItemIndex sdfds " + mItemIndex);
			Log.i("sunhome", "position " + position);
			// A side effect runs inside drawing. For example, tapping row 2 sets mItemIndex to 2
			// and notifies; getView(2) then copies that address into orderInfo and starts the
			// editor. The reset to -1 at the end means redrawing row 2 later does nothing.
			if (position == mItemIndex) {
				Log.i("sunhome", "mItemIndexmItemIndex==position ");

				// The id, name, phone, detail address, latitude and longitude all go into the
				// shared order info, and the editor reads the address from there.
				sunHomeApplication.orderInfo.setReceiverAddressId(mListCustomerAddress
                        .get(position).getId());
                sunHomeApplication.orderInfo.setReceiverName(mListCustomerAddress.get(position)
                        .getReceiverName());
                sunHomeApplication.orderInfo.setReceiverPhone(mListCustomerAddress.get(position)
                        .getPhoneNumber());
                sunHomeApplication.orderInfo.setReceiverAddress(mListCustomerAddress.get(position)
                        .getDetailAddress());
                sunHomeApplication.orderInfo.setReceiverLat(mListCustomerAddress.get(position)
                        .getLat());
                sunHomeApplication.orderInfo.setReceiverLng(mListCustomerAddress.get(position)
                        .getLng());
				Intent itent = new Intent();
				itent.setClassName(ModifyCustomerAddress.this,
						"com.calbetor.sunhome.AddAddressActivity");
				// opType 1 tells AddAddressActivity it is editing an existing address, which it
				// reads from the order info set above. The add buttons open the same screen
				// without it.
				itent.putExtra("opType", 1);
				startActivityForResult(itent, 130);
                mItemIndex = -1;
			}
			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("sunhome", "the result code is " + resultCode);
		// Only result codes 25 and 27 reload, and both reset the selection. Code 25 rebuilds the
		// URL from the stored auth mark and customer id; 27 reuses the stored URL. Any other
		// result, such as a cancel, leaves the list and mItemIndex as they were.
		switch (resultCode) {
		case 25:
			Log.i("sunhome", "the mItemindex new is " + mItemIndex);
			mItemIndex = -1;
			url = WorldData.BaseHttp + "/MyService/qryCustomerArea?authMark="
					+ authMask + "&customerId=" + customerId;
			Log.i("sunhome", "the url is " + url);
			initData(url);
			break;
		case 27:
			Log.i("sunhome", "modify address case 27");
			mItemIndex = -1;
			initData(url);
			break;
		}
	}

}
