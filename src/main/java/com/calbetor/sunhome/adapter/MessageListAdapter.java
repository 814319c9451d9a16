/*
 * Shows the user's messages in a list and opens each one on tap. convert fills the category,
 * title, formatted time and read marker, and hooks the row click to onItemClick. An unread message
 * is first marked read on the server through a Volley GET. Only on success is the local entry
 * flagged, the list redrawn and showDetail called; a network error just shows a toast. showDetail
 * routes by news_type to a plain message screen, a job page, or a second request that fetches the
 * article and routes again by its istype to rich text, picture, video or an outside link.
 */
package com.calbetor.sunhome.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.sunhome.DetailRichTextActivity;
import com.calbetor.sunhome.JobDetailAndApplyActivity;
import com.calbetor.sunhome.MsgDetailActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.adapter.base.CommonAdapter;
import com.calbetor.sunhome.adapter.base.ViewHolder;
import com.calbetor.sunhome.entity.ArticleEntity;
import com.calbetor.sunhome.entity.ArticleWraper;
import com.calbetor.sunhome.entity.MessageEntity;
import com.calbetor.sunhome.entity.base.BaseStringResponse;
import com.calbetor.sunhome.utils.DateUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.utils.ToastHelper;

import java.util.List;

public class MessageListAdapter extends CommonAdapter<MessageEntity> {
	public MessageListAdapter(Context context, List<MessageEntity> mData,
			int itemLayoutId) {
		super(context, mData, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder holder, final MessageEntity item, final int position) {
		TextView msg_class = holder.getView(R.id.msg_class);
		TextView msg_title = holder.getView(R.id.msg_title);
		TextView msg_time = holder.getView(R.id.msg_time);
		ImageView read_flag = holder.getView(R.id.read_flag);

		msg_title.setText(item.title);
		msg_time.setText(DateUtil.formatEndateToChStrDate(item.createTime));
		msg_class.setText(item.cataName);
		Log.i(TAG,"read_flag1111:"+item.read_flag);
	    // read_flag must be non-null; the string "1" counts as read and selects huiyuan_1, and any
	    // other value selects hongyuan_1.
	    boolean isread = item.read_flag.equals("1");
	    read_flag.setImageResource(isread? R.drawable.huiyuan_1: R.drawable.hongyuan_1);
	    // The listener is set again on every bind, so a recycled row always opens the message it
	    // now shows.
	    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(item, position);
			}
		});

	}

	private void onItemClick(final MessageEntity item, final int position) {
		// A message already marked read skips the network call and opens at once.
		boolean isread = item.read_flag.equals("1");//已读
		if (!isread) {
			// mark the message as read on the server before showing it
	        int id = item.id;
	        int customerId = UserInfoUtil.getCurUserCustomerId(mContext);
			String authMark = UserInfoUtil.getCurUserAuthMark(mContext);
			// The query carries the current user's authMark and customerId with the message id;
			// for example, customerId 7 and id 42 end the URL in "&customerId=7&id=42".
			String url = WorldData.BaseHttp + "/MyService/updateUserNewsStatus?authMark="+authMark+"&customerId="+customerId+"&id="+id;
			updateUserNewsStatus(url,position);
		}else {
			showDetail(item);
		}
	}

	/**
	 * The reply is parsed as BaseStringResponse but never inspected, so any successful response
	 * counts as marked.
	 */
	private void updateUserNewsStatus(String url,final int position) {
		Log.e(TAG, "updateUserNewsStatus:" + url);
		Class<BaseStringResponse> c = BaseStringResponse.class;
		final ProgressDialog progressDialog;
		// This blocking progress dialog is closed in both the success and the error callback.
		progressDialog = ProgressDialog.show(mContext, "", "正在努力加载中");
		GsonRequest<BaseStringResponse> serviceTypeWrapperQuest = new GsonRequest<BaseStringResponse>(
				Method.GET, url, c, "",
				new Response.Listener<BaseStringResponse>() {

					@Override
					public void onResponse(BaseStringResponse serviceTypeWraper) {
						if (progressDialog.isShowing()&&progressDialog!=null) {
							progressDialog.dismiss();
						}
						// Only the position was captured, so the entry is looked up again in the
						// adapter's data and set to "1" locally. The list is then refreshed before
						// the detail opens.
						MessageEntity messageEntity = getData().get(position);
						messageEntity.read_flag = "1";
						notifyDataSetChanged();
						showDetail(messageEntity);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (progressDialog.isShowing()&&progressDialog!=null) {
							progressDialog.dismiss();
						}
						Toast.makeText(mContext, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
					}
				});
		// The "MessageList" tag is shared with the article request, so both can be cancelled as a
		// group by that tag.
		serviceTypeWrapperQuest.setTag("MessageList");
		VolleyHelper.getInstance(mContext).getAPIRequestQueue().add(serviceTypeWrapperQuest);

	}
	private void showDetail(MessageEntity item) {
		if (item == null) {
			ToastHelper.showErrorToast((Activity) mContext, "数据获取失败,请重试", 0);
		} else {
			// news_type 0 passes the message content straight to MsgDetailActivity. 1 opens the
			// job with art_id and isFromPush true. Any other value loads the article with art_id.
			if (item.news_type == 0) {
				Intent intent = new Intent();
				intent.setClass(mContext, MsgDetailActivity.class);
				intent.putExtra("content", item.content);
				mContext.startActivity(intent);
			} else if (item.news_type == 1) {
				// 点击的是岗位列表
				Intent mainIntent = new Intent();
				mainIntent.putExtra("id", item.art_id);
				mainIntent.putExtra("isFromPush", true);
				mainIntent.setClass(mContext,
						JobDetailAndApplyActivity.class);
				mContext.startActivity(mainIntent);

			} else {
				// 点击的是文章
				String url = WorldData.BaseHttp
						+ "/BaseData/queryArticleDetail?id="
						+ item.art_id;
				Log.i("zzzz", "id:" + item.id);
				Log.i("zzzz", "url:" + url);
				initData(url);
			}
		}
	}
	private void initData(String url) {
		Log.e(TAG, "initData:" + url);
		Class<ArticleWraper> c = ArticleWraper.class;
		final ProgressDialog progressDialog;
		progressDialog = ProgressDialog.show(mContext, "", "正在努力加载中");
		GsonRequest<ArticleWraper> serviceTypeWrapperQuest = new GsonRequest<ArticleWraper>(
				Method.GET, url, c, "",
				new Response.Listener<ArticleWraper>() {

					@Override
					public void onResponse(ArticleWraper serviceTypeWraper) {
						if (progressDialog.isShowing()&&progressDialog!=null) {
							progressDialog.dismiss();
						}
						// A reply without data shows an error toast. Otherwise istype, which must
						// be non-null, picks the screen; any value other than "0" to "4" does
						// nothing.
						if (serviceTypeWraper.data == null) {
							// 数据错误
							Toast.makeText(mContext, "数据错误", Toast.LENGTH_LONG)
									.show();

						} else {
							Intent intent = new Intent();
							Log.i("zzzz", "id:" + serviceTypeWraper.data.id);
							Log.i("zzzz", "istype:"
									+ serviceTypeWraper.data.istype);
							String isType = serviceTypeWraper.data.istype;
							// Types "1" and "0" both prefer rich text when content is non-empty
							// and fall back to the picture view. "1" checks null and length, while
							// "0" uses TextUtils.isEmpty, which covers the same cases.
							if (isType.equals("1")) {
								if (serviceTypeWraper.data.content != null && serviceTypeWraper.data.content.length() > 0) {
									showRichText(serviceTypeWraper.data);
								} else {
									showPic(serviceTypeWraper.data);
								}
							} else if (isType.equals("2")) {
								// show the player hint only once, then play the video
								final SharedPreferences sp = mContext
										.getSharedPreferences("specialData",
												Activity.MODE_PRIVATE);
								boolean hasShowedVideoHint = sp.getBoolean(
										"hasShowedVideoHint", false);
								// The hint dialog appears until its button is pressed once.
								// Leaving it any other way stores no flag and plays nothing, so
								// the hint shows again next time.
								if (hasShowedVideoHint) {
									intent.setAction(Intent.ACTION_VIEW);
									Uri content_urlx = Uri
											.parse(serviceTypeWraper.data.video);
									intent.setDataAndType(content_urlx,
											"video/mp4");
									mContext.startActivity(intent);
								} else {

									Dialog alertDialog = new AlertDialog.Builder(
											mContext)
											.setTitle("建议在ZTE播放器或QQ影音下观看")
											.setPositiveButton(
													"知道了",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															// commit writes the flag synchronously before the
															// player is started.
															sp.edit()
																	.putBoolean(
																			"hasShowedVideoHint",
																			true)
																	.commit();
															intent.setAction(Intent.ACTION_VIEW);
															Uri content_urlx = Uri
																	.parse(serviceTypeWraper.data.video);
															intent.setDataAndType(
																	content_urlx,
																	"video/mp4");
															mContext.startActivity(intent);

															dialog.dismiss();
														}
													}).create();

									alertDialog.show();
								}
							} else if (isType.equals("3")) {
								// Type "3" hands outurl to whatever app handles ACTION_VIEW for
								// that URI.
								intent.setAction(Intent.ACTION_VIEW);
								Uri content_url = Uri
										.parse(serviceTypeWraper.data.outurl);
								intent.setData(content_url);
								mContext.startActivity(intent);
							} else if (isType.equals("4")) {
								Log.i(TAG,"content:"+serviceTypeWraper.data.content);
								if (serviceTypeWraper.data.content != null && serviceTypeWraper.data.content.length() > 0) {
									showRichText(serviceTypeWraper.data);
								}else {
									Toast.makeText(mContext, "其他形式，暂未处理。", Toast.LENGTH_LONG).show();
								}
							} else if (isType.equals("0")) {
								String content = serviceTypeWraper.data.content;
								if (TextUtils.isEmpty(content)) {
									showPic(serviceTypeWraper.data);
								} else {
									showRichText(serviceTypeWraper.data);
								}
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (progressDialog.isShowing()&&progressDialog!=null) {
							progressDialog.dismiss();
						}
						Toast.makeText(mContext, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
					}
				});
		serviceTypeWrapperQuest.setTag("MessageList");
		VolleyHelper.getInstance(mContext).getAPIRequestQueue().add(serviceTypeWrapperQuest);

	}

	private void showRichText(ArticleEntity cm) {
		Intent intent = new Intent();
		intent.setClass(mContext, DetailRichTextActivity.class);
		intent.putExtra("id", cm.id);
		intent.putExtra("isType", cm.istype);
		intent.putExtra("title", cm.title);
		// replaceAll takes a regex, but "/Uploads" has no special characters, so every relative
		// upload path becomes absolute; for example, src="/Uploads/a.jpg" gains the fixed server
		// prefix. content must be non-null, and every caller here checks it first.
		intent.putExtra(
				"detail",
				cm.content.replaceAll("/Uploads",
						"http://203.0.113.10/Uploads"));
		intent.putExtra("outurl", cm.outurl);
		intent.putExtra("imgUrl", cm.img_url);
		intent.putExtra("standardPicUrl", cm.standardPic_url);
		intent.putExtra("highPicUrl", cm.highPic_url);
		mContext.startActivity(intent);
	}

	private void showPic(ArticleEntity cm) {
		Intent intent = new Intent();
		intent.setClass(mContext, DetailRichTextActivity.class);
		intent.putExtra("id", cm.id);
		intent.putExtra("title", cm.title);
		String picUrl;
		// The high-resolution URL wins when non-empty; otherwise the standard one is used, even if
		// it is null or empty.
		if (cm.highPic_url != null && cm.highPic_url.length() > 0) {
			picUrl = cm.highPic_url;
		} else {
			picUrl = cm.standardPic_url;
		}
		// With no picture URL at all, img_url is also sent along with showImgUrl; showPicUrl is
		// set either way.
		if (picUrl == null || picUrl.length() == 0) {
			intent.putExtra("showImgUrl", true);
			intent.putExtra("imgUrl", cm.img_url);
		}
		intent.putExtra("showPicUrl", true);
		intent.putExtra("picUrl", picUrl);
		mContext.startActivity(intent);
	}

	/**
	 * Opens the detail screen with only id, title and outurl, without content or picture extras.
	 */
	private void showUrl(ArticleEntity cm) {
		Intent intent = new Intent();
		intent.setClass(mContext, DetailRichTextActivity.class);
		intent.putExtra("id", cm.id);
		intent.putExtra("title", cm.title);
		intent.putExtra("outurl", cm.outurl);
		mContext.startActivity(intent);
	}

}
