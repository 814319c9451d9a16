/*
 * Shows a two-cell grid of volunteer assistance services and gates the first cell behind two
 * server checks. The paper agreement's signed state is fetched on each resume until the server
 * reports it signed, and is cached in userSignedState. Tapping the first cell requires that cached
 * state to be 1 and then queries the electronic agreement. If it is signed the order list opens;
 * if not, the agreement page opens and this screen closes. Both checks build a GET URL from the
 * current user's auth mark and customer id and parse the reply into checkResponse.
 */
package com.calbetor.sunhome.Activity.OutGoing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.BaseActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.utils.PreferenceHelper;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * entry page for volunteer assistance services, shown as a grid of functions
 */
public class MyZhuCanActivity extends BaseActivity {
    private final static String TAG = "MyZhuCanActivity";

    //define view elements
    private GridView gridview;        //功能表格模块

    //加载基本数据
    private String[] itemNames = new String[]{
            "助盲出行","在线手语翻译"
    };
    private int[] itemIconIds = new int[]{
            R.drawable.date_order,R.drawable.baoxian_order
    };

    private int userSignedState = -1;       //书面协议的签定状态  ,0 未签 1 已签  -1 未知

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_outgoing_guid);
        initialView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The query runs again whenever the state is 0 or -1, so a paper agreement signed while
        // the user was away is picked up on return. Once the state is 1, this instance makes no
        // further paper-agreement requests.
        if (userSignedState != 1) doCheckProtocol();
    }

    private void initialView() {
        //top bar
        Log.i(TAG, "intial topbar & viewcontent");
        inittopview();
        setTitleText("志愿助残");

        //integal view
        gridview = (GridView) findViewById(R.id.gvPolicyCases);
        // The from keys "picture" and "title" must match the map keys written by getApplyData;
        // they bind to ItemImage and ItemText in each grid cell.
        SimpleAdapter saImageItems = new SimpleAdapter(this,
                getApplyData(itemIconIds, itemNames),
                R.layout.item_policy,
                new String[]{"picture", "title"},
                new int[]{R.id.ItemImage, R.id.ItemText});
        gridview.setAdapter(saImageItems);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                // Only the first cell has an action; the second cell and any other position fall
                // through and do nothing. The app agreement is queried only after
                // checkUserProtocol confirms the paper agreement.
                switch (position) {
                    case 0:
                        if (checkUserProtocol()) {
                            doCheckAppProtocol();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds one map per name; index 0, for example, becomes {picture: date_order, title: the
     * first name}. The loop length comes from itemNames.length, not from the icon array.
     */
    private List<Map<String, Object>> getApplyData(int[] itemIcons, String[] itemNames) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < itemNames.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("picture", itemIcons[i]);
            map.put("title", itemNames[i]);
            list.add(map);
        }
        return list;
    }

    /**
     * Reads a locally stored agreement flag instead of asking the server. If the flag is not set,
     * it opens the agreement page and finishes this activity.
     */
    private void checkUserProtocolOLd(){
        PreferenceHelper prefer = ((SunHomeApplication)getApplication()).getAppPreferenceHelper();
        boolean userChecked = prefer.getUserProtocolChecked();

        Log.w(TAG, "checkUserProtocol:" + userChecked);
        if (!userChecked) {
            Intent intent = new Intent(this, ZhuCanProtocolActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Finishing here means Back from the agreement page does not land on this grid.
     */
    private void gotoUserProtocol(){
        Intent intent = new Intent(this, ZhuCanProtocolActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike gotoUserProtocol, this keeps the grid on the back stack, so Back returns here.
     */
    private void gotoOrderList(){
        Intent intent = new Intent(this, ZhuCanOrderListActivity.class);
        startActivity(intent);
    }


    //用户书面协议检查
    private boolean checkUserProtocol(){
        boolean signed = true;

        if (userSignedState == -1){
            showNotifyMessage("书面协议状态未知","没有获得您书面用户使用协议的签署状态！");
            doCheckProtocol();
        }
        if (userSignedState == 0) {
            showNotifyMessage("书面协议未签署","您尚未签署书面用户使用协议！");
        }

        return (userSignedState != 1)? false : signed;
    }

    private void doCheckProtocol(){
        //prepare for request
        String reqUrl = getProtocolUrl();

        //start request.
        showLoadingDlg();
        Log.i(TAG, "check user protocol with url:"+reqUrl);

        GsonRequest<checkResponse> checkRequest = new GsonRequest<>(Request.Method.GET,
                reqUrl,
                checkResponse.class,
                "",
                new Response.Listener<checkResponse>() {
                    @Override
                    public void onResponse(checkResponse response) {
                        Log.i(TAG, "response:"+response);
                        closeLoadingDlg();
                        // Both ret 1 and data 1 are needed. Any other combination, including a ret
                        // other than 1, is treated as unsigned and shows the warning dialog.
                        if (response.ret == 1 && response.data == 1) {
                            userSignedState = 1;
                        }else{
                            userSignedState = 0;
                            showWaringDialog(MyZhuCanActivity.this, "您的书面《用户协议》尚未签署");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDlg();
                        // The state is reset to unknown rather than unsigned. The next tap then
                        // shows the "unknown" notice and retries, and onResume retries too.
                        userSignedState = -1;
                        showNotifyMessage("请求失败!", "无法获得您的《用户协议》签署状态！");
                    }
                });

        VolleyHelper.getInstance(this).getAPIRequestQueue().add(checkRequest);
    }

    private String getProtocolUrl(){
        String urlString = WorldData.BaseHttp2 + "VolunteerMgrAction!queryCustomerPaperAgree.action";
        String authMark = UserInfoUtil.getCurUserAuthMark(this);
        int customerId = UserInfoUtil.getCurUserCustomerId(this);

        // Example: authMark "abc" and customerId 12 give
        // "<base>VolunteerMgrAction!queryCustomerPaperAgree.action?authMark=abc&customer_id=12".
        String url =String.format("%s?authMark=%s&customer_id=%d", urlString, authMark, customerId);
        return url;
    }

    private void doCheckAppProtocol(){
        //prepare for request
        String reqUrl = getAppProtoclUrl();

        //start request.
        showLoadingDlg();
        Log.i(TAG, "check app protocol with url:"+reqUrl);

        GsonRequest<checkResponse> checkRequest = new GsonRequest<checkResponse>(Request.Method.GET,
                reqUrl,
                checkResponse.class,
                "",
                new Response.Listener<checkResponse>() {
                    @Override
                    public void onResponse(checkResponse response) {
                        Log.i(TAG, "response:"+response);
                        closeLoadingDlg();
                        // If the app agreement is signed, the order list opens and this grid stays
                        // on the back stack. Any other reply opens the agreement page and finishes
                        // this activity.
                        if (response.ret == 1 && response.data == 1) {
                            gotoOrderList();
                        }else{
                            gotoUserProtocol();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure changes no state and triggers no navigation, so the user stays
                        // on the grid and can tap again.
                        closeLoadingDlg();
                       showNotifyMessage("请求失败!", "无法获得您电子协议的签署状态！");
                    }
                });

        VolleyHelper.getInstance(this).getAPIRequestQueue().add(checkRequest);
    }

    private String getAppProtoclUrl(){
        String urlString = WorldData.BaseHttp2 + "VolunteerMgrAction!queryCustomerAppAgree.action";
        String authMark = UserInfoUtil.getCurUserAuthMark(this);
        int customerId = UserInfoUtil.getCurUserCustomerId(this);

        String url =String.format("%s?authMark=%s&customer_id=%d", urlString, authMark, customerId);
        return url;
    }

//
//  data type define
//
    public class checkResponse{
        public int ret;
        public int data;  //0 未签 1 已签
        public String desc;
    }
}
