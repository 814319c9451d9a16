/*
 * Home-screen grid of service categories. The fragment creates one ImageAdapter over mTopTitles.
 * On each tap it copies the tapped ServiceType's type, id and name into the application-wide
 * orderInfo before opening the matching screen. That shared orderInfo is cleared in both onStart
 * and onResume, so a selection holds only until the fragment next comes to the foreground. One
 * type name is routed through a login check on the saved customer id instead. showCertainGuid
 * separately fetches a category's content over HTTP behind a cancellable spinner and hands the raw
 * response to the next screen.
 */
package com.calbetor.sunhome;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.entity.ServiceType;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.views.WarningDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
	private static final String TAG = "HomeFragment";
	GridView gridview;
	private List<String> mTopTitles = new ArrayList<String>();
	private ImageAdapter mImageAdapter;
	private List<ServiceType> mListServiceType = null;
	private RequestQueue mQueue;
	private StringRequest stringRequest;

	SunHomeApplication sunHomeApplication;
	/**
	 * Target screen for each grid position, indexed by the tapped position; its eleven entries
	 * line up with the eleven icons and colours in ImageAdapter, and every entry names the same
	 * activity.
	 */
	private String[] caseActivities = {
			"com.calbetor.sunhome.HealthDirectorSetActivity",
			"com.calbetor.sunhome.HealthDirectorSetActivity",
			"com.calbetor.sunhome.HealthDirectorSetActivity",
			"com.calbetor.sunhome.HealthDirectorSetActivity",
			"com.calbetor.sunhome.HealthDirectorSetActivity",
			"com.calbetor.sunhome.HealthDirectorSetActivity",
			"com.calbetor.sunhome.HealthDirectorSetActivity",
			"com.calbetor.sunhome.HealthDirectorSetActivity",
			"com.calbetor.sunhome.HealthDirectorSetActivity",
			"com.calbetor.sunhome.HealthDirectorSetActivity",
			"com.calbetor.sunhome.HealthDirectorSetActivity",
	};

	public static HomeFragment newInstance(String s) {
		HomeFragment homefragment = new HomeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("hello", s);
		homefragment.setArguments(bundle);
		return homefragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter keeps this same list object, so titles later added to mTopTitles appear in
		// the grid once it is notified of the change.
		mImageAdapter = new ImageAdapter(getActivity(), mTopTitles);
		sunHomeApplication = (SunHomeApplication) getActivity().getApplication();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("sunhome", "onstart");
		// Resets the pending order each time the fragment starts, so a category picked earlier
		// does not carry over.
		sunHomeApplication.orderInfo.clearPrefence();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("sunhome", "onresume");
		sunHomeApplication.orderInfo.clearPrefence();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String url = "http://care-server.example"
				+ "/health/Supplier/qryCategory?parent_id=" + 97;
		initData(url);
	}

	private void initData(String url) {
	}

	/**
	 * Generic data-error warning; confirm and cancel both just dismiss it.
	 */
	protected void showWaringDialog(Context context) {
		final WarningDialog warningDialog = new WarningDialog(context, "警告",
				"获取数据错误", "确定", "取消");
		warningDialog.show();
		warningDialog
				.setClicklistener(new WarningDialog.ClickListenerInterface() {

					@Override
					public void doConfirm() {
						warningDialog.dismiss();
					}

					@Override
					public void doCancel() {
						warningDialog.dismiss();
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.homefragment, container, false);

		gridview = (GridView) view.findViewById(R.id.gvCases);

		gridview.setAdapter(mImageAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// mListServiceType must already hold an entry at this position, since it is read here
			// several times and the same position indexes caseActivities.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sunHomeApplication.orderInfo.setServiceType(mListServiceType
						.get(position).getType());
				sunHomeApplication.orderInfo.setServiceTypeId(mListServiceType
						.get(position).getId());
				sunHomeApplication.orderInfo.setServiceTypeName(mListServiceType
						.get(position).getTypeName());
				String curTypeName = mListServiceType.get(position)
						.getTypeName();
				// The one type whose name equals this label, compared ignoring case, goes through
				// checkLogin instead of caseActivities; a null name takes the normal path.
				if (curTypeName != null
						&& curTypeName.equalsIgnoreCase("保险报案")) {
					checkLogin();
				} else {
					Intent intent = new Intent();
					intent.putExtra("typeId", mListServiceType.get(position)
							.getId());
					// Launches by class-name string inside this package, passing the type id under
					// the key typeId.
					intent.setClassName("com.calbetor.sunhome",
							caseActivities[position]);
					startActivity(intent);

				}

			}
		});
		return view;

	}

	/**
	 * Fetches content for catId behind a spinner. Cancelling the spinner cancels the request
	 * through the stringRequest field, which is assigned a few lines later in the same call,
	 * before the user can act.
	 */
	private void showCertainGuid(final String title, final int catId) {

		final ProgressDialog pdDialog = new ProgressDialog(getActivity());
		pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdDialog.setMessage("正在努力加载中");
		pdDialog.setProgress(100);
		pdDialog.setIndeterminate(false);
		pdDialog.setCancelable(true);
		pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				stringRequest.cancel();
			}
		});
		pdDialog.show();

		String url = String.format("%s/interface/do_fujuclass/catid/%d",
				"http://203.0.113.10", catId);
		// Ids 35 and 29 use a state variant: catId 35 yields .../catid/35/state/ and later opens
		// ContentActivityPro instead of EducationCatalogActivity.
		if (catId == 35 || catId == 29) {
			url = url + "/state/";
		}
		Log.i("hb", "url:" + url);
		mQueue = VolleyHelper.getInstance(getActivity()).getAPIRequestQueue();
		stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("hb", "response:" + response);

				if (pdDialog.isShowing() && pdDialog != null) {
					pdDialog.dismiss();
				}
				try {
					JSONObject jo = new JSONObject(response);
					// status arrives as a string and is parsed to int. A status of 0 ends silently
					// and 2 shows the server's msg. Any other status, or a body that fails JSON
					// parsing, falls through and opens the next screen.
					int status = Integer.parseInt(jo.getString("status"));

					switch (status) {
					case 0:
						return;
					case 2:
						Toast.makeText(getActivity(), jo.getString("msg"),
								Toast.LENGTH_LONG).show();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Class intentCls = EducationCatalogActivity.class;
				if (catId == 35 || catId == 29) {
					intentCls = ContentActivityPro.class;
				}

				Intent intent = new Intent();

				intent.setClass(getActivity(), intentCls);
				intent.putExtra("title", title);
				// The whole unparsed response body travels as httpData, so the next screen does
				// its own parsing.
				intent.putExtra("httpData", response);
				intent.putExtra("secondLevelId", catId);
				startActivity(intent);

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("hb", error.getMessage(), error);
				// The network toast appears only if the spinner was still showing, but the warning
				// dialog is shown on every error.
				if (pdDialog.isShowing() && pdDialog != null) {
					pdDialog.dismiss();
					Toast.makeText(getActivity(), "网络不给力，请稍后再试",
							Toast.LENGTH_LONG).show();
				}
				showWaringDialog(getActivity());
			}
		});
		mQueue.add(stringRequest);

	}

	private void checkLogin() {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("sunhome", Context.MODE_PRIVATE); // 私有数据
		// A customerId of 0, which is also the default when the key is absent, counts as not
		// logged in.
		int customerid = sharedPreferences.getInt("customerId", 0);
		if (customerid == 0) {
			showLoginDialog();
		} else {
			Intent baoxianBaoanIntent = new Intent();
			baoxianBaoanIntent.setClass(getActivity(),
					BaoxianBaoanActivity.class);
			startActivity(baoxianBaoanIntent);
		}

	}

	/**
	 * Offers to open the password login screen; either button dismisses the dialog, and the tap
	 * that led here is not resumed afterwards.
	 */
	protected void showLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("未登陆，请登陆后再继续");
		builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent it = new Intent();
				it.setClassName(getActivity(),
						"com.calbetor.sunhome.LoginWithPasswordActivity");
				startActivity(it);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
