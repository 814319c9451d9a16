/*
 * Shows the content items parsed from the JSON in the launching intent's "httpData" extra as a
 * list of titles, and opens a tapped item in a way chosen by its numeric type. onCreate parses the
 * JSON into contentHttpResult and closes the screen when parsing fails or the message array is
 * missing or empty. getData turns each message into one row map in array order, and the click
 * handler relies on that order to map a row position back to the same message.
 */
package com.calbetor.sunhome;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calbetor.sunhome.entity.ContentHttpResult;
import com.calbetor.sunhome.entity.ContentMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentActivity extends BaseActivity {

	/**
	 * Default title, replaced in onCreate by the "title" extra, which is null when the extra is
	 * absent.
	 */
	private String title = "康复训练";
	private String httpData;

	private ListView lvContent;
	private ContentHttpResult contentHttpResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		lvContent = (ListView) findViewById(R.id.lvContent);

		title = getIntent().getStringExtra("title");
		inittopview();
		setTitleText(title);
		// 上个页面传递过来的HttpResult
		httpData = getIntent().getStringExtra("httpData");

		// 解析HttpResult
		Gson gson = new Gson();
		try {
			// Gson returns null for null or empty input, so a missing "httpData" extra ends in the
			// null check below rather than the catch.
			contentHttpResult = gson.fromJson(httpData, ContentHttpResult.class);
			if (contentHttpResult == null || contentHttpResult.message == null
					|| contentHttpResult.message.length == 0) {
				// 解析json成功，但是进错了节点的信息无内容
				finish();
				return;
			}
		} catch (JsonSyntaxException e2) {
			// Malformed JSON is reported with a toast, and the screen closes before any adapter is
			// set.
			Toast.makeText(this, "json解析异常", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		List<Map<String, Object>> listDataTemp = getData();
		if (listDataTemp == null) {
			finish();
			return;
		}

		// Only the "title" key is put into each row map, so only R.id.title gets a value from the
		// row data.
		SimpleAdapter adapter = new SimpleAdapter(this, listDataTemp,
				R.layout.item_content,
				new String[] { "title", "network_image_view" }, new int[] {
						R.id.title, R.id.network_image_view });
		lvContent.setAdapter(adapter);

		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is a direct index into the message array because getData adds
				// exactly one row per message, in order.
				ContentMessage cm = contentHttpResult.message[position];
				Log.i("hb", cm.toString());
				Intent intent = new Intent();
				// 根据type值，跳转不同显示方式的内容页
				int type;
				try {
					// Integer.parseInt throws NumberFormatException for a null or non-numeric
					// type, so such an item ignores the click.
					type = Integer.parseInt(cm.type);
				} catch (NumberFormatException e) {
					return;
				}
				switch (type) {
				case 5:
					// type=5，使用网页浏览器浏览
					intent.setAction("android.intent.action.VIEW");
					// standardPic_url is a path relative to the upload base; for example
					// "/a/b.jpg" is appended directly after "/Uploads".
					Uri content_url1 = Uri.parse("http://203.0.113.1/Uploads"
							+ cm.standardPic_url);
					intent.setData(content_url1);
					startActivity(intent);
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
					intent.setAction("android.intent.action.VIEW");
					Uri content_url2 = Uri.parse("http://203.0.113.1/Uploads"
							+ cm.video);
					// Setting the MIME type together with the URI lets the system offer video
					// players instead of a browser.
					intent.setDataAndType(content_url2, "video/mp4");
					startActivity(intent);
					return;
				case 1:
					// type=1跳转富文本显示
					intent.setClass(ContentActivity.this,
							DetailRichTextActivity.class);
					intent.putExtra("title", cm.title);
					// Relative "/Uploads" paths inside the HTML are rewritten to absolute URLs so
					// the detail screen can load them; null content is sent as an empty string.
					intent.putExtra("detail", cm.content == null ? "" : cm.content.replaceAll("/Uploads",
							"http://203.0.113.1/Uploads"));
					intent.putExtra("outurl", cm.outurl);
					ContentActivity.this.startActivity(intent);
					return;
				case 4:
					Toast.makeText(ContentActivity.this, "其他形式，暂未处理。",
							Toast.LENGTH_LONG).show();
					return;
				// Any other numeric type leaves the click without effect.
				default:
					return;
				}
			}
		});
	}

	/**
	 * Builds one map per message, with its title under "title"; it returns null only when
	 * contentHttpResult is null.
	 */
	private List<Map<String, Object>> getData() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		if (contentHttpResult == null) {
			list = null;
		} else {
			for (ContentMessage message : contentHttpResult.message) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", message.title);
				list.add(map);
			}
		}

		return list;
	}
}
