/*
 * Shows one level of a service category tree. On creation it asks the server for the children of
 * the service type id held in the application's shared orderInfo, and lists them through
 * PolicyListAdapter. The fetched entries are copied into mListServiceType with a null after every
 * third one, and the adapter draws each null as a divider. A tap writes the chosen entry's id,
 * name and cataType into orderInfo before anything starts, so the next screen, including a new
 * instance of this one for non-leaf entries, takes its context from there. Leaf taps are
 * dispatched on cataType, some behind a login check, and several also send a logging request
 * through menuLog; an empty result or a failed load closes the screen.
 */
package com.calbetor.sunhome;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.calbetor.sunhome.views.WarningDialog;

import java.util.LinkedList;
import java.util.List;

public class PolicyListActivity_Cx extends BaseActivity {
    /**
     * Only used to tag the Volley requests this screen sends, so the shared queue can cancel them
     * together by this tag.
     */
    private static final String TAG = "PolicyListActivity_Cx";

	// 服务列表，每三项之间插入一个 null 作为分隔
	private List<ServiceType_Cx> mListServiceType = new LinkedList<ServiceType_Cx>();

	private ListView lvAffairsGuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_police_list_cx);

		inittopview();
		setTitleText(sunHomeApplication.orderInfo.getServiceTypeName());
		
		lvAffairsGuid = (ListView) findViewById(R.id.lvApplay);

        // The pid is whatever type id the previous screen stored in orderInfo, so the same
        // activity can show any level of the tree; visitChannel is always sent as 1.
        int customerId = UserInfoUtil.getCurUserCustomerId(this);
        String url = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid=" + sunHomeApplication.orderInfo.getServiceTypeId() + "&visitChannel=" + 1 + "&customerId=" + customerId;
        initData(url);

		lvAffairsGuid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position counts the null separators too, and tapping a separator does nothing.
				if (mListServiceType.get(position) != null) {
				    int iSrvTypeId = -1;
				    // srvTypeId arrives as a string; if it is missing or not numeric the value
				    // stays -1, and case 1 would then store and pass that -1.
				    try {
	                    iSrvTypeId = Integer
	                            .parseInt(mListServiceType.get(position).srvTypeId);
				    } catch (Exception e) {
				    }
                    int myId = mListServiceType.get(position).id;
                    String myCataType = mListServiceType.get(position).cataType;
                    int isLeaf = mListServiceType.get(position).isLeaf;
                    String pid = String.valueOf(myId);
                    // -100 marks an unparsable cataType; it matches no case below, so such a leaf
                    // only changes orderInfo and starts nothing.
                    int iCataType = -100;
                    try {
                        iCataType = Integer.parseInt(myCataType);
                    } catch (Exception e) {
                    }
                    // Apart from case 1, the intents below carry no extras, so this shared object
                    // is what the next screen has to go on; that is why it is written before any
                    // screen starts.
                    sunHomeApplication.orderInfo.setServiceTypeId(myId);
                    sunHomeApplication.orderInfo
                            .setServiceTypeName(mListServiceType.get(position).cname);
                    sunHomeApplication.orderInfo.setCataType(iCataType);
				    
	                // A non-leaf reopens this activity, and its onCreate reads the id just stored;
	                // for example, tapping an entry with id 12 loads the children for pid=12 and
	                // adds one more level to the back stack.
	                if (isLeaf == 0) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), PolicyListActivity_Cx.class);
                        startActivity(intent);
	                } else {
	                    Intent intent = new Intent();
                        switch(iCataType) {
                        case 1:
                            // Case 1 overwrites the category id stored above with srvTypeId and
                            // also passes that value as the typeId extra.
                            sunHomeApplication.orderInfo.setServiceTypeId(iSrvTypeId);
                            intent.putExtra("typeId", iSrvTypeId);
                            intent.setClass(getApplicationContext(), HealthDirectorSetActivity.class);
                            startActivity(intent);
                            menuLog(pid);
                            break;
                        case 2:
                        case 4:
                        case 7:
                        case 9:
                        case 10:
                            // These cataType values open the item list with no login check and no
                            // menuLog call.
                            intent.setClass(getApplicationContext(), ItemListActivity_Cx.class);
                            startActivity(intent);
                            break;
                        case 3:
                            // When the user is not logged in, the login dialog is shown and the
                            // break leaves the switch, so neither the next screen nor menuLog
                            // runs.
                            if (!checkLogined()) {
                                showLoginDailog(PolicyListActivity_Cx.this);
                                break;
                            }
                            Intent baoxianBaoanIntent = new Intent();
                            baoxianBaoanIntent
                                    .setClass(getApplicationContext(), BaoxianBaoanActivity.class);
                            startActivity(baoxianBaoanIntent);
                            menuLog(pid);
                            
                            break;
                        case 5:
                            intent.setClass(getApplicationContext(), ItemListOfJobActivity_Cx.class);
                            startActivity(intent);
                            menuLog(pid);
                            break;
                        case 6:
                            intent.setClass(getApplicationContext(), JobApplyRegisterActivity.class);
                            startActivity(intent);
                            menuLog(pid);
                            
                            break;
                        case 8:
                            // Same login gate as case 3, with the same early break.
                            if (!checkLogined()) {
                                showLoginDailog(PolicyListActivity_Cx.this);
                                break;
                            }
                    
                            Intent lipeiChaxunIntent = new Intent();
                            lipeiChaxunIntent
                                    .setClass(getApplicationContext(), LipeiChaxunActivity.class);
                            startActivity(lipeiChaxunIntent);
                            menuLog(pid);
                            break;
                        }
	                }
				}
			}
		});
	}

	/**
	 * 获取服务类型
	 */
	private void initData(String url) {
		// Raw Class given to GsonRequest as the type that the response body is parsed into.
		final Class c = ServiceTypeWrapper.class;
		// 显示加载框
		final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在努力加载中");

        // A GET whose JSON body is parsed into ServiceTypeWrapper; the success listener fills the
        // list, and the error listener closes the screen.
        GsonRequest<ServiceTypeWrapper> serviceTypeWrapperQuest = new GsonRequest<ServiceTypeWrapper>(Request.Method.GET,
                url, c, "",
                new Response.Listener<ServiceTypeWrapper>() {
					@Override
                    public void onResponse(ServiceTypeWrapper serviceTypeWraper) {

						// 加载框消失
						if (progressDialog.isShowing() && progressDialog != null) {
							progressDialog.dismiss();
						}

                        // A null wrapper, null data and an empty list are all treated the same:
                        // the user is told no service is offered and the screen finishes instead
                        // of showing an empty list.
                        if (serviceTypeWraper == null || serviceTypeWraper.getData() == null
                                || serviceTypeWraper.getData().size() == 0) {
                            Toast.makeText(PolicyListActivity_Cx.this, "暂未提供服务，请下次再试~~",
                                    Toast.LENGTH_SHORT).show();
							finish();
							return;
						}

                        List<ServiceType_Cx> listServiceType = serviceTypeWraper.getData();
						// Adds a null after every third entry except the last one; 7 entries give
						// a b c null d e f null g (9 rows), while 6 give a b c null d e f, with no
						// trailing separator.
						for (int m = 0; m < listServiceType.size(); m++) {
							mListServiceType.add(listServiceType.get(m));
							if ((m + 1) % 3 == 0 && m + 1 != listServiceType.size()) {
								mListServiceType.add(null);
							}
						}
                        // The adapter gets mListServiceType itself, the same list the click
                        // handler indexes, so positions line up between the two.
                        PolicyListAdapter saImageItems = new PolicyListAdapter(
                                PolicyListActivity_Cx.this, mListServiceType);
						lvAffairsGuid.setAdapter(saImageItems);
					}
				}, new Response.ErrorListener() {
					@Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("sunhome", "onResponse" + error);
						// 加载框消失
						if (progressDialog.isShowing() && progressDialog != null) {
							progressDialog.dismiss();
						}
                        // The warning dialog and the long toast are both shown just before
                        // finish() closes the screen.
                        showWaringDialog(PolicyListActivity_Cx.this);
                        Toast.makeText(PolicyListActivity_Cx.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG)
								.show();
						finish();
					}
				});

        // The tag lets every request of this screen be cancelled on the shared queue by TAG.
        serviceTypeWrapperQuest.setTag(TAG);
        VolleyHelper.getInstance(this).getAPIRequestQueue().add(serviceTypeWrapperQuest);
	}

	/**
	 * All three callbacks only dismiss the dialog; it reports the error and offers no retry.
	 */
	protected void showWaringDialog(Context context) {
        final WarningDialog warningDialog = new WarningDialog(context, "警告", "获取数据错误", "确定", "取消");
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
     * Sends the same category query for the tapped entry's pid and ignores the parsed result,
     * logging only success or failure as a menu click count. Unlike initData, it shows no progress
     * dialog and never finishes the screen.
     */
    public void menuLog(String pid) {
        int customerId = UserInfoUtil.getCurUserCustomerId(this);
        String url = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid=" + pid + "&visitChannel=" + 1 + "&customerId=" + customerId;
        final Class c = ServiceTypeWrapper.class;
        GsonRequest<ServiceTypeWrapper> serviceTypeWrapperQuest = new GsonRequest<ServiceTypeWrapper>(
                Request.Method.GET, url,
                c,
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
        VolleyHelper.getInstance(this).getAPIRequestQueue().add(serviceTypeWrapperQuest);
    }
}
