/*
 * Shows the profile tab: the login header, two credit counters and rows that open other screens or
 * call the server. Login state is read from UserInfoUtil into customerId and authMark on activity
 * creation, on resume and when the tab is shown again, and setUserInformation redraws the header
 * from it. Credit figures are fetched with a Volley JSON request on resume or un-hide when a user
 * is logged in and the static isRelogin flag is set, and again after a successful sign-in credit.
 * Server replies pass through checkRet, where -2 clears the cookie and asks for a new login.
 */
package com.calbetor.sunhome.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbetor.sunhome.IntegrationActivity;
import com.calbetor.sunhome.MyCouponActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.CustomerAddress;
import com.calbetor.sunhome.entity.CustomerAddressWrapper;
import com.calbetor.sunhome.utils.LogUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.Utils;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.views.WarningDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileFragment extends BaseFragment
{
	private TextView loginTxt;
	private RequestQueue mQueue;
	/**
	 * Empty string when no user is logged in, otherwise the customer id in decimal; isLogined and
	 * the header text both depend on it.
	 */
	private String uiserCID;

	private LinearLayout logout;
	private LinearLayout login;
	private View rootView;
	private LinearLayout mLlServiceAddress;
	private LinearLayout mLlMyCoupon;
	private TextView tv_jifen, tv_jifen_used;
	private LinearLayout ll_score, ll_score_change;
	private LinearLayout ll_sign;
	/**
	 * Cached copies of the stored login, refreshed by the lifecycle methods and the address click
	 * and used to build query URLs; 0 means no logged-in user.
	 */
	int customerId;
	String authMark;
	/**
	 * Static, so the flag is shared by every instance; it starts true so the first visible resume
	 * with a logged-in user loads the credits, and this file only ever sets it to false.
	 */
	public static Boolean isRelogin = true;
	/**
	 * Raw strings from the last successful info response, forwarded to the score screen; they stay
	 * null until a response arrives.
	 */
	String usedcredits, userdcredits;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// initialView must run first because initialListener attaches handlers to the views it
		// looks up.
		initialView(inflater, container, savedInstanceState);
		initialListener();
		return rootView;
	}

	private void initialView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.myprofilefragment, container, false);
		loginTxt = (TextView) rootView.findViewById(R.id.login_txt);
		tv_jifen = (TextView) rootView.findViewById(R.id.tv_jifen);
		tv_jifen_used = (TextView) rootView.findViewById(R.id.tv_jifen_used);
		mFeedBack = (LinearLayout) rootView.findViewById(R.id.ll_feedback);
		ll_score = (LinearLayout) rootView.findViewById(R.id.ll_score);
		ll_score_change = (LinearLayout) rootView.findViewById(R.id.ll_score_change);
		ll_sign = (LinearLayout) rootView.findViewById(R.id.ll_sign);
		login = (LinearLayout) rootView.findViewById(R.id.ll_login);
		logout = (LinearLayout) rootView.findViewById(R.id.layout_log_out);
		mLlServiceAddress = (LinearLayout) rootView.findViewById(R.id.ll_service_address);
		mLlMyCoupon = (LinearLayout) rootView.findViewById(R.id.ll_mycoupon);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the views setUserInformation touches already exist.
		customerId = UserInfoUtil.getCurUserCustomerId(getActivity());
		authMark = UserInfoUtil.getCurUserAuthMark(getActivity());
		setUserInformation();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Login state is re-read even when hiding, but the header and credits are only refreshed
		// when the tab becomes visible.
		customerId = UserInfoUtil.getCurUserCustomerId(getActivity());
		authMark = UserInfoUtil.getCurUserAuthMark(getActivity());
		if (!hidden)
		{
			LogUtil.e(TAG, "onHiddenChanged " + hidden + "      " + ((customerId == 0 ) ? "已经退出登录" : "登录成功"));
			setUserInformation();
			if(customerId != 0){
				if (isRelogin)
				{
					url = WorldData.BaseHttp + "/MyService/qryCustomerInfoById?";
					// For example authMark "abc" and customerId 42 give BaseHttp +
					// "/MyService/qryCustomerInfoById?authMark=abc&customerId=42".
					url = url + "authMark=" + authMark + "&customerId=" + customerId;
					initUserInfo(url);
					// Cleared as soon as the request is queued, not when it succeeds, so a failed
					// request is not repeated by later resumes.
					isRelogin = false;
				}
			}

		}

	}

	/**
	 * Shared by onHiddenChanged and onResume to build the info URL; initUserInfo gets it as a
	 * parameter.
	 */
	String url = "";

	/**
	 * Sends a GET (null body) for the customer info, showing the loading dialog until either
	 * callback closes it; on success it stores and displays the two credit counts.
	 */
	private void initUserInfo(String url)
	{
		LogUtil.e(TAG, url);
		showLoadingDlg();
		// The queue is created once, from the application context, and reused by addUserCredit.
		if (mQueue == null) mQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response)
			{
				closeLoadingDlg();
				try
				{
					// A missing "ret" or "data" key throws JSONException, which is only printed,
					// so the counters keep their old text.
					int ret = response.getInt("ret");
					Log.i("sunhome", "the response is " + response);
					if (checkRet(ret, getActivity()))
					{
						JSONObject jsonobject = response.getJSONObject("data");
						// "usercredits" is the current balance and "usedcredits" the spent amount;
						// both fields and both TextViews get the same values.
						userdcredits = jsonobject.getString("usercredits");
						usedcredits = jsonobject.getString("usedcredits");
						Log.i("zzzz", "userdcredits:" + userdcredits);
						Log.i("zzzz", "usedcredits:" + usedcredits);
						tv_jifen.setText(jsonobject.getString("usercredits"));
						tv_jifen_used.setText(jsonobject.getString("usedcredits"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Log.e("sunhome", "login" + error.getMessage(), error);
				closeLoadingDlg();

			}
		});
		mQueue.add(jsonObjectRequest);
	}

	private void initialListener()
	{
		LinearLayout ly = (LinearLayout) rootView.findViewById(R.id.layout_more_setting);
		ly.setClickable(true);
		ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showMoreSetting();
			}
		});

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// isLogined reads uiserCID, so it reflects the last setUserInformation call rather
				// than a fresh read of stored data.
				if (isLogined())
				{
					Intent it = new Intent();
					it.setClassName(getActivity(), "com.calbetor.sunhome.MyProfileActivity");
					// Request code 1 is not checked; onActivityResult redraws the header whatever
					// comes back.
					startActivityForResult(it, 1);

				}
				else
				{
					Intent it = new Intent();
					it.setClassName(getActivity(), "com.calbetor.sunhome.LoginWithPasswordActivity");
					startActivityForResult(it, 1);
				}
			}
		});

		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (isLogined())
				{
					// The stored user is cleared before the redraw, so setUserInformation sees id
					// 0, shows the login prompt and hides this logout row.
					logout();
					UserInfoUtil.clearAll(getActivity());
					setUserInformation();
				}
			}
		});

		mLlServiceAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Re-read here because the login may have changed since the last lifecycle
				// refresh.
				customerId = UserInfoUtil.getCurUserCustomerId(getActivity());
				authMark = UserInfoUtil.getCurUserAuthMark(getActivity());
				String url = WorldData.BaseHttp + "/MyService/qryCustomerArea?authMark=" + authMark + "&customerId="
						+ customerId;
				Log.i("sunhome", "the url is " + url);
				isHavingAddress(url);
			}
		});

		mLlMyCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(getActivity(), MyCouponActivity.class);
				startActivity(intent);
			}
		});

		mFeedBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				checkLogin();
			}
		});

		ll_score.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent it = new Intent();
				// Both extras are null if the credit request has not completed yet.
				it.putExtra("nowScore", userdcredits);
				it.putExtra("usedScore", usedcredits);
				it.setClassName(getActivity(), "com.calbetor.sunhome.MyScore");
				startActivityForResult(it, 1);
			}
		});

		ll_score_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(getActivity(), IntegrationActivity.class);
				startActivity(intent);
			}
		});

		ll_sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// This local shadows the field; the second read below returns the same stored id.
				int customerId = UserInfoUtil.getCurUserCustomerId(getActivity());
				if (customerId == 0)
				{
					//未登录
					showLoginDialog();
				}
				else
				//已登录
				{
					customerId = UserInfoUtil.getCurUserCustomerId(getActivity());
					addUserCredit(customerId);
				}
			}

		});
	}

	/**
	 * Gate for the feedback row: with no logged-in user it prompts to log in, otherwise it opens
	 * the request screen.
	 */
	private void checkLogin()
	{
		int customerId = UserInfoUtil.getCurUserCustomerId(getActivity());
		if (customerId == 0)
		{
			//未登录
			showLoginDialog();
		}
		else
		//已登录
		{
			Intent it = new Intent();
			it.setClassName(getActivity(), "com.calbetor.sunhome.MoreRequestActivity");
			startActivity(it);
		}

	}

	/**
	 * The login activity is started without a result code, so the header is refreshed by onResume
	 * when the user comes back rather than by onActivityResult.
	 */
	protected void showLoginDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("未登陆，请登陆后再继续");
		builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
				Intent it = new Intent();
				it.setClassName(getActivity(), "com.calbetor.sunhome.LoginWithPasswordActivity");
				startActivity(it);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Replaced wholesale by the list in each successful address response.
	 */
	List<CustomerAddress> mListCustomerAddress = new ArrayList<CustomerAddress>();

	/**
	 * Shows a progress dialog and sends a GET, parsed by GsonRequest into CustomerAddressWrapper,
	 * on the shared API queue; the decision happens in the callback, so the method returns false
	 * straight away.
	 */
	protected boolean isHavingAddress(String url)
	{
		Class c = CustomerAddressWrapper.class;
		final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "正在努力加载中");
		GsonRequest<CustomerAddressWrapper> customerAddressWrapperQuest = new GsonRequest<CustomerAddressWrapper>(
				Request.Method.GET, url, c, "", new Response.Listener<CustomerAddressWrapper>() {
			@Override
			public void onResponse(CustomerAddressWrapper customerAddressWrapper)
			{
				if (progressDialog.isShowing() && progressDialog != null)
				{
					progressDialog.dismiss();
				}
				Log.i("sunhome", "onResponse");
				Log.i("sunhome", "ret:" + customerAddressWrapper.getRet());
				Log.i("sunhome", "desc:" + customerAddressWrapper.getDesc());
				int ret = customerAddressWrapper.getRet();
				if (checkRet(ret, getActivity()))
				{
					mListCustomerAddress = customerAddressWrapper.getData();
					Log.i("sunhome", "the size is " + mListCustomerAddress.size() + "");

					// A non-empty list opens the address list; an empty one, size 0, goes straight
					// to the add-address screen.
					if (mListCustomerAddress.size() > 0)
					{
						Intent itent = new Intent();
						itent.setClassName(getActivity(), "com.calbetor.sunhome.CustomerAddressActivity");
						itent.setAction("com.zte.sunhome.fragment.MyProfileFragment");
						startActivity(itent);
					}
					else
					{
						Intent itent = new Intent();
						itent.setClassName(getActivity(), "com.calbetor.sunhome.AddAddressActivity");
						startActivity(itent);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0)
			{
				Log.i("sunhome", "onResponse" + arg0 + "");
				if (progressDialog.isShowing() && progressDialog != null)
				{
					progressDialog.dismiss();
				}
				// On network failure the user gets both a long toast and the warning dialog.
				Toast.makeText(getActivity(), "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
				showWarningDialog(getActivity());
			}
		});
		// Tagging with TAG lets every request from this fragment be cancelled as a group through
		// RequestQueue.cancelAll.
		customerAddressWrapperQuest.setTag(TAG);
		VolleyHelper.getInstance(getActivity().getApplicationContext()).getAPIRequestQueue()
				.add(customerAddressWrapperQuest);
		return false;

	}

	/**
	 * Maps a server result code to success: -1 fails silently, -2 clears the cookie and shows the
	 * login dialog, and every other value, 0 included, counts as success.
	 */
	protected boolean checkRet(int ret, Context context)
	{
		switch (ret)
		{
			case -1:
				return false;
			case -2:
				Log.i("sunhome", "the ret is -2");
				UserInfoUtil.clearCookie(context);
				showLoginDailog(context);
				return false;
		}
		return true;
	}

	/**
	 * All three dialog callbacks just dismiss it, so the dialog only informs.
	 */
	public void showWarningDialog(Context context)
	{
		final WarningDialog warningDialog = new WarningDialog(context, "警告", "当前网络不给力，请稍后再试", "确定", "取消");
		warningDialog.show();
		warningDialog.setClicklistener(new WarningDialog.ClickListenerInterface() {
			@Override
			public void doConfirm()
			{
				warningDialog.dismiss();
			}

			@Override
			public void doCancel()
			{
				warningDialog.dismiss();
			}

			@Override
			public void doOperate()
			{
				warningDialog.dismiss();
			}
		});
	}

	protected void logout()
	{
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("sunhome", "check1111111.");

		// Request and result codes are ignored; any return from a started activity redraws the
		// header from stored data.
		setUserInformation();
	}

	private void setUserInformation()
	{
		int id = UserInfoUtil.getCurUserCustomerId(getActivity());
		// Any id of 0 or below becomes "", for example 0 gives "" and the login prompt, while 42
		// gives "42".
		uiserCID = id <= 0 ? "" : id + "";
		tv_jifen.setVisibility(id == 0 ? View.GONE : View.VISIBLE);
		tv_jifen_used.setVisibility(id == 0 ? View.GONE : View.VISIBLE);
		if (Utils.isEmpty(uiserCID))
		{
			loginTxt.setText("立即登陆");
			logout.setVisibility(View.GONE);
		}
		else
		{
			Log.i("sunhome", "login customename");
			logout.setVisibility(View.VISIBLE);
			String userName = UserInfoUtil.getCurUserName(getActivity());
			// With no stored name the header falls back to the id, for example "42".
			if (TextUtils.isEmpty(userName))
				userName = uiserCID + "";
			loginTxt.setText(userName);
		}
	}

	private Boolean isLogined()
	{
		return !Utils.isEmpty(uiserCID);
	}

	private void showMoreSetting()
	{
		Intent intent = new Intent();
		intent.setClassName(getActivity(), "com.calbetor.sunhome.MoreSettingActivity");
		startActivityForResult(intent, 1);
	}

	/**
	 * Repeats the onHiddenChanged refresh, since returning from another activity resumes the
	 * fragment without changing its hidden state.
	 */
	public void onResume()
	{
		super.onResume();
		customerId = UserInfoUtil.getCurUserCustomerId(getActivity());
		authMark = UserInfoUtil.getCurUserAuthMark(getActivity());
		setUserInformation();
		if(customerId != 0){
			if (isRelogin)
			{
				url = WorldData.BaseHttp + "/MyService/qryCustomerInfoById?";
				url = url + "authMark=" + authMark + "&customerId=" + customerId;
				initUserInfo(url);
				isRelogin = false;
			}
		}

	}

	// 添加积分
	private void addUserCredit(final int customerId)
	{
		// Sends the sign-in credit request for the given customer, then, unless the server answers
		// -1, shows its message and reloads the credit counters.
		try
		{
			showLoadingDlg();
			// Only the type name is URL-encoded as UTF-8; UTF-8 is always supported, so the catch
			// below is not reached in practice.
			String nameCode = URLEncoder.encode("登录积分", "UTF-8");
			String url = WorldData.BaseHttp + "/MyRegistion/addUserCredits?comefrom=3&type=0&type_name="
					+ nameCode
					+ "&customerID=" + customerId + "&type_id=0";

			Log.i("sunhome", "the url is " + url);

			// Creates the queue from the activity context only if initUserInfo has not already
			// made one.
			if (mQueue == null) mQueue = Volley.newRequestQueue(getActivity());
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response)
						{
							try
							{
								int rat = response.getInt("ret");
								// -1 closes the loading dialog and shows the server's "desc"; any
								// other code shows "desc" and refetches the balances through
								// initUserInfo.
								if (rat == -1)
								{
									closeLoadingDlg();
									Toast.makeText(getActivity(), response.getString("desc"), Toast.LENGTH_SHORT)
											.show();
								}
								else
								{
									Toast.makeText(getActivity(), response.getString("desc"), Toast.LENGTH_SHORT)
											.show();
									String url = WorldData.BaseHttp + "/MyService/qryCustomerInfoById?";
									url = url + "authMark=" + authMark + "&customerId=" + customerId;
									initUserInfo(url);
									// Cleared so the next resume does not fetch the credits a
									// second time.
									isRelogin = false;
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}

					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error)
				{
					Log.e("sunhome", "addUserCredit" + error.getMessage(), error);
					showWarningDialog(getActivity());
					closeLoadingDlg();

				}
			});
			mQueue.add(jsonObjectRequest);
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
	}
	/**
	 * Assigned in initialView and used for the feedback row.
	 */
	LinearLayout mFeedBack = null;
}
