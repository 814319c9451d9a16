/*
 * Shows a grid of category images parsed from a JSON catalog handed over in the "httpData" extra,
 * and on a tap fetches that category from the server and opens the next screen with the raw
 * response. onCreate decodes the extra into catalogHttpResult, which backs both the image list
 * from getData and the click handler, so a grid position is also an index into its message array.
 * Category id "74" re-opens this same activity one level deeper through goToCatalog, and every
 * other id goes through goToContent, which picks a content screen from the id and secondLevelId.
 * Both paths share one lazily created Volley queue, one progress dialog field and one pending
 * request field, and the queue is stopped in onDestroy.
 */
package com.calbetor.sunhome;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.calbetor.sunhome.adapter.NetImageAdapter;
import com.calbetor.sunhome.entity.CatalogHttpResult;
import com.calbetor.sunhome.entity.CatalogMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EducationCatalogActivity extends BaseActivity {
	private GridView gvCatalogPro;
	private String httpData;
	private CatalogHttpResult catalogHttpResult;
	private RequestQueue mQueue;
	/**
	 * Default title, replaced in onCreate by the "title" extra.
	 */
	private String title="康复训练";
	private ProgressDialog pdDialog;
	private StringRequest stringRequest;
	/**
	 * Taken from the launching intent and passed on to every screen started from here; the value
	 * 33 switches goToContent to the news endpoint and NewsContentActivity.
	 */
	int secondLevelId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_train_catalog);
		gvCatalogPro=(GridView) findViewById(R.id.gvHealthTrainCatalog);
		title = getIntent().getStringExtra("title");
		inittopview();
		setTitleText(title);
		secondLevelId = getIntent().getIntExtra("secondLevelId", 0);
		httpData = getIntent().getStringExtra("httpData");
		Gson gson = new Gson();
		// Gson returns null for a null string, so catalogHttpResult can be null when no "httpData"
		// extra was sent; the log line and getData check for that.
		catalogHttpResult = gson.fromJson(httpData, CatalogHttpResult.class);
		if (catalogHttpResult != null && catalogHttpResult.message != null)
			Log.i("hb",catalogHttpResult.msg+catalogHttpResult.message.length);
		// getData adds one URL per message in array order, so adapter positions match the message
		// indexes read in the click handler.
		gvCatalogPro.setAdapter(new NetImageAdapter(this, getData()));
		gvCatalogPro.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only id "74" is treated as a sub-catalog and re-enters this activity; any other
				// id is opened as content.
				if(catalogHttpResult.message[position].id.equals("74")){
					goToCatalog(catalogHttpResult.message[position].cname, catalogHttpResult.message[position].id);
				}
				else {
					goToContent(catalogHttpResult.message[position].cname, catalogHttpResult.message[position].id);
				}
			}
		});
	}
	
	

	/**
	 * 转到目录
	 * @param title
	 * @param catId
	 */
	private void goToCatalog(final String title, final String catId) {
		// A new dialog is made for each tap and kept in the shared field so the listeners of this
		// request dismiss the one now showing.
		pdDialog = new ProgressDialog(this);
		pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdDialog.setMessage("正在努力加载中");
		pdDialog.setProgress(100);
		pdDialog.setIndeterminate(false);
		pdDialog.setCancelable(true);
		// Cancelling the dialog cancels the pending request, and Volley then delivers neither a
		// response nor an error for it.
		pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface arg0) {
				stringRequest.cancel();
			}
		});
		pdDialog.show();
		
		// The queue is created on the first tap and reused by later taps and by goToContent.
		if (mQueue == null)
			mQueue = Volley.newRequestQueue(this);
		stringRequest = new StringRequest("http://203.0.113.10/interface/do_fujuclass/catid/"+catId, new Response.Listener<String>() {

			public void onResponse(String response) {
				Log.d("hb", "response:"+response);
				
				// The spinner is dismissed before parsing so it goes away whatever status comes
				// back.
				if(pdDialog.isShowing()&&pdDialog != null)
				{
					pdDialog.dismiss();
				}
				try {
					JSONObject jo = new JSONObject(response);
					// Status 0 stops quietly, 2 shows the server's msg text, and any other value
					// falls through to navigation.
					int status = Integer.parseInt(jo.getString("status"));
					switch (status) {
					case 0:{
						return;
					}
					case 2:{
						Toast.makeText(EducationCatalogActivity.this, jo.getString("msg"), Toast.LENGTH_LONG).show();
						return;// 返回不进行跳转
					}
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showWarningDialog(EducationCatalogActivity.this);
					return;
				}
				

				// The same activity is started again with this response as its httpData, so the
				// next level is rendered from it; secondLevelId is passed on unchanged.
				Intent intent = new Intent();
				intent.setClass(EducationCatalogActivity.this,
						EducationCatalogActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("httpData", response);
				intent.putExtra("secondLevelId", secondLevelId);
				startActivity(intent);
			}
		}, new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {
				Log.e("hb", error.getMessage(), error);
				if(pdDialog.isShowing()&&pdDialog != null)
				{
					pdDialog.dismiss();
					Toast.makeText(EducationCatalogActivity.this, "网络不给力，请稍后再试",
							Toast.LENGTH_LONG).show();
				}
				// Unlike goToContent, a failed catalog request also shows the warning dialog.
				showWarningDialog(EducationCatalogActivity.this);
				
			}
		});
		
		mQueue.add(stringRequest);
		
	}
	
	/**
	 * 转到内容
	 * @param title
	 * @param catId
	 */
	private void goToContent(final String title, final String catId) {
		pdDialog = new ProgressDialog(this);
		pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdDialog.setMessage("正在努力加载中");
		pdDialog.setProgress(100);
		pdDialog.setIndeterminate(false);
		pdDialog.setCancelable(true);
		pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface arg0) {
				stringRequest.cancel();
			}
		});
		pdDialog.show();
		
		if (mQueue == null)
			mQueue = Volley.newRequestQueue(this);
		// By default the category is requested with a trailing "/state/" segment; secondLevelId 33
		// switches to the news endpoint keyed by catId.
		String reqUrl = "http://203.0.113.10/interface/do_fujuclass/catid/"+catId+"/state/";
		if (secondLevelId == 33)
			reqUrl = "http://203.0.113.10:81/interface/do_news/id/"+catId;
		stringRequest = new StringRequest(reqUrl, new Response.Listener<String>() {

			public void onResponse(final String response) {
				if(pdDialog.isShowing()&&pdDialog != null)
				{
					pdDialog.dismiss();
				}
				Log.i("hb", "EducationCatalog onResponse:"+response);
				
				try {
					JSONObject jo = new JSONObject(response);
					int status = Integer.parseInt(jo.getString("status"));
					switch (status) {
					case 0:{
						return;
					}
					case 2:{
						Toast.makeText(EducationCatalogActivity.this, jo.getString("msg"), Toast.LENGTH_LONG).show();
						return;// 返回不进行跳转
					}
					default:
						break;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					showWarningDialog(EducationCatalogActivity.this);
					return;
				}

				// Id "49" takes precedence over secondLevelId 33; anything else opens
				// ContentActivityPro.
				Class ctAcCls = ContentActivityPro.class;
				
				if (catId.equalsIgnoreCase("49"))
				    ctAcCls = PinContentActivity.class;
				else if (secondLevelId == 33)
					ctAcCls = NewsContentActivity.class;
				
				boolean showApply = false; 
				// The apply option is shown only for ids 74, 75 and 76.
				if(catId.equals("74")||catId.equals("75")||catId.equals("76")){
					showApply = true;
				}
				int iCatId = Integer.parseInt(catId);
				boolean showImgUrl = false; 
				// Images are shown for 60, 61 and 77 through 82 inclusive; for example 80 gives
				// true and 83 gives false.
				if(iCatId==60||iCatId==61||(iCatId>76&&iCatId<83)){
					showImgUrl = true;
				}
				
				Log.d("hb", "send response:"+response);
				Intent intent = new Intent();
				intent.setClass(EducationCatalogActivity.this,ctAcCls);
				intent.putExtra("title", title);
				intent.putExtra("httpData", response);
				intent.putExtra("showApply", showApply);
				intent.putExtra("showImgUrl", showImgUrl);
				intent.putExtra("secondLevelId", secondLevelId);
				
				startActivity(intent);
			}
		}, new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {
				Log.e("hb", error.getMessage(), error);
				if(pdDialog.isShowing()&&pdDialog != null)
				{
					pdDialog.dismiss();
					Toast.makeText(EducationCatalogActivity.this, "网络不给力，请稍后再试",
							Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		mQueue.add(stringRequest);
		
	}
	
	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers so pending requests are not delivered after the
		// activity is gone.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * Prefixes the server's upload path to each message's img_url, giving one image URL per grid
	 * cell; returns null instead of a list when no catalog was parsed.
	 */
	private List<String> getData() {
		List<String> list = new ArrayList<String>();
		if(catalogHttpResult == null){
			list = null;
		}
		else{
			for(CatalogMessage message:catalogHttpResult.message){
				list.add("http://203.0.113.10/Uploads"+message.img_url);
			}
		}
		return list;
	}

}
