/*
 * Shows a list of items passed in the intent as parallel arrays and, when one is tapped, fetches
 * that item's data and opens the next screen with the raw response. getApplyData builds the
 * SimpleAdapter rows from the arrays. showCertainGuid builds the URL from itemRequestFormat and
 * the item's id, shows a cancellable spinner, checks the JSON status, and then starts
 * EducationCatalogActivity, or ContentActivityPro for ids 35 and 29.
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

public class EducationActivity extends BaseActivity {

	private ListView lvAffairsGuid;
	/**
	 * itemNames, itemIconIds and itemIds are indexed by list position; itemNames sets the row
	 * count, so the other arrays must be at least as long.
	 */
	private String[] itemNames;
	private int[] itemIconIds;
	/**
	 * Appended after a leading "%s" that receives the host, so it must consume exactly the integer
	 * item id.
	 */
	private String itemRequestFormat;
	private int[] itemIds;
	private String title;
	private StringRequest stringRequest;
	private RequestQueue mQueue;

	private ProgressDialog pdDialog = null;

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

		lvAffairsGuid = (ListView) findViewById(R.id.lvApplay);
		SimpleAdapter saApply = new SimpleAdapter(this, getApplyData(), R.layout.item_affairs_guid, new String[] { "picture", "title" }, new int[] {
				R.id.picture, R.id.title });
		lvAffairsGuid.setAdapter(saApply);
		lvAffairsGuid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				showCertainGuid(position);
			}
		});
	}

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

		// With a format of "/edu/%d" and id 12, the URL is the host followed by "/edu/12".
		String url = String.format("%s"+itemRequestFormat, "http://203.0.113.10", itemIds[position]);
		// Ids 35 and 29 get "/state/" appended here and later open ContentActivityPro instead of
		// the catalogue screen.
		if(itemIds[position] == 35 || itemIds[position] == 29){
			url += "/state/";
		}
		Log.i("hb", "url:" + url);
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("hb", "response:" + response);

				if (pdDialog.isShowing() && pdDialog != null) {
					pdDialog.dismiss();
				}

				try {
					JSONObject jo = new JSONObject(response);

					// Status 0 stops silently, status 2 shows the server's msg, and any other
					// status falls through to open the next screen.
					int status = Integer.parseInt(jo.getString("status"));

					switch (status) {

					case 0:
						return;

					case 2:
						Toast.makeText(EducationActivity.this, jo.getString("msg"), Toast.LENGTH_LONG).show();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showWarningDialog(EducationActivity.this);
					return;
				}
				
				Class<?> intentCls = EducationCatalogActivity.class;
				if(itemIds[position] == 35 || itemIds[position] == 29){
					intentCls = ContentActivityPro.class;
				}
				Intent intent = new Intent();
				intent.setClass(EducationActivity.this, intentCls);
				intent.putExtra("title", itemNames[position]);
				// The raw response string is passed on, and the next screen parses it itself,
				// together with the item's title and id.
				intent.putExtra("httpData", response);
				intent.putExtra("secondLevelId", itemIds[position]);
				startActivity(intent);
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("hb", error.getMessage(), error);
				// The toast shows only if the spinner is still up, but the warning dialog shows on
				// every error.
				if (pdDialog.isShowing() && pdDialog != null) {
					pdDialog.dismiss();
					Toast.makeText(EducationActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
				}
				showWarningDialog(EducationActivity.this);
			}

		});
		mQueue.add(stringRequest);
	}

	/**
	 * Each row map uses the keys "picture" and "title", matching the from-array given to
	 * SimpleAdapter.
	 */
	private List<Map<String, Object>> getApplyData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < itemNames.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("picture", itemIconIds[i]);
			map.put("title", itemNames[i]);
			list.add(map);
		}

		return list;
	}
}
