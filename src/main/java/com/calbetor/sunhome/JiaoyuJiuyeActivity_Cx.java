/*
 * Shows two grids of service categories and routes a tap to the screen for the chosen category.
 * onCreate requests each grid's categories from the same endpoint with a different pid. Each
 * response appends into that grid's own list and binds a SimpleAdapter of icon and name, and each
 * grid's click handler passes its list to itemClick. itemClick writes the chosen category into the
 * shared order info. It then opens a policy list for non-leaf categories, or, for leaves, a screen
 * chosen by the numeric category type, and for some types it reports the click through menuLog. A
 * failed load shows a warning and closes the screen.
 */
package com.calbetor.sunhome;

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
import java.util.LinkedList;
import java.util.List;

public class JiaoyuJiuyeActivity_Cx extends BaseActivity{
    /**
     * Tag for both grid loads and for the click reports sent by menuLog.
     */
    private static final String TAG = "PolicyListActivity_Cx";
    /**
     * Each list backs one grid, so a grid position is also an index into its list.
     */
    private List<ServiceType_Cx> mListServiceType_1 = new LinkedList<>();
    private List<ServiceType_Cx> mListServiceType_2 = new LinkedList<>();
    private GridView gv_1;
    private GridView gv_2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jiaoyu_jiuye);

        inittopview();//init top buttons
        setTitleText(sunHomeApplication.orderInfo.getServiceTypeName());

        gv_1 = (GridView)findViewById(R.id.gvPolicyCases_1);
        gv_2 = (GridView)findViewById(R.id.gvPolicyCases_2);

        // The same customer id is appended to both grid requests and to each click report.
        int customerId = UserInfoUtil.getCurUserCustomerId(this);
        String url_1 = WorldData.BaseHttp+"/Supplier/qryCDPFCateclass?pid=26&visitChannel=1&customerId="+customerId;
        // Both requests are queued at once and may answer in either order; each callback touches
        // only the list and grid passed to it.
        initDataY(url_1,mListServiceType_1,gv_1);
        gv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                itemClick(arg2,mListServiceType_1);
            }
        });
        String url_2 = WorldData.BaseHttp+"/Supplier/qryCDPFCateclass?pid=27&visitChannel=1&customerId="+customerId;
        initDataY(url_2,mListServiceType_2,gv_2);
        gv_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                itemClick(arg2,mListServiceType_2);
            }
        });

    }
    /**
     * arg2 is the tapped grid position, used as an index into the list behind that grid.
     */
    private void itemClick(int arg2,List<ServiceType_Cx> listServiceType){
        if (listServiceType.get(arg2) != null){
            int iSrvTypeId = -1;
            try {
                // srvTypeId arrives as a string; if it is missing or not numeric, the value stays
                // -1.
                iSrvTypeId = Integer.parseInt(listServiceType.get(arg2).srvTypeId);
            }catch (Exception e){}
            int myId = listServiceType.get(arg2).id;
            String myCataType = listServiceType.get(arg2).cataType;
            int isLeaf = listServiceType.get(arg2).isLeaf;
            String pid = String.valueOf(myId);
            // Stays -100 when cataType does not parse, which falls to the default case: a leaf
            // with such a type opens nothing, though the order info is already updated.
            int iCataType = -100;
            try {
                iCataType = Integer.parseInt(myCataType);
            } catch (Exception e){}

            // The order info is updated before any screen starts, so the next screen reads this
            // category's id, name and type.
            sunHomeApplication.orderInfo.setServiceTypeId(myId);
            sunHomeApplication.orderInfo.setServiceTypeName(listServiceType.get(arg2).cname);
            sunHomeApplication.orderInfo.setCataType(iCataType);

            // An isLeaf of 0 always opens PolicyListActivity_Cx, whatever the cataType; any other
            // value goes through the switch on cataType.
            if (isLeaf == 0){
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), PolicyListActivity_Cx.class);
                startActivity(intent);
            }else {
                Intent intent = new Intent();
                switch (iCataType){
                    case 1:
                        // Type 1 replaces the id set above with srvTypeId; for example, an item
                        // with id 30 and srvTypeId "12" leaves 12 in the order info and in the
                        // typeId extra.
                        sunHomeApplication.orderInfo.setServiceTypeId(iSrvTypeId);
                        intent.putExtra("typeId", iSrvTypeId);
                        intent.setClass(getApplicationContext(), HealthDirectorSetActivity.class);
                        startActivity(intent);
                        menuLog(pid);
                        break;
                    case 2:
                    // These types share one screen and, unlike types 1, 5 and 6, are not reported
                    // through menuLog.
                    case 4:
                    case 7:
                    case 9:
                    case 10:
                        intent.setClass(getApplicationContext(), ItemListActivity_Cx.class);
                        startActivity(intent);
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
                    default:
                        break;
                }
            }
        }
    }
    private void initDataY(String url, final List<ServiceType_Cx> listServiceTypeY, final GridView gridview){
        // A loading dialog is shown for each call, so both grid loads show it and each of their
        // responses closes it.
        showLoadingDlg();
        GsonRequest<ServiceTypeWrapper> serviceTypeWrapperQuest = new GsonRequest<ServiceTypeWrapper>(Request.Method.GET,url, ServiceTypeWrapper.class,
                "", new Response.Listener<ServiceTypeWrapper>() {
            @Override
            public void onResponse(ServiceTypeWrapper serviceTypeWraper) {
                closeLoadingDlg();
                List<ServiceType_Cx> listServiceType = serviceTypeWraper.getData();
                ServiceType_Cx item;
                // Items are appended, not replaced, so the list keeps every item this grid has
                // received.
                for (int m = 0; m < listServiceType.size(); m++) {
                    item = listServiceType.get(m);
                    listServiceTypeY.add(item);
                }
                //生成动态数组，加入数据
                ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
                // The rows are rebuilt from the whole list, in list order, so grid positions match
                // list indices.
                for(int i=0;i<listServiceTypeY.size();i++)
                {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // The icon resource is looked up by the category id; the text comes from
                    // cname.
                    map.put("ItemImage", getIconRes(listServiceTypeY.get(i).id));//添加图像资源的ID
                    // These two names get a line break for the grid cell. The new name is written
                    // back into the item, so itemClick later stores the name with the break in the
                    // order info.
                    if(listServiceTypeY.get(i).cname.equals("职业技能培训")){
                        listServiceTypeY.get(i).cname = "职业技能\n培训";
                    }
                    if(listServiceTypeY.get(i).cname.equals("职业技能竞赛")){
                        listServiceTypeY.get(i).cname = "职业技能\n竞赛";
                    }
                    map.put("ItemText", listServiceTypeY.get(i).cname);//按名称做ItemText
                    lstImageItem.add(map);
                }
                //生成适配器，数组===》ImageItem 动态数组中的元素存入到ColArrItem的ListItem中
                SimpleAdapter saImageItems = new SimpleAdapter(JiaoyuJiuyeActivity_Cx.this,
                        lstImageItem,//数据来源
                        R.layout.item_policy,//item_policy的XML实现

                        //动态数组ImageItem的两个元素,
                        new String[] {"ItemImage","ItemText"},

                        //ImageItem的XML文件里面的一个ImageView,一个TextView ID
                        new int[] {R.id.ItemImage,R.id.ItemText});
                // The adapter is built from a list of maps, so later changes to the item list do
                // not show until a new adapter is set.
                gridview.setAdapter(saImageItems);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i("sunhome", "onResponse" + arg0);
                closeLoadingDlg();
                showWaringDialog(JiaoyuJiuyeActivity_Cx.this);
                Toast.makeText(JiaoyuJiuyeActivity_Cx.this, "网络不给力，请稍后再试",
                        Toast.LENGTH_LONG).show();
                // An error on either grid's request closes the whole screen, including a grid that
                // has already loaded.
                finish();
            }
        });

        serviceTypeWrapperQuest.setTag(TAG);
        VolleyHelper.getInstance(this).getAPIRequestQueue().add(serviceTypeWrapperQuest);
    }
    protected void showWaringDialog(Context context) {
        final WarningDialog warningDialog = new WarningDialog(context, "警告",
                "获取数据错误", "确定", "取消");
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

    /*统计*/
    public void menuLog(String pid){
        int customerId = UserInfoUtil.getCurUserCustomerId(this);
        // A click is reported by querying the same category endpoint with the tapped item's id as
        // pid; the result is only logged.
        String url = WorldData.BaseHttp+"/Supplier/qryCDPFCateclass?pid="+pid+"&visitChannel=1&customerId="+customerId; //菜单点击统计
        GsonRequest<ServiceTypeWrapper> serviceTypeWrapperQuest = new GsonRequest<ServiceTypeWrapper>(Request.Method.GET,url, ServiceTypeWrapper.class,
                "", new Response.Listener<ServiceTypeWrapper>() {
            @Override
            public void onResponse(ServiceTypeWrapper serviceTypeWraper) {
                Log.i("logSuccess","菜单点击次数统计成功！");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i("logError", "菜单点击次数统计失败！");
            }
        });
        // It shares the screen's tag, so it can be cancelled together with the grid loads by that
        // tag.
        serviceTypeWrapperQuest.setTag(TAG);
        VolleyHelper.getInstance(this).getAPIRequestQueue().add(serviceTypeWrapperQuest);
    }
}
