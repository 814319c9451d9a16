/*
 * Shows the content items from the "httpData" JSON extra as a grid of network images, one per
 * message, each built from its img_url under the upload base. The "showApply", "showImgUrl" and
 * "secondLevelId" extras are read in onCreate and passed on to DetailRichTextActivity when an item
 * is opened. A tap maps the grid position back to the same message, then chooses a rich-text page,
 * a picture page, an external link or a video dialog from the item's type and from whether it has
 * content. showRichText and showPic build the two kinds of DetailRichTextActivity launch.
 */
package com.calbetor.sunhome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calbetor.sunhome.adapter.NetImageAdapter;
import com.calbetor.sunhome.entity.ContentHttpResult;
import com.calbetor.sunhome.entity.ContentMessage;

import java.util.ArrayList;
import java.util.List;

public class ContentActivityPro extends BaseActivity {

	private String title = "康复训练";
	private String httpData;
	private boolean showApply = false;
	private boolean showImgUrl = false;

	private GridView gvContent;
	private ContentHttpResult contentHttpResult;
	private int secondLevelId; // 二级分类的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_pro);
		gvContent = (GridView) findViewById(R.id.gvContentPro);

		// Missing extras default to false, false and 0.
		showApply = getIntent().getBooleanExtra("showApply", false);
		showImgUrl = getIntent().getBooleanExtra("showImgUrl", false);
		secondLevelId = getIntent().getIntExtra("secondLevelId", 0);
		title = getIntent().getStringExtra("title");
		inittopview();
		setTitleText(title);
		// 上个页面传递过来的HttpResult
		httpData = getIntent().getStringExtra("httpData");

		// 解析HttpResult
		Gson gson = new Gson();
		Log.d("hb", "receive response:" + httpData);
		try {
			contentHttpResult = gson.fromJson(httpData, ContentHttpResult.class);
			Log.i("hb", "message:" + (contentHttpResult == null ? null
					: contentHttpResult.message));
			if (contentHttpResult == null || contentHttpResult.message == null
					|| contentHttpResult.message.length == 0) {
				finish();
				return;
			}
		} catch (JsonSyntaxException e2) {
			Toast.makeText(this, "json解析异常", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		List<String> listDataTemp = getData();
		if (listDataTemp == null) {
			this.onDestroy();
			return;
		}

		Log.i("hb", "" + listDataTemp);

		// 这里自定义适配器
		gvContent.setAdapter(new NetImageAdapter(this, listDataTemp));

		gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions match array indexes because getData adds one URL per message, in
				// array order.
				ContentMessage cm = contentHttpResult.message[position];
				Log.i("hb", cm.toString());
				Intent intent = new Intent();
				// 根据type值，跳转不同显示方式的内容页
				int nType = 0;
				try {
					// Any parse failure, including a null type, is handled in the catch rather
					// than the switch.
					nType = Integer.parseInt(cm.type);
				} catch (Exception e) {
					// type字段缺失或无法解析时按富文本显示，无内容时显示图片
					if (cm.content == null) {
						showPic(cm);
						return;
					}
					intent.setClass(ContentActivityPro.this,
							DetailRichTextActivity.class);
					intent.putExtra("id", cm.id);
					intent.putExtra("title", cm.title);
					// content is known to be non-null here because of the check just above.
					intent.putExtra("detail", cm.content.replaceAll(
							"/Uploads", "http://203.0.113.1/Uploads"));
					intent.putExtra("outurl", cm.outurl);
					intent.putExtra("showApply", showApply);
					intent.putExtra("showImgUrl", showImgUrl);
					intent.putExtra("imgUrl", cm.img_url);
					ContentActivityPro.this.startActivity(intent);
					return;
				}
				switch (nType) {
				case 5:
					showPic(cm);
					return;
				case 3:
					// type=3，使用外链浏览器浏览
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(cm.outurl);
					intent.setData(content_url);
					startActivity(intent);
					return;
				case 2:
					// type=2，使用视频播放器播放视频
					boolean isInstalledMyPlayer = false;

					// The flag is set to false just above, so this branch always runs: the dialog
					// is shown and the click ends before the playback lines below.
					if (!isInstalledMyPlayer) {
						Dialog alertDialog = new AlertDialog.Builder(ContentActivityPro.this)
								.setTitle("建议在CL播放器下观看，现在是否安装？")
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										})
								.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).create();
						alertDialog.show();
						return;
					}
					intent.setAction("android.intent.action.VIEW");
					Uri content_url2 = Uri.parse("http://203.0.113.1/Uploads"
							+ cm.video);
					intent.setDataAndType(content_url2, "video/mp4");
					startActivity(intent);
					return;
				case 4:
					// Type 4 opens the rich-text page only when there is text; an empty or null
					// content shows a toast instead.
					if (cm.content == null || cm.content.length() <= 0) {
						Toast.makeText(ContentActivityPro.this, "其他形式，暂未处理。",
								Toast.LENGTH_LONG).show();
						return;
					}
					showRichText(cm);
					return;
				case 1:
					// Type 1 without content falls back to the picture page, the same as type 5.
					if (cm.content == null || cm.content.length() <= 0) {
						showPic(cm);
						return;
					}
					showRichText(cm);
					return;
				default:
					return;
				}
			}
		});
	}

	/**
	 * type=4 or 1跳转富文本显示
	 * 
	 * @param cm 内容
	 */
	private void showRichText(ContentMessage cm) {
		// Requires non-null cm.content, which both callers check first; along with the rich text
		// it passes the item's image URLs and the second-level id.
		Intent intent = new Intent();
		intent.setClass(ContentActivityPro.this, DetailRichTextActivity.class);
		intent.putExtra("id", cm.id);
		intent.putExtra("title", cm.title);
		intent.putExtra("detail", cm.content.replaceAll("/Uploads",
				"http://203.0.113.1/Uploads"));
		intent.putExtra("outurl", cm.outurl);
		intent.putExtra("showApply", showApply);
		intent.putExtra("showImgUrl", showImgUrl);
		intent.putExtra("imgUrl", cm.img_url);
		
		intent.putExtra("standardPicUrl", cm.standardPic_url);
		intent.putExtra("highPicUrl", cm.highPic_url);
		intent.putExtra("secondLevelId", secondLevelId);
		
		ContentActivityPro.this.startActivity(intent);
	}

	/**
	 * 跳转图片显示页面，优先使用高清图
	 * 
	 * @param cm 内容
	 */
	private void showPic(ContentMessage cm) {
		// Picks the high-resolution URL when it is non-empty, otherwise the standard one; for
		// example, if highPic_url is "" and standardPic_url is "/s.jpg", picUrl is "/s.jpg".
		Intent intent = new Intent();
		intent.setClass(ContentActivityPro.this, DetailRichTextActivity.class);
		intent.putExtra("id", cm.id);
		intent.putExtra("title", cm.title);
		String picUrl = cm.standardPic_url;
		if (cm.highPic_url != null && cm.highPic_url.length() > 0) {
			picUrl = cm.highPic_url;
		}
		// The picture page receives the flag and URL instead of a "detail" extra.
		intent.putExtra("showPicUrl", true);
		intent.putExtra("picUrl", picUrl);
		
		intent.putExtra("secondLevelId", secondLevelId);
		ContentActivityPro.this.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns the full image URLs in message order, or null only when contentHttpResult is null.
	 */
	private List<String> getData() {

		List<String> list = new ArrayList<String>();

		if (contentHttpResult == null) {
			list = null;
		} else {
			for (ContentMessage message : contentHttpResult.message) {
				list.add("http://203.0.113.1/Uploads" + message.img_url);
			}
		}

		return list;
	}
}
