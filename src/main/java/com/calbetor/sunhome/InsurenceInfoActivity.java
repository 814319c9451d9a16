/*
 * Shows insurance document pages for one risk code and a set of reasons, in a near-full-screen
 * window. startRequest fetches one level of entries at a time. The first level picks the entry
 * whose name matches the risk code and fetches its children. The level with preId "24" is filtered
 * to the intent's reasons and fills listType. initView then builds four tabs over listType and
 * initViewpager builds one fragment page per entry, in that order, since selectTabView needs the
 * tab views and preSelectView. offset, selectedIndex and preSelectView keep the tab strip, the
 * pages and the highlight in step.
 */
package com.calbetor.sunhome;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.adapter.MyFragmentPagerAdapter;
import com.calbetor.sunhome.entity.InsurenceInfoEntity;
import com.calbetor.sunhome.fragment.InsurenceInfoFragment;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.Utils;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.views.WarningDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Its tabs act as a sliding window of four over listType, with offset the listType index shown in
 * the first tab.
 */
public class InsurenceInfoActivity extends FragmentActivity {
	private final String TAG = "InsurenceInfoActivity";
	private VolleyHelper volleyHelper;
	private int customerId;
	private String authMark;
	SharedPreferences settings;
	SharedPreferences.Editor localEditor;
	private String riskCode;
	/**
	 * Comma-separated "reason" extra; its length, not listType's size, decides which tabs and
	 * arrows are enabled.
	 */
	private String[] reasons;

	/**
	 * Entries backing both the tab labels and the pages; once filled it is never empty and has at
	 * least four items, because only the "24" level fills it and pads it.
	 */
	private List<InsurenceInfoEntity> listType;

	private LinearLayout LinearLayout_1;
	private LinearLayout LinearLayout_2;
	private LinearLayout LinearLayout_3;
	private LinearLayout LinearLayout_4;

	private LinearLayout LinearLayout_Left;
	private LinearLayout LinearLayout_Right;

	private TextView textview_1;
	private TextView textview_2;
	private TextView textview_3;
	private TextView textview_4;

	private View view_1;
	private View view_2;
	private View view_3;
	private View view_4;

	private View preSelectView;
	/**
	 * Stays 0 whenever there are four or fewer reasons, since only the arrows and onPageSelected
	 * change it, and both are inactive then.
	 */
	private int offset = 0;
	/**
	 * Page index currently selected; updated by selectTabView and by the arrow clicks.
	 */
	private int selectedIndex = 0;
	ViewPager mViewPager;

	private ArrayList<Fragment> fragmentList;

	ProgressDialog progressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurence_info);

		customerId = UserInfoUtil.getCurUserCustomerId(this);
		authMark = UserInfoUtil.getCurUserAuthMark(this);


		Window mWindow = getWindow();
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		WindowManager.LayoutParams params = mWindow.getAttributes();
		// Shrinks the window slightly inside the screen, e.g. a 1080x1920 display gives 1070x1860.
		params.width = width - 10;
		params.height = height - 60;
		mWindow.setAttributes(params);

		settings = getSharedPreferences("sunhome", Context.MODE_PRIVATE);
		localEditor = settings.edit();
		volleyHelper = VolleyHelper.getInstance(this);
		// Stays up across chained level requests and is dismissed only by the final response, a
		// rejected ret or an error.
		progressDialog = ProgressDialog.show(this, "", "正在努力加载中");
		Intent intent = getIntent();
		riskCode = intent.getStringExtra("riskCode");
		// "a,b,c" gives three reasons; String.split drops trailing empty pieces.
		reasons = intent.getStringExtra("reason").split(",");
		// "0" requests the top level, whose response leads to the next request.
		startRequest("0");
	}

	private void startRequest(String pid) {
		// Re-read on each call so a chained request uses the current user's credentials.
		customerId = UserInfoUtil.getCurUserCustomerId(this);
		authMark = UserInfoUtil.getCurUserAuthMark(this);
		String url = WorldData.BaseHttp + "/MyService/queryInsurenceDocInfo?authMark=" + authMark + "&customerId="
				+ customerId + "&preId=" + pid;

		Log.i("zzzz", "url1:" + url);
		GsonRequest<InsurenceInfoListEntity> rawDataRequest = new GsonRequest<InsurenceInfoListEntity>(Request.Method.GET, url,
				InsurenceInfoListEntity.class, "cookie-token",
				new Response.Listener<InsurenceInfoListEntity>() {

					@Override
					public void onResponse(InsurenceInfoListEntity response) {
						Log.i("zzzz", "onResponse");
						// A ret of -1 or -2 stops the chain here; -2 has already cleared the
						// stored user data.
						if (!checkRet(response.ret, InsurenceInfoActivity.this)) {
							progressDialog.dismiss();
							return;
						}
						List<InsurenceInfoEntity> listCoupon = response.data;
						Log.i("zzzz", "listCoupon.size:" + listCoupon.size());
						String nowId = "";
						int chooseNum = listCoupon.size();
						List<InsurenceInfoEntity> nowReasonList = new ArrayList<InsurenceInfoEntity>();

						// The first entry's preId identifies which level this response is; only
						// the levels under "0" and "24" are handled, and any other level, or an
						// empty one, leaves the list of tabs empty.
						String level = listCoupon.isEmpty() ? "" : listCoupon.get(0).preId;
						if ("0".equals(level)) {
							for (int i = 0; i < chooseNum; i++) {
								if (Utils.getInsuranceRiskCode(riskCode).equals(listCoupon.get(i).name)) {
									nowId = listCoupon.get(i).id + "";
									break;
								}
							}
						} else if ("24".equals(level)) {

							Log.i("zzzz", "reasons.length:" + reasons.length);
							Log.i("zzzz", "reasons:" + reasons[0]);
							// Keeps reason order and takes the first entry per reason name, so a
							// repeated reason adds the same entry twice.
							for (int i = 0; i < reasons.length; i++) {
								for (int j = 0; j < listCoupon.size(); j++) {
									if (reasons[i].equals(listCoupon.get(j).name)) {
										nowReasonList.add(listCoupon.get(j));
										break;
									}
								}
							}
							Log.i("zzzz", "nowReasonList:" + nowReasonList.size());
							// pad with blank entries so there are always four tabs, unless no
							// reason matched
							int addNum = 4 - nowReasonList.size();
							// One shared blank entity fills every padded slot; with two matches,
							// two copies are added, each holding the second match's id.
							InsurenceInfoEntity entityBlank = new InsurenceInfoEntity();
							entityBlank.name = "";
							if (addNum > 0 && !nowReasonList.isEmpty()) {
								entityBlank.id = nowReasonList.get(nowReasonList.size() - 1).id;
								for (int i = 0; i < addNum; i++) {
									nowReasonList.add(entityBlank);
								}
							}
						}

						// An empty nowId means no further level is to be fetched; a non-empty one
						// starts another request and leaves the dialog showing. With no documents
						// to show, the warning is shown instead of the tabs.
						if ("".equals(nowId)) {
							listType = nowReasonList;
							if (progressDialog.isShowing() && progressDialog != null) {
								progressDialog.dismiss();
							}
							if (listType.isEmpty()) {
								showWaringDialog(InsurenceInfoActivity.this);
								return;
							}
							initView();
							initViewpager();
						} else {
							startRequest(nowId);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (progressDialog.isShowing() && progressDialog != null) {
							progressDialog.dismiss();
						}
						Log.i("zzzz", "onErrorResponse:" + error.toString());
						showWaringDialog(InsurenceInfoActivity.this);
					}
				});
		// The tag groups this activity's requests so Volley can cancel them together by tag.
		rawDataRequest.setTag(TAG);
		// Disables Volley's response cache so each level is fetched fresh from the network.
		rawDataRequest.setShouldCache(false);
		volleyHelper.getAPIRequestQueue().add(rawDataRequest);
	}

	protected void showWaringDialog(Context context) {
		final WarningDialog dialog = new WarningDialog(context, "警告", "获取数据错误", "确定", "取消");
		dialog.show();
		dialog.setClicklistener(new WarningDialog.ClickListenerInterface() {

			@Override
			public void doOperate() {
				dialog.dismiss();
			}

			@Override
			public void doConfirm() {
				dialog.dismiss();
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}

		});

	}

	/**
	 * Maps the server status: -2 drops listType, wipes stored preferences and shows the login
	 * dialog; -1 only fails; any other value passes.
	 */
	protected boolean checkRet(int ret, Context context) {
		boolean result = false;
		Log.i("zzzz", "ret:" + ret);
		switch (ret) {
		case -2: {
			Log.i("sunhome", "the ret is -2");
			listType = null;

			clearPrefence();
			SunHomeApplication.Instance.showLoginDailog(context);
			break;
		}
		case -1:
			break;
		default:
			result = true;
			break;
		}
		return result;
	}

	public void clearPrefence() {
		// Clears every key in the "sunhome" preferences file, not just the user's id and auth
		// mark.
		localEditor.clear();
		// commit writes synchronously, so the data is gone before the login dialog appears.
		localEditor.commit();
	}

	public void initViewpager() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// Fragments are created only once; a later call reuses them with a new adapter.
		if (fragmentList == null || fragmentList.size() == 0) {
			fragmentList = new ArrayList<Fragment>();
			for (int i = 0; i < listType.size(); i++) {
				InsurenceInfoFragment fragment = new InsurenceInfoFragment();
				// Padded blank entries carry the last matched entry's id, so their pages get that
				// id too.
				fragment.setId(listType.get(i).id);
				fragmentList.add(fragment);
			}
		}
		MyFragmentPagerAdapter tabpageradapter = new MyFragmentPagerAdapter(this.getSupportFragmentManager(),
				fragmentList);
		mViewPager.setAdapter(tabpageradapter);
		mViewPager.setCurrentItem(0);
		// Relies on initView having set preSelectView and the underline views.
		selectTabView(0);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				int reasonsNum = reasons.length;
				if (4 < reasonsNum) {
					// Selecting the page just past the fourth tab slides the window right by one.
					// For example, with offset 0, page 4 makes offset 1, tabs show entries 1 to 4,
					// and page 4 lands on the fourth tab.
					if (arg0 - offset == 4) {
						offset++;
						textview_1.setText(listType.get(offset + 0).name);
						textview_2.setText(listType.get(offset + 1).name);
						textview_3.setText(listType.get(offset + 2).name);
						textview_4.setText(listType.get(offset + 3).name);
						if (offset == listType.size() - 4) {
							LinearLayout_Right.setEnabled(false);
						}
						LinearLayout_Left.setEnabled(true);
					} else if (arg0 - offset == -1) {
						offset--;
						textview_1.setText(listType.get(offset + 0).name);
						textview_2.setText(listType.get(offset + 1).name);
						textview_3.setText(listType.get(offset + 2).name);
						textview_4.setText(listType.get(offset + 3).name);
						if (offset == 0) {
							LinearLayout_Left.setEnabled(false);
						}
						LinearLayout_Right.setEnabled(true);
					}
				}
				selectTabView(arg0);
			}

		});
	}

	public void initView() {
		// Arrows are disabled when all reasons fit in four tabs, so only the first four entries
		// are ever shown.
		int reasonNum = reasons.length;

		LinearLayout_Left = (LinearLayout) findViewById(R.id.ll_left);
		LinearLayout_Right = (LinearLayout) findViewById(R.id.ll_right);
		if (4 >= reasonNum) {
			LinearLayout_Left.setEnabled(false);
			LinearLayout_Right.setEnabled(false);
		}

		LinearLayout_1 = (LinearLayout) findViewById(R.id.ll_1);
		view_1 = (View) findViewById(R.id.view1);
		LinearLayout_1.setOnClickListener(mOnClickListener);
		LinearLayout_1.setTag(0);
		textview_1 = (TextView) findViewById(R.id.textview_1);
		// Safe to index offset+3 because listType holds at least four entries by the time this
		// runs.
		textview_1.setText(listType.get(offset + 0).name);
		view_1.setVisibility(View.VISIBLE);

		LinearLayout_2 = (LinearLayout) findViewById(R.id.ll_2);
		view_2 = (View) findViewById(R.id.view2);
		LinearLayout_2.setOnClickListener(mOnClickListener);
		LinearLayout_2.setTag(1);
		textview_2 = (TextView) findViewById(R.id.textview_2);
		textview_2.setText(listType.get(offset + 1).name);
		view_2.setVisibility(View.INVISIBLE);

		LinearLayout_3 = (LinearLayout) findViewById(R.id.ll_3);
		view_3 = (View) findViewById(R.id.view3);
		LinearLayout_3.setOnClickListener(mOnClickListener);
		LinearLayout_3.setTag(2);
		textview_3 = (TextView) findViewById(R.id.textview_3);
		textview_3.setText(listType.get(offset + 2).name);
		view_3.setVisibility(View.INVISIBLE);

		LinearLayout_4 = (LinearLayout) findViewById(R.id.ll_4);
		view_4 = (View) findViewById(R.id.view4);
		LinearLayout_4.setOnClickListener(mOnClickListener);
		LinearLayout_4.setTag(3);
		textview_4 = (TextView) findViewById(R.id.textview_4);
		textview_4.setText(listType.get(offset + 3).name);
		view_4.setVisibility(View.INVISIBLE);

		// Tabs past the reason count are disabled, e.g. two reasons disable tabs 3 and 4, leaving
		// the padded slots unclickable.
		if (reasonNum <= 3) {
			LinearLayout_4.setEnabled(false);
			textview_4.setEnabled(false);
			view_4.setEnabled(false);
		}

		if (reasonNum <= 2) {
			LinearLayout_3.setEnabled(false);
			textview_3.setEnabled(false);
			view_3.setEnabled(false);
		}

		if (reasonNum <= 1) {
			LinearLayout_2.setEnabled(false);
			textview_2.setEnabled(false);
			view_2.setEnabled(false);
		}

		LinearLayout_Left.setOnClickListener(mOnClickListener);
		LinearLayout_Right.setOnClickListener(mOnClickListener);

		if (offset == 0) {
			LinearLayout_Left.setEnabled(false);
		} else if (offset == 3) {
			LinearLayout_Right.setEnabled(false);
		}

		// Starts on the first tab's page, with its underline made visible above.
		selectedIndex = 0 + offset;
		preSelectView = LinearLayout_1;
		LinearLayout_1.setSelected(true);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_top_back_back:
				finish();
				break;
			case R.id.ll_back:
				finish();
				break;

			case R.id.ll_1:
			case R.id.ll_2:
			case R.id.ll_3:
			case R.id.ll_4:
				// The tag holds the tab's position (0 to 3), so the page is offset plus position,
				// e.g. offset 2 on the third tab opens page 4.
				selectedIndex = offset + (Integer) v.getTag();
				selectTabView(selectedIndex);
				mViewPager.setCurrentItem(selectedIndex);

				break;

			case R.id.ll_left:
				// Shifts the window and the selection back together so the highlight stays on the
				// same tab position; setCurrentItem then fires onPageSelected, which reselects the
				// tab.
				offset = offset - 1;

				textview_1.setText(listType.get(offset + 0).name);
				textview_2.setText(listType.get(offset + 1).name);
				textview_3.setText(listType.get(offset + 2).name);
				textview_4.setText(listType.get(offset + 3).name);
				selectedIndex = selectedIndex - 1;
				Log.i("zzzz", "selectedIndex:" + selectedIndex);
				Log.i("zzzz", "offset:" + offset);
				mViewPager.setCurrentItem(selectedIndex);
				// At offset 0 the first entry is in the first tab, so nothing lies further left.
				if (offset == 0) {
					LinearLayout_Left.setEnabled(false);
				}
				LinearLayout_Right.setEnabled(true);
				break;
			case R.id.ll_right:
				// Mirrors the left arrow, with offset 1 and selection 3 becoming offset 2 and
				// selection 4.
				offset = offset + 1;
				textview_1.setText(listType.get(offset + 0).name);
				textview_2.setText(listType.get(offset + 1).name);
				textview_3.setText(listType.get(offset + 2).name);
				textview_4.setText(listType.get(offset + 3).name);
				selectedIndex = selectedIndex + 1;
				Log.i("zzzz", "selectedIndex:" + selectedIndex);
				Log.i("zzzz", "offset:" + offset);
				mViewPager.setCurrentItem(selectedIndex);
				// The right arrow stops once the window's last tab shows the last entry.
				if (offset == listType.size() - 4) {
					LinearLayout_Right.setEnabled(false);
				}
				LinearLayout_Left.setEnabled(true);
				break;
			default:
				break;
			}
		}
	};

	private void selectTabView(int index) {
		// Only one tab is marked selected at a time; the previous one is cleared first.
		preSelectView.setSelected(false);
		View[] tabViews = { LinearLayout_1, LinearLayout_2, LinearLayout_3, LinearLayout_4 };

		int reasonsNum = reasons.length;

		// With four or more reasons, the tab at index - offset is both selected and underlined.
		if (reasonsNum >= 4) {

			preSelectView = tabViews[index - offset];
			preSelectView.setSelected(true);
			selectedIndex = index;

			if ((index - offset) == 0) {
				view_1.setVisibility(View.VISIBLE);
				view_2.setVisibility(View.INVISIBLE);
				view_3.setVisibility(View.INVISIBLE);
				view_4.setVisibility(View.INVISIBLE);
			} else if ((index - offset) == 1) {
				view_2.setVisibility(View.VISIBLE);
				view_1.setVisibility(View.INVISIBLE);
				view_3.setVisibility(View.INVISIBLE);
				view_4.setVisibility(View.INVISIBLE);
			} else if ((index - offset) == 2) {
				view_3.setVisibility(View.VISIBLE);
				view_1.setVisibility(View.INVISIBLE);
				view_2.setVisibility(View.INVISIBLE);
				view_4.setVisibility(View.INVISIBLE);
			} else if ((index - offset) == 3) {
				view_4.setVisibility(View.VISIBLE);
				view_1.setVisibility(View.INVISIBLE);
				view_3.setVisibility(View.INVISIBLE);
				view_2.setVisibility(View.INVISIBLE);
			}
		} else if (reasonsNum == 3) {
			// Offset is 0 here, so page 3 (a padded entry) still selects the fourth tab but
			// underlines the third, as does page 2.
			if (index >= 3) {
				index = 3;
			}
			// The selected state goes to the tab for index, as the underline does.
			preSelectView = tabViews[index - offset];
			preSelectView.setSelected(true);
			selectedIndex = index;

			if ((index - offset) == 0) {
				view_1.setVisibility(View.VISIBLE);
				view_2.setVisibility(View.INVISIBLE);
				view_3.setVisibility(View.INVISIBLE);
				view_4.setVisibility(View.INVISIBLE);
			} else if ((index - offset) == 1) {
				view_2.setVisibility(View.VISIBLE);
				view_1.setVisibility(View.INVISIBLE);
				view_3.setVisibility(View.INVISIBLE);
				view_4.setVisibility(View.INVISIBLE);
			} else if ((index - offset) >= 2) {
				view_3.setVisibility(View.VISIBLE);
				view_1.setVisibility(View.INVISIBLE);
				view_2.setVisibility(View.INVISIBLE);
				view_4.setVisibility(View.INVISIBLE);
			}
		} else if (reasonsNum == 2) {
			// Pages 1 to 3 all underline the second tab, because every index at or past 1 falls
			// into the second case.
			if (index >= 2) {
				index = 2;
			}
			preSelectView = tabViews[index - offset];
			preSelectView.setSelected(true);
			selectedIndex = index;

			if ((index - offset) == 0) {
				view_1.setVisibility(View.VISIBLE);
				view_2.setVisibility(View.INVISIBLE);
				view_3.setVisibility(View.INVISIBLE);
				view_4.setVisibility(View.INVISIBLE);
			} else if ((index - offset) >= 1) {
				view_2.setVisibility(View.VISIBLE);
				view_1.setVisibility(View.INVISIBLE);
				view_3.setVisibility(View.INVISIBLE);
				view_4.setVisibility(View.INVISIBLE);
			}
		} else {
			// With one reason, or none, only the first tab is ever underlined.
			if (index >= 1) {
				index = 1;
			}
			preSelectView = tabViews[index - offset];
			preSelectView.setSelected(true);
			selectedIndex = index;

			view_1.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.INVISIBLE);
			view_3.setVisibility(View.INVISIBLE);
			view_4.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Gson target for each response: ret is the status passed to checkRet and data is the level's
	 * entries, each with a preId naming its level.
	 */
	public class InsurenceInfoListEntity {
		public int ret;
		public List<InsurenceInfoEntity> data;
	}
}
