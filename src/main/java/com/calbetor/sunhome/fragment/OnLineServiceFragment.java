/*
 * Shows a pull-to-refresh list of service operators loaded from the server, and opens a chat with
 * one when it is tapped during working hours. Loads start from onResume, onHiddenChanged, a
 * pull-down and onActivityResult, and each one calls initWordData. That method fills suggestList
 * from the response's "data" array and then notifies the adapter. With no customer id, the list is
 * cleared (and on resume or show, a login dialog appears). MessageAdapter reads suggestList
 * directly and parses each entry as an array string whose first field is an id and whose third is
 * a login status.
 */
package com.calbetor.sunhome.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.WorldData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线服务
 */
public class OnLineServiceFragment extends BaseFragment {
    /**
     * Kept across onCreateView calls so the layout is inflated once, though the listener and
     * adapter are re-attached on every call.
     */
    private View mRootView;
	PullToRefreshListView messageListView;
	MessageAdapter adapter;
	private List<String> suggestList = new ArrayList<String>();
	private RequestQueue mQueue;
	SharedPreferences settings;
	/**
	 * Static, so it is shared by every instance of this fragment; only onHiddenChanged writes it,
	 * and onResume reads it.
	 */
	private static boolean flag = false;

    Button mBtRequest;
    EditText mEtRequest;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_message_borad, container, false);

		}
		settings = getActivity().getSharedPreferences("sunhome", Context.MODE_PRIVATE);


		messageListView = (PullToRefreshListView) mRootView.findViewById(R.id.message_list_view);
        messageListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        messageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				Log.i(TAG,"onPullDownToRefresh");
				int custId = UserInfoUtil.getCurUserCustomerId(getActivity());
				// A customer id of 0 is treated as "not logged in"; no request is sent then.
				if (custId != 0) {
					String wordgurl = WorldData.BaseHttp + "/MyRegistion/queryLoginOperator";
					initWordData(wordgurl);
				} else {
					// No request will end the refresh here, so the indicator is stopped directly
					// and the list is emptied.
					suggestList.clear();
					messageListView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
			}

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });
		// The adapter is created here, before onResume, which relies on it existing.
		adapter = new MessageAdapter(getActivity());
		messageListView.setAdapter(adapter);
        return mRootView;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.i(TAG, "resultCode："+resultCode);
    	String wordgurl = WorldData.BaseHttp + "/MyRegistion/queryLoginOperator";
		initWordData(wordgurl);
    	
    }

	//挂载服务数据
	private void initWordData(String url) {
		Log.i(TAG, "url:" + url);
		showLoadingDlg();
		// The request queue is built on the first load and reused by later refreshes.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
		}
		// With a null body, Volley sends this JsonObjectRequest as a GET.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						messageListView.onRefreshComplete();
						closeLoadingDlg();
						// Cleared before parsing so a reload replaces the old rows instead of
						// appending to them.
						suggestList.clear();
						try {
							Log.i(TAG, "message " + response);
							JSONArray jsonarray = response.getJSONArray("data");
							if (jsonarray != null) {
								for (int i = 0; i < jsonarray.length(); i++) {
									// Each element is stored as its string form, e.g. a nested
									// array becomes ["1002","x","1"], which getView later splits.
									suggestList.add(jsonarray.get(i).toString());
								}
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							Log.i(TAG, "e " + e.toString());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the indicator and dialog are closed, but the previously shown
						// rows stay.
						messageListView.onRefreshComplete();
						closeLoadingDlg();
						Log.e(TAG, "certifyAccount" + error.getMessage(), error);
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	@Override
	public void onResume() {
		Log.i(TAG,"onResume");
		super.onResume();
		// Skips loading while the fragment is hidden, as recorded by onHiddenChanged.
		if(!flag){
			int custId = UserInfoUtil.getCurUserCustomerId(getActivity());
			if(custId==0){
				suggestList.clear();
				adapter.notifyDataSetChanged();
				showLoginDailog(getActivity());
			}else{
				String wordgurl = WorldData.BaseHttp + "/MyRegistion/queryLoginOperator";
				initWordData(wordgurl);
			}
		}
	}
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.i(TAG,"onHiddenChanged："+hidden);
		super.onHiddenChanged(hidden);
		flag = hidden;
		if(!flag){
			int custId = UserInfoUtil.getCurUserCustomerId(getActivity());
			if(custId==0){
				suggestList.clear();
				adapter.notifyDataSetChanged();
				showLoginDailog(getActivity());
			}else{
				String wordgurl = WorldData.BaseHttp + "/MyRegistion/queryLoginOperator";
				initWordData(wordgurl);
			}
		}
		 
	}

    @SuppressLint("InflateParams") 
     public class MessageAdapter extends BaseAdapter {
   	  
   	
		 private Context context;
		 private LayoutInflater inflater;

		public MessageAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return suggestList == null ? 0 : suggestList.size();
		}

		@Override
		public Object getItem(int position) {
			return suggestList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_service, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.iv_logoin = (ImageView) convertView.findViewById(R.id.iv_logoin);
				holder.iv_logoout = (ImageView) convertView.findViewById(R.id.iv_logoout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Trace: ["1002","x","1"] loses its brackets and quotes to give 1002,x,1, which splits
			// to id "1002" and status "1". An entry needs at least three fields, and fields must
			// not contain commas.
			final String[] arr = suggestList.get(position).replace("[", "").replace("]", "").replaceAll("\"", "").split(",");
			final String id = arr[0];
			final String is_login = arr[2];
			// A status other than "1" or "0" leaves both icons as the recycled row had them.
			if("1".equals(is_login)){
				holder.iv_logoin.setVisibility(View.VISIBLE);
				holder.iv_logoout.setVisibility(View.GONE);
			}else if("0".equals(is_login)){
				holder.iv_logoin.setVisibility(View.GONE);
				holder.iv_logoout.setVisibility(View.VISIBLE);
			}
			// Matches any id containing 30018 as a substring, not only an exact match.
			if (id.contains("30018")) {
				holder.tv_name.setText("理事长");
			} else {
				holder.tv_name.setText("客服(工号："+ id + "）");
			}
			final String vName;
			if(id.contains("30018")){
				vName = "理事长";
			}else{
				vName = "客服(工号："+ id + "）";
			}
			
			// The listener is replaced on each bind, so it captures this row's position, id and
			// vName.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {  					
					// Re-parsed at click time so the login status comes from the current list,
					// while id and vName keep their values from bind time.
					String[] args = suggestList.get(position).replace("[", "").replace("]", "").replaceAll("\"", "").split(",");
					String is_login = args[2];
					Calendar  cal  =  Calendar.getInstance();
					int hour = cal.get(Calendar.HOUR_OF_DAY);//小时数
					int day = cal.get(Calendar.DAY_OF_WEEK);//星期天为1，星期一为2...，星期六为7
					// On Sunday (DAY_OF_WEEK 1) a chat is never opened; only a message is shown.
					if(day==1){
						if("0".equals(is_login)){
							 Toast.makeText(getActivity(), "请在我们工作时间咨询，谢谢！", Toast.LENGTH_LONG).show();
						 }else{
							 Toast.makeText(getActivity(), "请在规定的工作时间内（每周一至周六上午9点到下午5点）进行咨询", Toast.LENGTH_LONG).show();
						 }
					}else{
						// Hours 9 through 16 count as open, e.g. 16:59 passes and 17:00 does not.
						if(hour>=9&&hour<17){
							  if("0".equals(is_login)){
								  Toast.makeText(getActivity(), "对方不在线，请转其他在线客服", Toast.LENGTH_LONG).show();
							  }else{
								  // The only path that opens a chat: Monday to Saturday, within
								  // hours, and a status other than "0".
								  CCPAppManager.startChattingAction(getActivity(),id,vName);
							  }
						 }else{
							 if("0".equals(is_login)){
								 Toast.makeText(getActivity(), "请在我们工作时间咨询，谢谢！", Toast.LENGTH_LONG).show();
							 }else{
								 Toast.makeText(getActivity(), "请在规定的工作时间内（每周一至周六上午9点到下午5点）进行咨询", Toast.LENGTH_LONG).show();
							 }
						 }
					}
					
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's views in the convertView tag so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			public TextView tv_name;
			public ImageView iv_logoin;
			public ImageView iv_logoout;
		}



	}

}
