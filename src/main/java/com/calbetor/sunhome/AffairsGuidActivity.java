/*
 * Lists the guide items passed in through the launching intent and, when one is tapped, fetches
 * that item's data with Volley and hands the raw response text to a detail screen. onCreate copies
 * the intent extras into fields, builds the list from getApplyData and routes each click: item id
 * 33 goes to showNewsCatalog and any other id goes to showCertainGuid. Both fetch methods share
 * pdDialog, stringRequest and the lazily created mQueue, so the spinner's cancel action always
 * cancels whichever request was built most recently.
 */
package com.calbetor.sunhome;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AffairsGuidActivity extends BaseActivity {

	private ListView lvAffairsGuid;
	private RequestQueue mQueue;
	private StringRequest stringRequest;
	private ProgressDialog pdDialog = null;
	private String title;
	/**
	 * itemNames, itemIconIds and itemIds are parallel arrays indexed by list position;
	 * getApplyData and the click handler expect each to be at least as long as itemNames.
	 */
	private String[] itemNames;
	private int[] itemIconIds;
	/**
	 * Appended after a "%s" host specifier in showCertainGuid, so it must contain one more
	 * specifier that accepts the int item id.
	 */
	private String itemRequestFormat;
	private int[] itemIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_affairs_guid);
		
		title = getIntent().getStringExtra("title");
		itemNames = getIntent().getStringArrayExtra("itemNames");
		itemIconIds = getIntent().getIntArrayExtra("itemIconIds");
		itemRequestFormat = getIntent().getStringExtra("itemRequestFormat");
		itemIds = getIntent().getIntArrayExtra("itemIds");
		
		inittopview();
		setTitleText(title);
		
		lvAffairsGuid = (ListView)findViewById(R.id.lvApplay);
		SimpleAdapter saApply = new SimpleAdapter(this, getApplyData(), 
				R.layout.item_affairs_guid, 
				new String[]{"picture","title"}, 
				new int[]{R.id.picture, R.id.title});
		lvAffairsGuid.setAdapter(saApply);

		lvAffairsGuid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Routing depends on the item's id rather than its position, so id 33 opens the
				// news catalog wherever it sits in the list.
				if (itemIds[position]==33)
				{
					showNewsCatalog();
				}
				else
				{
					showCertainGuid(position);
				}
			}
		});
		
	}

	/**
	 * 页面新闻列表
	 */
	private void showNewsCatalog() {
		pdDialog = new ProgressDialog(this);
		pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdDialog.setMessage("正在努力加载中");
		pdDialog.setProgress(100);
		pdDialog.setIndeterminate(false);
		pdDialog.setCancelable(true);
		pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				stringRequest.cancel();
			}
		});
		pdDialog.show();

		// The queue is created on the first fetch and reused by every later fetch from either
		// method.
		if (mQueue == null) mQueue = Volley.newRequestQueue(this);
		String reqUrl = "http://203.0.113.10:81/interface/do_newspaper/state/";
		stringRequest = new StringRequest(reqUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("hb", "response:" + response);
						if (pdDialog.isShowing() && pdDialog != null) {
							pdDialog.dismiss();
						}	
						try {
							JSONObject jo = new JSONObject(response);
							int status = Integer.parseInt(jo.getString("status"));
							// Status 0 ends silently and 2 shows the server's msg text; any other
							// value leaves the switch and goes on to open the catalog.
							switch (status) {
							case 0:
								return;
							case 2:
								Toast.makeText(AffairsGuidActivity.this, jo.getString("msg"), Toast.LENGTH_LONG).show();
								return;
							default:
								break;
	
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							// After a parse failure the warning dialog is shown and the catalog
							// does not open.
							showWarningDialog(AffairsGuidActivity.this);
							return;
						}
						
						Intent intent = new Intent();
						intent.setClass(AffairsGuidActivity.this,EducationCatalogActivity.class);
						intent.putExtra("secondLevelId", 33);
						// The catalog title always comes from itemNames[1], whatever position was
						// tapped, and the whole response text is forwarded as httpData for the
						// next screen to read.
						intent.putExtra("title",itemNames[1]);
						intent.putExtra("httpData",response);
						startActivity(intent);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("hb", error.getMessage(), error);
						if (pdDialog.isShowing() && pdDialog != null) {
							pdDialog.dismiss();
							Toast.makeText(AffairsGuidActivity.this,
									"网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
						}
						// The warning dialog appears on every error, while the toast appears only
						// if the spinner was still showing at that moment.
						showWarningDialog(AffairsGuidActivity.this);
					}
				});
		// 将请求对象添加到请求队列中
		mQueue.add(stringRequest);

	}

	/**
	 * 页面具体的状态信息
	 */
	private void showCertainGuid(final int position) {
		pdDialog = new ProgressDialog(this);
		pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdDialog.setMessage("正在努力加载中");
		pdDialog.setProgress(100);
		pdDialog.setIndeterminate(false);
		pdDialog.setCancelable(true);
		pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				stringRequest.cancel();
			}
		});
		pdDialog.show();

		if (mQueue == null) mQueue = Volley.newRequestQueue(this);
		// The format string is "%s" followed by itemRequestFormat, so the host fills %s and
		// itemIds[position] fills the next specifier; with a format of "/guide/%d" and id 7 the
		// URL becomes the host followed by "/guide/7".
		String reqUrl = String.format("%s" + itemRequestFormat, "http://203.0.113.10", itemIds[position]);
		stringRequest = new StringRequest(reqUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("hb", "response:" + response);
						if (pdDialog.isShowing() && pdDialog != null) {
							pdDialog.dismiss();
						}
						try {
							JSONObject jo = new JSONObject(response);
							int status = Integer.parseInt(jo.getString("status"));
							switch (status) {
							case 0:
								return;
							case 2:
								Toast.makeText(AffairsGuidActivity.this, jo.getString("msg"), Toast.LENGTH_LONG).show();
								return;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						Intent intent = new Intent();
						intent.setClass(AffairsGuidActivity.this,ContentActivityPro.class);
						// The title comes from the tapped position, captured through the final
						// parameter.
						intent.putExtra("title", itemNames[position]);
						intent.putExtra("httpData",response);
						startActivity(intent);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("hb", error.getMessage(), error);
						// This error path shows no warning dialog, and the toast appears only if
						// the spinner was still up.
						if (pdDialog.isShowing() && pdDialog != null) {
							pdDialog.dismiss();
							Toast.makeText(AffairsGuidActivity.this,
									"网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
						}
					}
				});
		// 将请求对象添加到请求队列中
		mQueue.add(stringRequest);

	}

	/**
	 * Builds one map per item name, with keys "picture" and "title" matching the SimpleAdapter's
	 * from-keys; an empty itemNames gives an empty list.
	 */
	private List<Map<String, Object>>getApplyData()
	{
		List<Map<String, Object>>list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < itemNames.length; i++) {
			Map<String, Object>map = new HashMap<String, Object>();
			map.put("picture", itemIconIds[i]);
			map.put("title", itemNames[i]);
			list.add(map);
		}
		return list;
		
	}
}
