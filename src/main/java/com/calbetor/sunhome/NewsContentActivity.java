/*
 * Lists news items parsed with Gson from the JSON string in the httpData extra and opens a
 * rich-text detail screen for the tapped item. getData builds the rows in the same order as
 * contentHttpResult.message, so a row position indexes the matching message element.
 */
package com.calbetor.sunhome;

import android.content.Intent;
import android.os.Bundle;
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

public class NewsContentActivity extends BaseActivity {
	private String httpData;
	private ContentHttpResult contentHttpResult;
	private ListView lvContent;
	private String title = "news";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		this.title = getIntent().getStringExtra("title");
		httpData = getIntent().getStringExtra("httpData");
		inittopview();
		super.setTitleText(title);
		Gson gson = new Gson();
		try {
			contentHttpResult = gson.fromJson(httpData, ContentHttpResult.class);
			// finish() does not end onCreate; the code below still runs, and getData yields a list
			// that may be empty, so the adapter is set either way.
			if(contentHttpResult == null || contentHttpResult.message == null || contentHttpResult.message.length == 0){
				finish();
			}
		} catch (JsonSyntaxException e) {
			// For malformed JSON only a toast is shown; contentHttpResult stays null and the list
			// stays empty.
			Toast.makeText(this, "json解析异常", Toast.LENGTH_LONG).show();
		}
		SimpleAdapter adapter = new SimpleAdapter(this, getData(),R.layout.item_news_content,new String[]{"title"}, new int[]{R.id.title});
		lvContent = (ListView) findViewById(R.id.lvContent);
		lvContent.setAdapter(adapter);
		
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContentMessage cm = contentHttpResult.message[position];
				Intent intent = new Intent();
				intent.setClass(NewsContentActivity.this, DetailRichTextActivity.class);
				intent.putExtra("id", cm.id);
				intent.putExtra("title", cm.title);
				// Null content becomes an empty string; otherwise every "/Uploads" path is
				// prefixed with a fixed absolute host, making relative upload references absolute
				// URLs.
				intent.putExtra("detail", cm.content == null ? "" : cm.content.replaceAll("/Uploads", "http://203.0.113.10/Uploads"));
				intent.putExtra("outurl", cm.outurl);
				intent.putExtra("imgUrl", cm.img_url);
				startActivity(intent);
			}
		});
	}
	
	private List<Map<String,Object>> getData(){
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		// Returns an empty list when parsing failed or produced no message array; each row map
		// holds only the "title" key bound to R.id.title.
		if(contentHttpResult == null || contentHttpResult.message == null) return list;
			for(ContentMessage cm : contentHttpResult.message){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", cm.title);
				list.add(map);
			}
		return list;
	}
	
}
