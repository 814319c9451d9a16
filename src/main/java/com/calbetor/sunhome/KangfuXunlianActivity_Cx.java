/*
 * Shows a rehabilitation-training menu as four lists, each filled from a category query with a
 * fixed parent id (22 to 25) and the current customer id. onCreate starts all four loads at once.
 * Each load opens its own progress dialog and records it in mProgressDialogs, so onDestroy can
 * dismiss any that remain after it cancels the requests tagged with TAG. A tap in any list goes
 * through itemClick, which writes the chosen entry into the shared sunHomeApplication.orderInfo
 * and then opens the policy list for a non-leaf entry, or a screen picked by category type for a
 * leaf. If any load comes back empty or fails, the whole screen finishes.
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
import com.calbetor.sunhome.views.ListViewForScrollView;
import com.calbetor.sunhome.views.WarningDialog;

import java.util.LinkedList;
import java.util.List;

/**
 * 简介：康复训练
 */

public class KangfuXunlianActivity_Cx extends BaseActivity {

    /**
     * Every request from this screen, including menuLog, carries this tag so that onDestroy can
     * cancel them together.
     */
    private static final String TAG = "KangfuXunlianActivity_Cx";

    private ListViewForScrollView lvAffairsGuid_1;
    private ListViewForScrollView lvAffairsGuid_2;
    private ListViewForScrollView lvAffairsGuid_3;
    private ListViewForScrollView lvAffairsGuid_4;

    /**
     * Each list receives the items of one section in response order, so an adapter position is the
     * same index here that itemClick reads.
     */
    private List<ServiceType_Cx> mListServiceType_1 = new LinkedList<>();
    private List<ServiceType_Cx> mListServiceType_2 = new LinkedList<>();
    private List<ServiceType_Cx> mListServiceType_3 = new LinkedList<>();
    private List<ServiceType_Cx> mListServiceType_4 = new LinkedList<>();

    /**
     * Holds one dialog per started load; up to four can be open at once.
     */
    private List<ProgressDialog> mProgressDialogs = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kangfu_xunlian);
        inittopview();
        // The title comes from orderInfo, which the previous screen set.
        setTitleText(sunHomeApplication.orderInfo.getServiceTypeName());

        lvAffairsGuid_1 = (ListViewForScrollView) findViewById(R.id.lvApplay_1);
        lvAffairsGuid_2 = (ListViewForScrollView) findViewById(R.id.lvApplay_2);
        lvAffairsGuid_3 = (ListViewForScrollView) findViewById(R.id.lvApplay_3);
        lvAffairsGuid_4 = (ListViewForScrollView) findViewById(R.id.lvApplay_4);
        int customerId = UserInfoUtil.getCurUserCustomerId(KangfuXunlianActivity_Cx.this);
        // pid selects the section (22 to 25 for lists 1 to 4), and visitChannel is always 1.
        String url_1 = WorldData.BaseHttp+"/Supplier/qryCDPFCateclass?pid=22&visitChannel="+1+"&customerId="+customerId;
        initData(url_1, mListServiceType_1, lvAffairsGuid_1);
        lvAffairsGuid_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                itemClick(arg2, mListServiceType_1);
            }
        });

        String url_2 = WorldData.BaseHttp+"/Supplier/qryCDPFCateclass?pid=23&visitChannel="+1+"&customerId="+customerId;
        initData(url_2, mListServiceType_2, lvAffairsGuid_2);
        lvAffairsGuid_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                itemClick(arg2, mListServiceType_2);
            }
        });

        String url_3 = WorldData.BaseHttp+"/Supplier/qryCDPFCateclass?pid=24&visitChannel="+1+"&customerId="+customerId;
        initData(url_3, mListServiceType_3, lvAffairsGuid_3);
        lvAffairsGuid_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                itemClick(arg2, mListServiceType_3);
            }
        });

        String url_4 = WorldData.BaseHttp+"/Supplier/qryCDPFCateclass?pid=25&visitChannel="+1+"&customerId="+customerId;
        initData(url_4, mListServiceType_4, lvAffairsGuid_4);
        lvAffairsGuid_4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                itemClick(arg2, mListServiceType_4);
            }
        });

    }

    /**
     * Resolves a tapped row to its entry in listServiceType. If srvTypeId or cataType cannot be
     * parsed, they keep -1 and -100; -100 matches no case, so such a leaf only updates orderInfo.
     */
    private void itemClick(int arg2, List<ServiceType_Cx> listServiceType) {
        // The list view has rows only after the response has filled this list, so arg2 is within
        // range.
        if (listServiceType.get(arg2) != null) {
            int iSrvTypeId = -1, myId;
            String myCataType;
            try {
                iSrvTypeId = Integer.parseInt(listServiceType.get(arg2).srvTypeId);
            } catch (Exception e) {
            }
            myId = listServiceType.get(arg2).id;
            myCataType = listServiceType.get(arg2).cataType;
            int isLeaf = listServiceType.get(arg2).isLeaf;

            // The entry's own id, not srvTypeId, is what menuLog sends as pid.
            String pid = String.valueOf(myId);

            int iCataType = -100;
            try {
                iCataType = Integer.parseInt(myCataType);
            } catch (Exception e) {
            }
            // orderInfo is written before branching so that the next screen sees the selection;
            // case 1 then replaces the service type id with srvTypeId.
            sunHomeApplication.orderInfo.setServiceTypeId(myId);
            sunHomeApplication.orderInfo.setServiceTypeName(listServiceType.get(arg2).cname);
            sunHomeApplication.orderInfo.setCataType(iCataType);
            if(isLeaf==0){// 非叶子节点：进入服务列表
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),
                        PolicyListActivity_Cx.class);
                startActivity(intent);
            }else{// 叶子节点：按分类类型跳转
                Intent intent = new Intent();
                switch (iCataType) {
                    // For example, cataType "1" with srvTypeId "15" sets orderInfo's id to 15,
                    // passes typeId 15 to HealthDirectorSetActivity, and logs the entry's id
                    // through menuLog.
                    case 1:
                        sunHomeApplication.orderInfo
                                .setServiceTypeId(iSrvTypeId);
                        intent.putExtra("typeId", iSrvTypeId);
                        intent.setClass(getApplicationContext(),
                                HealthDirectorSetActivity.class);
                        startActivity(intent);
                        menuLog(pid);
                        break;
                    // These types pass no extras; only orderInfo carries the selection.
                    case 2:
                    case 4:
                    case 7:
                    case 9:
                    case 10:
                        intent.setClass(getApplicationContext(),
                                ItemListActivity_Cx.class);
                        startActivity(intent);
                        break;
                    // Any other type, including -100 from an unparsable value, opens nothing.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Loads one section: url picks the parent category, listServiceTypeX receives the items, and
     * lvAffairesGuid gets the adapter.
     */
    private void initData(String url, final List<ServiceType_Cx> listServiceTypeX,
            final ListView lvAffairesGuid) {

        Class c = ServiceTypeWrapper.class;

        final ProgressDialog progressDialog = ProgressDialog.show(KangfuXunlianActivity_Cx.this, "", "正在努力加载中");
        // Recorded so onDestroy can dismiss it if the activity closes before a callback runs.
        mProgressDialogs.add(progressDialog);
        GsonRequest<ServiceTypeWrapper> serviceTypeWrapperQuest = new GsonRequest<ServiceTypeWrapper>(
                Request.Method.GET, url, c, "",
                new Response.Listener<ServiceTypeWrapper>() {
                    @Override
                    public void onResponse(ServiceTypeWrapper serviceTypeWraper) {
                        if (progressDialog.isShowing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // A null wrapper, null data or an empty list finishes the whole activity,
                        // even if other sections have already loaded.
                        if (serviceTypeWraper == null || serviceTypeWraper.getData() == null||serviceTypeWraper.getData().size()==0) {
                            Toast.makeText(KangfuXunlianActivity_Cx.this, "暂未提供服务，请下次再试~~", Toast.LENGTH_SHORT)
                                    .show();
                            KangfuXunlianActivity_Cx.this.finish();
                            return;
                        }
                        List<ServiceType_Cx> listServiceType = serviceTypeWraper
                                .getData();
                        // Copies the items in order; the if inside the loop has no body, so only
                        // the add has an effect.
                        for (int m = 0; m < listServiceType.size(); m++) {
                            listServiceTypeX.add(listServiceType.get(m));
                            if ((m + 1) % 3 == 0
                                    && (m + 1) != listServiceType.size()) {
                            }
                        }
                        // The adapter is built on the response list, while clicks are resolved
                        // against the copied list, which holds the same items in the same order.
                        PolicyListAdapterX saImageItems = new PolicyListAdapterX(
                                KangfuXunlianActivity_Cx.this, listServiceType);
                        lvAffairesGuid.setAdapter(saImageItems);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Log.i("sunhome", "onResponse" + arg0);
                        if (progressDialog.isShowing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // After one failed load has finished the activity, later failures return
                        // here, so the warning and toast are not repeated.
                        if (KangfuXunlianActivity_Cx.this.isFinishing()) {
                            return;
                        }
                        // The warning dialog is shown and the activity is finished right after it.
                        showWaringDialog(KangfuXunlianActivity_Cx.this);
                        Toast.makeText(KangfuXunlianActivity_Cx.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG)
                                .show();
                        KangfuXunlianActivity_Cx.this.finish();

                    }
                });
        serviceTypeWrapperQuest.setTag(TAG);
        VolleyHelper.getInstance(KangfuXunlianActivity_Cx.this).getAPIRequestQueue()
                .add(serviceTypeWrapperQuest);
    }

    @Override
    protected void onDestroy() {
        // Cancels every request still pending under TAG, including menuLog calls, then closes any
        // progress dialogs left open.
        VolleyHelper.getInstance(KangfuXunlianActivity_Cx.this).getAPIRequestQueue()
                .cancelAll(TAG);
        for (ProgressDialog dialog : mProgressDialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        super.onDestroy();
    }

    /**
     * Shows a fixed warning; confirm, cancel and the extra operation each just dismiss it.
     */
    protected void showWaringDialog(Context context) {
        final WarningDialog warningDialog = new WarningDialog(context,
                "警告", "获取数据错误", "确定", "取消");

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
     * 记菜单点击
     */
    public void menuLog(String pid) {
        // 记日志
        int customerId = UserInfoUtil.getCurUserCustomerId(KangfuXunlianActivity_Cx.this);
        // Reuses the category query with the clicked entry's id as pid; the response is ignored
        // and only success or failure is logged.
        String url = WorldData.BaseHttp+"/Supplier/qryCDPFCateclass?pid="+pid+"&visitChannel="+1+"&customerId="+customerId;

        Class c = ServiceTypeWrapper.class;

        GsonRequest<ServiceTypeWrapper> serviceTypeWrapperQuest = new GsonRequest<ServiceTypeWrapper>(
                Request.Method.GET, url, c, "",
                new Response.Listener<ServiceTypeWrapper>() {
                    @Override
                    public void onResponse(ServiceTypeWrapper serviceTypeWraper) {
                        Log.i("logSuccess", "菜单点击次数统计成功！");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Log.i("logError", "菜单点击次数统计失败！");

                    }
                });
        // Sharing TAG means this call is cancelled if the activity is destroyed before it
        // completes.
        serviceTypeWrapperQuest.setTag(TAG);
        VolleyHelper.getInstance(KangfuXunlianActivity_Cx.this).getAPIRequestQueue()
                .add(serviceTypeWrapperQuest);
    }
}
