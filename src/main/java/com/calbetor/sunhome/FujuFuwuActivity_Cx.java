/*
 * Lists four groups of service categories, each loaded from the same category query with a
 * different parent id (28 to 31) and shown in its own list. initData fills each group's backing
 * list and adapter asynchronously; the emptyCategories counter is shared by the four responses,
 * and any network error closes the screen. Taps write the chosen item's ids, name and type into
 * the application-wide orderInfo before starting the next screen. Group 2 routes by the item's
 * display type (picture, rich text, video) through itemClickFujuShipei, and the other groups route
 * by leaf flag and category type through itemClick.
 */
package com.calbetor.sunhome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.ServiceTypeWrapper;
import com.calbetor.sunhome.entity.ServiceType_Cx;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.views.ListViewForScrollView;
import com.calbetor.sunhome.views.WarningDialog;

import java.util.ArrayList;
import java.util.List;

public class FujuFuwuActivity_Cx extends BaseActivity {

	private ListViewForScrollView lvAffairsGuid_1;
	private ListViewForScrollView lvAffairsGuid_2;
	private ListViewForScrollView lvAffairsGuid_3;
	private ListViewForScrollView lvAffairsGuid_4;

	private List<ServiceType_Cx> mListServiceType_1 = new ArrayList<ServiceType_Cx>();
	private List<ServiceType_Cx> mListServiceType_2 = new ArrayList<ServiceType_Cx>();
	private List<ServiceType_Cx> mListServiceType_3 = new ArrayList<ServiceType_Cx>();
	private List<ServiceType_Cx> mListServiceType_4 = new ArrayList<ServiceType_Cx>();
	/**
	 * Counts how many of the four category responses came back without data.
	 */
	private int emptyCategories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuju_fuwu);
		inittopview();
		// The title comes from orderInfo, which the previous screen filled in.
		setTitleText(sunHomeApplication.orderInfo.getServiceTypeName());

		lvAffairsGuid_1 = (ListViewForScrollView) findViewById(R.id.lvApplay_1);
		lvAffairsGuid_2 = (ListViewForScrollView) findViewById(R.id.lvApplay_2);
		lvAffairsGuid_3 = (ListViewForScrollView) findViewById(R.id.lvApplay_3);
		lvAffairsGuid_4 = (ListViewForScrollView) findViewById(R.id.lvApplay_4);

		// The current customer id is appended to each of the four queries.
		int customerId = UserInfoUtil.getCurUserCustomerId(this);

		String url_1 = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid=28&visitChannel=1&customerId=" + customerId;
		// initData returns before the data arrives; the backing list stays empty until the
		// response, and the click handlers index into it by position.
		initData(url_1, mListServiceType_1, lvAffairsGuid_1);
		lvAffairsGuid_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// itemClick overwrites this value with the item's own parsed category type, while
				// for group 2 the value 10 set below is kept.
				sunHomeApplication.orderInfo.setCataType(0);
				itemClick(position, mListServiceType_1);
			}
		});

		String url_2 = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid=29&visitChannel=1&customerId=" + customerId;
		initData(url_2, mListServiceType_2, lvAffairsGuid_2);
		lvAffairsGuid_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				sunHomeApplication.orderInfo.setCataType(10);
				itemClickFujuShipei(position, mListServiceType_2);
			}
		});

		String url_3 = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid=30&visitChannel=1&customerId=" + customerId;
		initData(url_3, mListServiceType_3, lvAffairsGuid_3);
		lvAffairsGuid_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				sunHomeApplication.orderInfo.setCataType(0);
				itemClick(position, mListServiceType_3);
			}
		});

		String url_4 = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid=31&visitChannel=1&customerId=" + customerId;
		initData(url_4, mListServiceType_4, lvAffairsGuid_4);
		lvAffairsGuid_4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				sunHomeApplication.orderInfo.setCataType(0);
				itemClick(position, mListServiceType_4);
			}
		});
	}

	/**
	 * Copies the tapped item's id, name and parsed category type into orderInfo, then opens the
	 * policy list when isLeaf is 0, or for a leaf a screen chosen by category type. An unparsable
	 * srvTypeId stays -1, and an unparsable cataType stays -100, which matches no case and opens
	 * nothing.
	 */
	private void itemClick(int position, List<ServiceType_Cx> listServiceType) {
		if (listServiceType.get(position) != null) {

			int iSrvTypeId = -1;

			try {
				iSrvTypeId = Integer.parseInt(listServiceType.get(position).srvTypeId);
			}
			catch (Exception e) {

			}

			int myId = listServiceType.get(position).id;
			String myCataType = listServiceType.get(position).cataType;
			int isLeaf = listServiceType.get(position).isLeaf;
			String pid = String.valueOf(myId);

			int iCataType = -100;

			try {
				iCataType = Integer.parseInt(myCataType);
			}
			catch (Exception e) {
			}
			finally {
				// In the finally block, orderInfo is updated whether or not the category type
				// parsed.
				sunHomeApplication.orderInfo.setServiceTypeId(myId);
				sunHomeApplication.orderInfo.setServiceTypeName(listServiceType.get(position).cname);
				sunHomeApplication.orderInfo.setCataType(iCataType);
			}

			if (isLeaf == 0) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), PolicyListActivity_Cx.class);
				startActivity(intent);
			}
			else {
				Intent intent = new Intent();
				switch (iCataType) {

					// Types 2 and 7, like 4, 9 and 10, open the item list.
					case 2:
					case 7:
						intent.setClass(
							getApplicationContext(),
							ItemListActivity_Cx.class
						);
						startActivity(intent);
						break;

					// 健康追踪
					case 1:
						// For health tracking the service type id in orderInfo is replaced by
						// srvTypeId, and menuLog then records the click using the item's id as
						// pid.
						sunHomeApplication.orderInfo.setServiceTypeId(iSrvTypeId);
						intent.putExtra("typeId", iSrvTypeId);
						intent.setClass(
							getApplicationContext(),
							HealthDirectorSetActivity.class
						);
						startActivity(intent);
						menuLog(pid);
						break;

					case 4:
					case 9:
					case 10:{
						intent.setClass(
							getApplicationContext(),
							ItemListActivity_Cx.class
						);
						startActivity(intent);
						break;
					}


					default:
						break;
				}

			}
		}
	}

	/**
	 * Stores the item's pid, id, name and group id in orderInfo and then dispatches on istype; if
	 * istype does not parse, it returns with orderInfo already updated and opens nothing.
	 */
	private void itemClickFujuShipei(int position, List<ServiceType_Cx> listServiceType) {

		final ServiceType_Cx cm = listServiceType.get(position);
		if (cm != null) {

			sunHomeApplication.orderInfo.setNodePid(cm.pid);
			sunHomeApplication.orderInfo.setNodeId(cm.id);
			sunHomeApplication.orderInfo.setServiceTypeName
				(listServiceType.get(position).cname);

			sunHomeApplication.orderInfo.setGroupId(cm.groupId);

			Intent intent = new Intent();

			int parseInt;
			try {
				parseInt = Integer.parseInt(cm.istype);
			}
			catch (Exception e) {
				return;
			}

			switch (parseInt) {
				case 0:
					showPic(cm);
					break;

				case 1:
					// Type 1 falls back to the picture when content is null or empty; type 3 falls
					// back only when it is null, so empty content still opens the rich-text
					// screen.
					if (cm.content == null || cm.content.length() <= 0) {
						showPic(cm);
					}
					else {
						showRichText(cm);
					}
					break;

				// 服务视频
				case 2:
					final SharedPreferences sp = getSharedPreferences(
						"specialData", Context.MODE_PRIVATE
					);

					// The player hint appears only until it is first confirmed; the flag is kept
					// in the "specialData" preferences, and after that the video URL opens
					// directly as mp4 through ACTION_VIEW.
					boolean hasShowedVideoHint = sp.getBoolean("hasShowedVideoHint", false);
					if (hasShowedVideoHint) {
						intent.setAction(Intent.ACTION_VIEW);
						Uri contentUri = Uri.parse(cm.video);
						intent.setDataAndType(contentUri, "video/mp4");
						startActivity(intent);
					}
					else {
						Dialog alertDialog = new AlertDialog.Builder(this)
							.setTitle("建议在ZTE播放器或QQ影音下观看")
							.setPositiveButton("知道了",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
														DialogInterface dialog,
														int which) {
														// commit writes the flag synchronously, before the
														// video is launched.
														sp.edit()
															.putBoolean("hasShowedVideoHint", true)
															.commit();

														intent.setAction(Intent.ACTION_VIEW);
														Uri contentUri = Uri.parse(cm.video);
														intent.setDataAndType(contentUri, "video/mp4");
														startActivity(intent);

														dialog.dismiss();
													}
												}).create();
						alertDialog.show();
					}



					break;

				case 3:
					if (cm.content == null) {
						showPic(cm);
					}
					else {
						showRichText(cm);
					}
					break;

				case 4:
					if (cm.content != null && cm.content.length() > 0) {
						showRichText(cm);
					} else {
						Toast.makeText(this, "其他形式，暂未处理。", Toast.LENGTH_LONG).show();
					}
					break;

				default:
					break;
			}

		}
	}


	/**
	 * Rewrites every relative "/Uploads" path in content into an absolute address on the server so
	 * embedded images load; content must be non-null, which every caller checks first.
	 */
	private void showRichText(ServiceType_Cx cm) {
		Intent intentTmp = new Intent();
		intentTmp.setClass(this, DetailRichTextActivity.class);
		intentTmp.putExtra("id", cm.id);
		intentTmp.putExtra("title", cm.cname);
		intentTmp.putExtra("detail",
							cm.content.replaceAll("/Uploads",
							"http://203.0.113.10/Uploads"));
		intentTmp.putExtra("outurl", cm.outurl);
		intentTmp.putExtra("imgUrl", cm.img_url);
		intentTmp.putExtra("standardPicUrl", cm.standardPic_url);
		intentTmp.putExtra("highPicUrl", cm.highPic_url);
		startActivity(intentTmp);
	}

	/**
	 * Prefers the high-resolution picture; for example an empty highPic_url with standardPic_url
	 * "x" gives picUrl "x". When both are empty, img_url is also sent with showImgUrl, and
	 * showPicUrl is set in every case.
	 */
	private void showPic(ServiceType_Cx cm) {
		Intent intentTmp = new Intent();
		intentTmp.setClass(this, DetailRichTextActivity.class);
		intentTmp.putExtra("id", cm.id);
		intentTmp.putExtra("title", cm.cname);

		String picUrl;
		if (cm.highPic_url != null && cm.highPic_url.length() > 0) {
			picUrl = cm.highPic_url;
		} else {
			picUrl = cm.standardPic_url;
		}

		if (picUrl == null || picUrl.length() == 0) {
			intentTmp.putExtra("showImgUrl", true);
			intentTmp.putExtra("imgUrl", cm.img_url);
		}
		intentTmp.putExtra("showPicUrl", true);
		intentTmp.putExtra("picUrl", picUrl);

		startActivity(intentTmp);
	}

	private void initData(String url, final List<ServiceType_Cx> listServiceTypeX, final ListView lvAffairesGuid) {
		Class c = ServiceTypeWrapper.class;
		// Each call opens its own dialog, so onCreate puts up four at once, and each is closed by
		// its own request.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在努力加载中");

		GsonRequest<ServiceTypeWrapper> serviceTypeWrapperQuest = new GsonRequest<ServiceTypeWrapper>(
			Request.Method.GET,
			url,
			c,
			"",
			new Response.Listener<ServiceTypeWrapper>() {
			@Override
			public void onResponse(ServiceTypeWrapper serviceTypeWraper) {
				if (progressDialog.isShowing() && progressDialog != null) {
					progressDialog.dismiss();
				}
				if (serviceTypeWraper == null || serviceTypeWraper.getData() == null || serviceTypeWraper
					.getData().size() == 0) {
					// the screen closes only once all four categories have come back empty
					if (++emptyCategories < 4) {
						return;
					}
					Toast.makeText(FujuFuwuActivity_Cx.this, "暂未提供服务，请下次再试~~", Toast.LENGTH_SHORT).show();
					FujuFuwuActivity_Cx.this.finish();
					return;
				}
				List<ServiceType_Cx> listServiceType = serviceTypeWraper.getData();

				// Items are copied into the group's backing list, which the click handlers read by
				// position.
				for (int m = 0; m < listServiceType.size(); m++) {
					listServiceTypeX.add(listServiceType.get(m));
					if ((m + 1) % 3 == 0 && (m + 1) != listServiceType.size()) {

					}
				}
				// The adapter holds the response list in the same order as the backing list, so
				// list positions match.
				PolicyListAdapterZ saImageItems = new PolicyListAdapterZ(
					FujuFuwuActivity_Cx.this,
					listServiceType
				);
				lvAffairesGuid.setAdapter(saImageItems);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("sunhome", "onResponse" + error);
				if (progressDialog.isShowing() && progressDialog != null) {
					progressDialog.dismiss();
				}
				showWaringDialog(FujuFuwuActivity_Cx.this);
				Toast.makeText(FujuFuwuActivity_Cx.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
				// A failure in any one group closes the whole screen.
				FujuFuwuActivity_Cx.this.finish();
			}
		});
		// The tag lets these requests be cancelled together through the queue's cancelAll.
		serviceTypeWrapperQuest.setTag(TAG);
		//添加到请求队列
		VolleyHelper.getInstance(this).getAPIRequestQueue().add
			(serviceTypeWrapperQuest);
	}

	/**
	 * All three buttons only dismiss the dialog.
	 */
	protected void showWaringDialog(Context context) {

		final WarningDialog warningDialog = new WarningDialog(
			context,
			"警告", "获取数据错误",
			"确定", "取消"
		);
		warningDialog.show();
		warningDialog.setClicklistener(new WarningDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				warningDialog.dismiss();
			}

			@Override
			public void doCancel() {
				warningDialog.dismiss();
			}

			@Override
			public void doOperate() {
				warningDialog.dismiss();
			}

		});
	}

	/**
	 * Sends the category query with the tapped item's id as pid as a click-count request; the
	 * result is only logged.
	 */
	public void menuLog(String pid){
		int customerId = UserInfoUtil.getCurUserCustomerId(this);
		String url = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid=" + pid + "&visitChannel=1&customerId=" + customerId;
		GsonRequest<ServiceTypeWrapper> serviceTypeWrapperQuest = new GsonRequest<ServiceTypeWrapper>(
				Request.Method.GET,
				url,
				ServiceTypeWrapper.class,
				"",
				new Response.Listener<ServiceTypeWrapper>() {
					@Override
					public void onResponse(ServiceTypeWrapper serviceTypeWraper) {
						Log.i("logSuccess","菜单点击次数统计成功！");
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("logError","菜单点击次数统计失败！");
			}
		});
		serviceTypeWrapperQuest.setTag(TAG);
		//添加到请求队列
		VolleyHelper.getInstance(this).getAPIRequestQueue().add(serviceTypeWrapperQuest);
	}
}
