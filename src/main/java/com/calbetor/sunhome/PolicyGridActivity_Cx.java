/*
 * Shows one level of a category tree as an icon grid. A tap either goes one level deeper or opens
 * the screen for that category's type. The shared order info on the application object carries
 * state between screens: onCreate reads the parent category id and name from it, and each tap
 * writes the chosen category back before navigating. initData fetches the children with a Volley
 * Gson request while a progress dialog shows, then fills the grid; on failure it warns and closes.
 * menuLog repeats the same query for the tapped id and only logs whether it succeeded, as a click
 * count.
 */
package com.calbetor.sunhome;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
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
import com.calbetor.sunhome.views.WarningDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PolicyGridActivity_Cx extends BaseActivity {

	private final static String TAG = "PolicyGridActivity_Cx";

	private GridView gridview = null;

	/**
	 * Stays null until the first response arrives; after that it is never null, and grid position
	 * N matches element N.
	 */
	private List<ServiceType_Cx> mListServiceType = null;//中文名称列表--缓存

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policyfragment);
		inittopview();
		//标题
		setTitleText(sunHomeApplication.orderInfo.getServiceTypeName());
		gridview = (GridView) findViewById(R.id.gvPolicyCases);		//从服务器取二级分类数据

		// The query combines the parent category id from the order info, a fixed visitChannel of 1
		// and the current customer id.
		int customerId = UserInfoUtil.getCurUserCustomerId(this);
		String url = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid="
				+ sunHomeApplication.orderInfo.getServiceTypeId()
				+ "&visitChannel=1&customerId="
				+ customerId;
		Log.i("trace",url);

		initData(url);
		// Taps can only happen once a response has set the adapter, so mListServiceType is filled
		// by then.
		gridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
							AdapterView<?> parent,
							View view,
							int position,
                            long id) {
                        int myId = -1,
								isLeaf;
						int iSrvTypeId = -1;
						// srvTypeId arrives as a string; if it does not parse, iSrvTypeId stays
						// -1, and case 1 below uses that value as is.
						try {
                            iSrvTypeId = Integer
                                    .parseInt(mListServiceType
                                            .get(position).srvTypeId);
                        } catch (Exception e) {
                            ;
                        }
						myId = mListServiceType.get(position).id;
						String myCataType = mListServiceType.get(position).cataType;
						// 0:表示其下还有下级分类。1:下级已到顶--已到根部
						isLeaf = mListServiceType.get(position).isLeaf;
						final String pid = String.valueOf(myId);
						int iCataType = -100;
						// A non-numeric cataType leaves -100, which matches no case, so tapping
						// such a leaf does nothing.
						try {
                            iCataType = Integer.parseInt(myCataType);
                        } catch (Exception e) {
                            ;
                        }

                        // 预约信息
						sunHomeApplication.orderInfo
								.setServiceTypeId(myId);
						sunHomeApplication.orderInfo
								.setServiceTypeName(mListServiceType
										.get(position).cname);
						sunHomeApplication.orderInfo
								.setCataType(iCataType);
						// 跳转到相应功能的页面
						if (isLeaf == 0) {
							Intent intent = new Intent();
							intent.setClass(
									getApplicationContext(),
									PolicyListActivity_Cx.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							switch (iCataType) {
							case 1:
								// 预约信息
								sunHomeApplication.orderInfo
										.setServiceTypeId(iSrvTypeId);
								intent.putExtra("typeId", iSrvTypeId);
								intent.setClass(
										getApplicationContext(),
										HealthDirectorSetActivity.class);
								startActivity(intent);
								menuLog(pid);
								break;
							// These types open the item list without logging the click.
							case 2:
							case 4:
							case 7:
							case 9:
							case 10:
								intent.setClass(
										getApplicationContext(),
										ItemListActivity_Cx.class);
								startActivity(intent);
								break;
							case 3:		//保险理赔
								// Types 3 and 8 require login: without it only the login dialog
								// appears, and no click is logged.
								if (!checkLogined()) {
									showLoginDailog(PolicyGridActivity_Cx.this);
								} else {
									Intent baoxianBaoanIntent = new Intent();
									baoxianBaoanIntent.setClass(
											getApplicationContext(),
											BaoxianBaoanActivity.class);
									startActivity(baoxianBaoanIntent);
									menuLog(pid);
								}
								break;
							case 8:
								if (!checkLogined()) {
									showLoginDailog(PolicyGridActivity_Cx.this);
								} else {
									Intent lipeiChaxunIntent = new Intent();
									lipeiChaxunIntent.setClass(
											getApplicationContext(),

											LipeiChaxunActivity.class);
									startActivity(lipeiChaxunIntent);
									menuLog(pid);
								}
								break;
							default:
								break;
							}
						}
					}

				});
	}


	private void initData(String url) {
		Class c = ServiceTypeWrapper.class;
		// The dialog is dismissed in both the success and the error callback.
		final ProgressDialog progressDialog= ProgressDialog.show(PolicyGridActivity_Cx.this,"","正在努力加载中");
		GsonRequest<ServiceTypeWrapper> serviceTypeWrapperQuest = new GsonRequest<ServiceTypeWrapper>(
				Request.Method.GET, url, c, "",
				new Response.Listener<ServiceTypeWrapper>() {
					@Override
					public void onResponse(
							ServiceTypeWrapper serviceTypeWraper) {
						// 处理成功信息
						if (progressDialog.isShowing()&&progressDialog!=null) {
							progressDialog.dismiss();
						}
						// A response with no data list becomes an empty list, which gives an empty
						// grid and keeps the click handler from reading a null list.
						mListServiceType = serviceTypeWraper.getData();
						if (mListServiceType == null) {
							mListServiceType = new ArrayList<ServiceType_Cx>();
						}
						ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < mListServiceType.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							// The icon is looked up by category id; the label is the cname field.
							map.put("ItemImage", getIconRes(mListServiceType.get(i).id));
							map.put("ItemText", mListServiceType.get(i).cname);
							lstImageItem.add(map);
						}
						SimpleAdapter saImageItems = new SimpleAdapter(PolicyGridActivity_Cx.this,
								lstImageItem,// 数据来源
								R.layout.item_policy,
								new String[] { "ItemImage", "ItemText" }, new int[] {
								R.id.ItemImage, R.id.ItemText });
						gridview.setAdapter(saImageItems);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// 处理错误信息
						Log.i("sunhome","onResponse" + arg0);
						if (progressDialog.isShowing()&&progressDialog!=null) {
							progressDialog.dismiss();
						}
						// After the warning dialog and the toast, the screen finishes and the user
						// returns to the previous screen.
						showWaringDialog(PolicyGridActivity_Cx.this);
						Toast toast = Toast.makeText(
								PolicyGridActivity_Cx.this, "网络不给力，请稍后再试",
								Toast.LENGTH_LONG);
						toast.show();
						finish();
					}
				});
		// Requests carry this screen's tag so they can be handled as a group in the Volley queue.
		serviceTypeWrapperQuest.setTag(TAG);
		VolleyHelper.getInstance(this).getAPIRequestQueue()
				.add(serviceTypeWrapperQuest);
	}
	
	/**
	 * Each of the dialog's three callbacks only dismisses it.
	 */
	protected  void showWaringDialog(Context context){
        final WarningDialog warningDialog= new WarningDialog(context,"警告","获取数据错误","确定","取消");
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
	 * Sends the category query with the tapped id as pid. The response body is ignored and only a
	 * success or failure line is logged, so a failed count never affects navigation.
	 */
	public void menuLog(String pid) {
		int customerId = UserInfoUtil.getCurUserCustomerId(this);
		String url = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid="
				+ pid + "&visitChannel=1&customerId="
				+ customerId;
		Class c = ServiceTypeWrapper.class;

		GsonRequest<ServiceTypeWrapper> serviceTypeWrapperQuest = new GsonRequest<ServiceTypeWrapper>(
				Request.Method.GET, url, c, "",
				new Response.Listener<ServiceTypeWrapper>() {
					@Override
					public void onResponse(
							ServiceTypeWrapper serviceTypeWraper) {
						// 处理成功信息
						Log.i("logSuccess", "菜单点击次数统计成功！");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// 处理错误信息
						Log.i("logError", "菜单点击次数统计失败！");
					}
				});
		serviceTypeWrapperQuest.setTag(TAG);
		VolleyHelper.getInstance(this).getAPIRequestQueue()
				.add(serviceTypeWrapperQuest);
	}	
}
