/*
 * Shows a list of catalog entries parsed from a JSON string passed in by the launching screen,
 * then fetches the next level from the server when a row is tapped. Rows whose bool field equals
 * "1" request a sub-catalog and open another instance of this same activity; other rows request
 * content and open ContentActivityPro. Both fetch paths share one progress dialog field, a request
 * queue created on the first tap, and the current request field, which the dialog's cancel
 * listener cancels. A server status of 0 stops silently, 2 shows the server's msg as a toast, and
 * any other status forwards the raw response to the next screen.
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
import com.google.gson.Gson;
import com.calbetor.sunhome.entity.CatalogHttpResult;
import com.calbetor.sunhome.entity.CatalogMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogActivity extends BaseActivity {

	/**
	 * Only a default: onCreate always overwrites it with the "title" extra, which is null when the
	 * extra is absent.
	 */
	private String title = "康复训练";
	/**
	 * Raw JSON from the previous screen; for nested catalogs this is the server response that
	 * goToCatalog of the parent instance passed on.
	 */
	private String httpData;

	private ListView lvCatalog;
	/**
	 * Row positions in the list match indexes into its message array, so a tapped position picks
	 * its entry directly.
	 */
	private CatalogHttpResult catalogHttpResult;

	/**
	 * Only the most recently queued request is kept here; each tap replaces it, and the cancel
	 * listeners read this field.
	 */
	private StringRequest stringRequest;

	/**
	 * Created on the first tap and then reused for every later request.
	 */
	private RequestQueue mQueue;
	private ProgressDialog pdDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalog);
		lvCatalog = (ListView) findViewById(R.id.lvCatalog);
		// 上个页面传递过来的标题
		title = getIntent().getStringExtra("title");
		inittopview();
		setTitleText(title);

		// 上个页面传递过来的HttpResult
		httpData = getIntent().getStringExtra("httpData");

		// 解析HttpResult
		Gson gson = new Gson();
		// Both the log line and getData read message, so the parsed JSON must contain a message
		// array.
		catalogHttpResult = gson.fromJson(httpData, CatalogHttpResult.class);
		Log.i("hb", catalogHttpResult.msg + catalogHttpResult.message.length);
		// The "title" and "picture" keys of each row map bind to R.id.title and R.id.picture in
		// item_catalog.
		SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.item_catalog, new String[] { "title", "picture" },
				new int[] { R.id.title, R.id.picture });
		lvCatalog.setAdapter(adapter);
		lvCatalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For example, an entry with bool "1" or "1" in any case leads to a sub-catalog;
				// any other value leads to content.
				if (catalogHttpResult.message[position].bool
						.equalsIgnoreCase("1")) {
					goToCatalog(catalogHttpResult.message[position].cname,
							catalogHttpResult.message[position].id);
				} else {
					goToContent(catalogHttpResult.message[position].cname,
							catalogHttpResult.message[position].id);
				}
			}

		});
	}

	/**
	 * 根据二级目录id再跳转目录页
	 * 
	 * @param title 目录页标题
	 * @param catId 目录id
	 */
	private void goToCatalog(final String title, String catId) {
		// A new dialog replaces the field on every call, so the response and error listeners
		// dismiss the latest one.
		pdDialog = new ProgressDialog(this);
		// 设置进度条风格，风格为圆形
		pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 提示信息
		pdDialog.setMessage("正在努力加载中");
		// 设置ProgressDialog 的进度条是否不明确
		pdDialog.setProgress(100);
		pdDialog.setIndeterminate(false);
		// 设置ProgressDialog 是否可以取消
		pdDialog.setCancelable(true);

		pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancels whatever request the field holds when the dialog is cancelled, which is
				// the latest one queued.
				stringRequest.cancel();
			}

		});

		pdDialog.show();

		if (mQueue == null) mQueue = Volley.newRequestQueue(this);

		// The catalog id is appended to the endpoint path, so catId "12" ends the URL with
		// "/catid/12".
		stringRequest = new StringRequest("http://203.0.113.1/interface/do_kangfu/catid/"
				+ catId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("hb", "response:" + response);

				if (pdDialog.isShowing() && pdDialog != null) {
					pdDialog.dismiss();
				}

				JSONObject jo;
				int nRet;
				try {
					jo = new JSONObject(response);
					nRet = Integer.parseInt(jo.getString("status"));
					// Status 0 ends without any message, 2 shows msg, and every other value falls
					// through to open the next screen.
					switch (nRet) {
					case 0:
						return;
					case 2:
						Toast.makeText(CatalogActivity.this,
								jo.getString("msg"), Toast.LENGTH_LONG).show();
						return;
					default:
						break;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					showWarningDialog(CatalogActivity.this);
					return;
				}

				// The whole response becomes the new screen's httpData, so its onCreate parses it
				// as a CatalogHttpResult.
				Intent intent = new Intent();
				intent.setClass(CatalogActivity.this, CatalogActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("httpData", response);
				CatalogActivity.this.startActivity(intent);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("hb", error.getMessage(), error);

				if (pdDialog.isShowing() && pdDialog != null) {
					pdDialog.dismiss();
					Toast.makeText(CatalogActivity.this, "网络不给力，请稍后再试",
							Toast.LENGTH_LONG).show();
				}
				showWarningDialog(CatalogActivity.this);
			}
		});
		mQueue.add(stringRequest);
	}

	/**
	 * 根据二级目录id再跳转内容页
	 * 
	 * @param title 内容页标题
	 * @param catId 目录id
	 */
	private void goToContent(final String title, String catId) {
		pdDialog = new ProgressDialog(this);
		// 设置进度条风格，风格为圆形
		pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 提示信息
		pdDialog.setMessage("正在努力加载中");
		// 设置ProgressDialog 的进度条是否不明确
		pdDialog.setProgress(100);
		pdDialog.setIndeterminate(false);
		// 设置ProgressDialog 是否可以取消
		pdDialog.setCancelable(true);

		pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				stringRequest.cancel();
			}

		});

		pdDialog.show();

		if (mQueue == null) mQueue = Volley.newRequestQueue(this);

		// Same endpoint as goToCatalog, with "/state/" added after the id to ask for content.
		stringRequest = new StringRequest("http://203.0.113.1/interface/do_kangfu/catid/"
				+ catId + "/state/", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("hb", "response:" + response);

				if (pdDialog.isShowing() && pdDialog != null) {
					pdDialog.dismiss();
				}

				JSONObject jo;
				int nRet;
				try {
					jo = new JSONObject(response);
					nRet = Integer.parseInt(jo.getString("status"));
					switch (nRet) {
					case 0:
						return;
					case 2:
						Toast.makeText(CatalogActivity.this,
								jo.getString("msg"), Toast.LENGTH_LONG).show();
						return;
					default:
						break;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					showWarningDialog(CatalogActivity.this);
					return;
				}

				Intent intent = new Intent();
				// The content response goes unparsed to ContentActivityPro, which receives the
				// same title and httpData extras.
				intent.setClass(CatalogActivity.this, ContentActivityPro.class);
				intent.putExtra("title", title);
				intent.putExtra("httpData", response);
				CatalogActivity.this.startActivity(intent);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("hb", error.getMessage(), error);

				if (pdDialog.isShowing() && pdDialog != null) {
					pdDialog.dismiss();
					Toast.makeText(CatalogActivity.this, "网络不给力，请稍后再试",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		mQueue.add(stringRequest);
	}

	/**
	 * Builds one row map per message entry, in array order, which keeps row positions aligned with
	 * message indexes.
	 */
	private List<Map<String, Object>> getData() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (CatalogMessage jsMessage : catalogHttpResult.message) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", jsMessage.cname);
			// Every row gets the same drawable; only the title differs.
			map.put("picture", R.drawable.zhengjianshenqing);
			list.add(map);
			Log.i("hb", "catalogMessage:" + jsMessage);
		}

		return list;
	}
}
