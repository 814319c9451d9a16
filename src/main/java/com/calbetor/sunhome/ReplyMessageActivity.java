/*
 * Lists the replies to one suggestion, identified by the suggestId extra, and lets the user post a
 * new reply. Both actions are GET requests to WorldData.BaseHttp that carry the user's authMark,
 * customerId and the suggestion id, and each is sent on the Volley API queue behind a progress
 * dialog. A successful list response stores the rows in replyList and attaches a new
 * MessageAdapter. A successful submit sends the list request again, so a new reply appears only
 * when that second response arrives.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.ResultWraper;
import com.calbetor.sunhome.utils.DateUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ReplyMessageActivity extends BaseActivity {

	private final String TAG = "ReplyMessageActivity";
	private int mSuggestId;
	private String mReplyUrl;
	private Button mSend;
	private EditText mReplyContent;
	private List<ReplyEntity> replyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);
		inittopview();
		setTitleText("回复列表");
		Intent intent = getIntent();
		// Without the extra, -1 is used and is still sent as suggestId.
		mSuggestId = intent.getIntExtra("suggestId", -1);
		Log.i("suggestId", "" + mSuggestId);
		final int customerId = UserInfoUtil
				.getCurUserCustomerId(ReplyMessageActivity.this);
		final String authMark = UserInfoUtil
				.getCurUserAuthMark(ReplyMessageActivity.this);

		mReplyUrl = WorldData.BaseHttp + "/BaseData/queryReplyInfo?authMark="
				+ authMark + "&customerId=" + customerId + "&suggestId="
				+ mSuggestId;
		// The request is asynchronous, so its response handler looks up the list view itself
		// instead of relying on the assignment below; until the response arrives, getCount sees a
		// null list and shows no rows.
		initReplyData(mReplyUrl);
		messageListView = (ListView) findViewById(R.id.message_list_view);
		adapter = new MessageAdapter(this);
		messageListView.setAdapter(adapter);
		mSend = (Button) findViewById(R.id.btn_send);
		mReplyContent = (EditText) findViewById(R.id.reply_content);
		mSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty string is rejected; text made only of spaces is still
				// sent.
				if ("".equalsIgnoreCase(mReplyContent.getText().toString())) {
					Toast.makeText(ReplyMessageActivity.this, "请输入回复内容",
							Toast.LENGTH_SHORT).show();
				} else {
					String url = "";
					try {
						String custName = UserInfoUtil
								.getCurUserName(ReplyMessageActivity.this);
						// Content and customer name are URL-encoded as UTF-8 so that spaces,
						// ampersands and Chinese text survive in the query string; every Java
						// platform must support UTF-8, so the catch is not expected to run.
						url = WorldData.BaseHttp
								+ "/BaseData/insertReplyInfo?authMark="
								+ authMark + "&customerId=" + customerId
								+ "&suggestId=" + mSuggestId + "&content="
								+ URLEncoder.encode(
										mReplyContent.getText().toString(),
										"UTF-8") + "&customerName="
								+ URLEncoder.encode(custName, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					replyMsg(url);
				}
			}
		});
	}

	// 回复列表
	ListView messageListView;
	MessageAdapter adapter;

	public class MessageAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public MessageAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public class ViewHolder {
			public TextView replyName;
			public TextView replyTime;
			public TextView replyContent;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_replys, null);
				holder = new ViewHolder();
				holder.replyName = (TextView) convertView
						.findViewById(R.id.reply_name);
				holder.replyTime = (TextView) convertView
						.findViewById(R.id.reply_time);
				holder.replyContent = (TextView) convertView
						.findViewById(R.id.reply_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each field is read from replyList at this position; reply_time is reformatted by
			// DateUtil for display.
			holder.replyName
					.setText(replyList.get(position).reply_from_name);
			holder.replyTime.setText(DateUtil
					.formatEndateToChStrDate(replyList.get(position).reply_time));
			holder.replyContent
					.setText(replyList.get(position).reply_content);
			return convertView;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows. The list is null before the first response, after a
			// failed load, or when a response carries no data.
			return replyList == null ? 0 : replyList.size();
		}

		@Override
		public Object getItem(int position) {
			return replyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void refresh() {
			// Only redraws the list from the current replyList; it fetches nothing.
			notifyDataSetChanged();
		}
	}

	// 提交回复内容
	private void replyMsg(String url) {
		// authMark is a credential and must not be written to the log
		Log.i("zzzz", "url:" + url.replaceAll("authMark=[^&]*", "authMark=***"));
		Class<ResultWraper> c = ResultWraper.class;
		// The dialog stays up until one of the two listeners dismisses it.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "",
				"正在努力提交中");
		GsonRequest<ResultWraper> serviceTypeWrapperQuest = new GsonRequest<ResultWraper>(
				Request.Method.GET, url, c, "",
				new Response.Listener<ResultWraper>() {
					@Override
					public void onResponse(ResultWraper resultWraper) {
						progressDialog.dismiss();
						// Any ret other than -1 counts as success; on failure the server's data
						// field is shown as the message.
						if (resultWraper.ret != -1) {
							Toast.makeText(ReplyMessageActivity.this, "提交成功",
									Toast.LENGTH_SHORT).show();
							// The reload is asynchronous, so refresh only redraws the current
							// adapter with the old rows; the new list shows when the reload's
							// response attaches a fresh adapter.
							initReplyData(mReplyUrl);
							adapter.refresh();
						} else {
							Toast.makeText(ReplyMessageActivity.this,
									resultWraper.data, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						Toast.makeText(ReplyMessageActivity.this,
								"网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
					}
				});
		// Tagging with TAG lets the Volley queue cancel this activity's requests as a group by
		// that tag.
		serviceTypeWrapperQuest.setTag(TAG);
		VolleyHelper.getInstance(ReplyMessageActivity.this).getAPIRequestQueue()
				.add(serviceTypeWrapperQuest);
	}

	// 获取回复列表
	private void initReplyData(String url) {
		// authMark is a credential and must not be written to the log
		Log.i("zzzz", "url:" + url.replaceAll("authMark=[^&]*", "authMark=***"));
		Class<ReplyWrapper> c = ReplyWrapper.class;
		final ProgressDialog progressDialog = ProgressDialog.show(this, "",
				"正在努力加载中");
		GsonRequest<ReplyWrapper> serviceTypeWrapperQuest = new GsonRequest<ReplyWrapper>(
				Request.Method.GET, url, c, "",
				new Response.Listener<ReplyWrapper>() {
					@Override
					public void onResponse(ReplyWrapper replyWrapper) {
						progressDialog.dismiss();
						// Each successful load replaces the list, looks up the list view again and
						// attaches a new adapter, so the adapter field points at the one now
						// shown.
						replyList = replyWrapper.data;
						messageListView = (ListView) findViewById(R.id.message_list_view);
						adapter = new MessageAdapter(ReplyMessageActivity.this);
						messageListView.setAdapter(adapter);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						// A failed load clears the stored rows.
						replyList = null;
						Toast.makeText(ReplyMessageActivity.this,
								"网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
					}
				});
		serviceTypeWrapperQuest.setTag(TAG);
		VolleyHelper.getInstance(ReplyMessageActivity.this).getAPIRequestQueue()
				.add(serviceTypeWrapperQuest);
	}

	/**
	 * One reply row; getView shows only reply_from_name, reply_time and reply_content.
	 */
	public class ReplyEntity {
		public Integer id;

		public Integer suggest_id;

		public Integer reply_from_id;

		public String reply_from_name;

		public Integer reply_to_id;

		public String reply_to_name;
		public String reply_time;
		public String reply_content;
	}

	/**
	 * The list response carries ret as an int, as the submit response does.
	 */
	public class ReplyWrapper {
		public int ret;

		public String desc;

		/**
		 * Becomes replyList on success; a null value here shows as an empty list.
		 */
		public List<ReplyEntity> data;
	}
}
