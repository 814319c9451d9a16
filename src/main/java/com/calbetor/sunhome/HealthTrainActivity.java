/*
 * Lists training topics passed in through the launching intent and, when one is tapped, fetches
 * its data and hands the raw response to HealthTrainCatalogActivity. onCreate reads the parallel
 * extras itemNames, itemIconIds and itemIds plus a URL format. It then builds a SimpleAdapter
 * whose rows map "picture" and "title" onto the item layout. showCertainGuid shows a cancellable
 * spinner, builds the URL from the format and the tapped item's id, and reads the JSON status
 * field. That status decides whether to stay put, show the server's message, or open the catalog.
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

public class HealthTrainActivity extends BaseActivity {

	private String title;
	private String[] itemNames;
	private int[] itemIconIds;
	private String itemRequestFormat;
	private int[] itemIds;

	private ListView lvAffairsGuid;

	private ProgressDialog pdDialog = null;
	private RequestQueue mQueue = null;
	/**
	 * Holds the request in flight so the dialog's cancel listener can cancel it; each tap
	 * overwrites it.
	 */
	private StringRequest stringRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_affairs_guid);

		title = this.getIntent().getStringExtra("title");
		itemNames = this.getIntent().getStringArrayExtra("itemNames");
		itemIconIds = this.getIntent().getIntArrayExtra("itemIconIds");
		itemRequestFormat = this.getIntent().getStringExtra(
				"itemRequestFormat");
		// itemIds and itemIconIds are read at the same positions as itemNames, so each must be at
		// least as long as itemNames.
		itemIds = this.getIntent().getIntArrayExtra("itemIds");
		
		inittopview();
		setTitleText(title);
		lvAffairsGuid = (ListView) this.findViewById(R.id.lvApplay);
		SimpleAdapter saApply = new SimpleAdapter(this, getApplyData(),
				R.layout.item_affairs_guid, new String[] { "picture", "title" },
				new int[] { R.id.picture, R.id.title });

		lvAffairsGuid.setAdapter(saApply);
		lvAffairsGuid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				showCertainGuid(position);
			}
		});
	}

	private void showCertainGuid(final int position) {
		pdDialog = new ProgressDialog(HealthTrainActivity.this);
		pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdDialog.setMessage("正在努力加载中");
		pdDialog.setProgress(100);
		pdDialog.setIndeterminate(false);
		pdDialog.setCancelable(true);
		pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog cancels the request, so Volley delivers to neither
				// listener.
				stringRequest.cancel();
			}
		});
		pdDialog.show();

		// The request queue is built on the first tap and reused afterwards.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(HealthTrainActivity.this);
		}
		// The format takes two arguments: the fixed host fills the leading %s and the tapped
		// item's id fills the spec inside itemRequestFormat. With a format of "/train?id=%d" and
		// id 7, the URL is the host followed by "/train?id=7".
		stringRequest = new StringRequest(String.format("%s"
				+ itemRequestFormat, "http://203.0.113.10", itemIds[position]),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("hb", "response:" + response);
						if (pdDialog.isShowing() && pdDialog != null) {
							pdDialog.dismiss();
						}

						try {
							JSONObject jo = new JSONObject(response);
							int status = Integer.parseInt(jo
									.getString("status"));

							// Status 0 stays on this screen silently, 2 shows the server's msg
							// text, and any other value falls through to open the catalog.
							switch (status) {
							case 0:
								return;
							case 2:
								Toast.makeText(HealthTrainActivity.this,
										jo.getString("msg"), Toast.LENGTH_LONG)
										.show();
								return;
							default:
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							showWarningDialog(HealthTrainActivity.this);
							return;
						}
						Intent intent = new Intent();
						intent.setClass(HealthTrainActivity.this,
								HealthTrainCatalogActivity.class);
						intent.putExtra("title", itemNames[position]);
						// The catalog receives the whole unparsed response body, not the parsed
						// object.
						intent.putExtra("httpData", response);
						startActivity(intent);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("hb", error.getMessage(), error);
						if (pdDialog.isShowing() && pdDialog != null) {
							pdDialog.dismiss();
							Toast.makeText(HealthTrainActivity.this,
									"网络不给力，请稍后再试", Toast.LENGTH_LONG)
									.show();
						}
						showWarningDialog(HealthTrainActivity.this);
					}
				});
		mQueue.add(stringRequest);
	}

	private List<Map<String, Object>> getApplyData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// One row per item name; the map keys match the from-array given to SimpleAdapter in
		// onCreate.
		for (int i = 0; i < itemNames.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("picture", itemIconIds[i]);
			map.put("title", itemNames[i]);
			list.add(map);
		}
		return list;
	}
}
