/*
 * Shows a map of volunteers near the user and lets the user start a new order from it. onStart
 * centres the map on coordinates kept by the application, or on a fixed default, and then asks for
 * the current location. Each location update places the user marker and queries the server for
 * volunteers around mLatitude/mLongitude. Returned positions are drawn as markers, and their count
 * is written to the title and the map's accessibility text. Both buttons open
 * ZhuCanNewOrderActivity with a different "type" extra. Whatever that screen returns, this one
 * forwards the data and finishes.
 */
package com.calbetor.sunhome.Activity.OutGoing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.calbetor.sunhome.Activity.BaseMapActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.VolunteerByLoc;
import com.calbetor.sunhome.entity.VolunteerByLoc.VolunteerByLocRnt;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.util.ArrayList;
import java.util.List;

public class ZhuCanVolunteerMap extends BaseMapActivity {
    private static final String TAG = "ZhuCanVolunteerMap";
    /**
     * Sent as the "type" extra: "1" for an immediate order, "2" for a booked one.
     */
    private static final String ORDER_TYPE_NOW = "1";
    private static final String ORDER_TYPE_BOOK = "2";

     TextView  mTitleTip;
    Button mBtnActionOrder;
    Button mBtnActionNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_volunteer_maps);
        initialView();
    }
    @Override
    protected void onStart() {
        super.onStart();

        // A zero in either coordinate is treated as no stored location, so the fixed default
        // centre is used instead.
        if(sunHomeApplication.mLatitude!=0&&sunHomeApplication.mLongitude!=0){
            setMapCenterPt(sunHomeApplication.mLatitude, sunHomeApplication.mLongitude);
        }
        else{
            //默认地图中心
            setMapCenterPt(31.250609, 121.54705);
        }

        // Location fixes arrive through onMyLocationUpdated, which is what triggers the volunteer
        // query.
        this.gotoMyLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onMyLocationUpdated(BDLocation myLocation) {
        super.onMyLocationUpdated(myLocation);
        // Every location update redraws the user marker and sends a fresh volunteer request, so
        // repeated fixes each cost one network call.
        setMapMarkerPt(mLatitude, mLongitude, R.drawable.icon_mark_user);
        loadVolunteerData();
    }

    private void initialView() {

        this.inittopview();
        setTitleText("附近志愿者");

        mTitleTip = (TextView) findViewById(R.id.tv_title);
        // Kept hidden, but displayVolNums still writes the count into it.
        mTitleTip.setVisibility(View.GONE);

        super.initMap();

        mBtnActionOrder = (Button) findViewById(R.id.bt_action_order);
        mBtnActionNow = (Button) findViewById(R.id.bt_action_now);
        mBtnActionOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNewOrder(ORDER_TYPE_BOOK);
            }
        });
        // Content descriptions give accessibility services a spoken label for each button.
        mBtnActionOrder.setContentDescription("预约出发用于创建预约订单");

        // Initial focus goes to the immediate-order button.
        mBtnActionNow.requestFocus();

        mBtnActionNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNewOrder(ORDER_TYPE_NOW);
            }
        });
        mBtnActionNow.setContentDescription("现在出发用于创建实时订单");
    }

    private void doNewOrder(String orderType) {
        Intent intent = new Intent(ZhuCanVolunteerMap.this,ZhuCanNewOrderActivity.class);
        intent.putExtra("type",orderType);
        // Request code 1 matches the only case handled in onActivityResult.
        startActivityForResult(intent,1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // finish() runs for every request code, even when data is null. Returning from the order
        // screen therefore always closes the map, passing any returned data back with result code
        // 0.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    setResult(0, data);
                }
                break;
            default:
                break;
        }
        finish();
    }

    private void markVolunteerLocation(List<VolunteerByLoc> data) {
        // A null or empty list shows a count of 0 and draws no volunteer markers.
        if (data == null || data.size()==0) {
            displayVolNums(0);
            return;
        }
        displayVolNums(data.size());

        // One LatLng per volunteer, in list order. The user's own position is passed separately so
        // it gets a different icon.
        ArrayList<LatLng> LatDatas = new ArrayList<>(data.size());
        for (VolunteerByLoc loc : data) {
            LatLng newLat = new LatLng(loc.lat, loc.lng);
            LatDatas.add(newLat);
        }
        drawMapMarkerPts(LatDatas, new LatLng(mLatitude, mLongitude), R.drawable.icon_mark_volunteer, R.drawable.icon_mark_user);
    }

    private void displayVolNums(int size) {
        // For example, 3 volunteers gives "附近有3位志愿者". The same text is used for the tip, the map's
        // description and the title.
        String info=String.format("附近有%s位志愿者",size);
        mTitleTip.setText(info);
        mMapViewItem.setContentDescription(info);
        setTitleText(info);
    }

    private void loadVolunteerData(){
        // The loading dialog is closed in both the success and the error listener.
        showLoadingDlg();

        String reqUrl = getLoadDataUrl();
        Log.i(TAG, "get  Volunteer  data with url:" + reqUrl);

        GsonRequest<VolunteerByLocRnt>
                request = new GsonRequest<VolunteerByLocRnt>(
                Request.Method.GET, reqUrl, VolunteerByLocRnt.class,
                "",
                new Response.Listener<VolunteerByLocRnt>() {
                    @Override
                    public void onResponse(VolunteerByLocRnt response) {
                        Log.i(TAG, "response:" + response);
                        closeLoadingDlg();
                        // Only ret == 1 is treated as success; otherwise the server's description
                        // is shown.
                        if (response.ret == 1) {

                            markVolunteerLocation(response.data);

                        } else {
                            showNotifyMessage("请求失败！", response.getDesc());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDlg();
                Log.e(TAG, volleyError.getMessage(), volleyError);
                showNotifyMessage("请求失败!", "暂时无法获取志愿者位置");
            }
        });
        VolleyHelper.getInstance(this).getAPIRequestQueue().add(request);
    }

    private String getLoadDataUrl() {
        String authMark = UserInfoUtil.getCurUserAuthMark(this);
        int customerId = UserInfoUtil.getCurUserCustomerId(this);

        String baseUrl = WorldData.BaseHttp2 + "VolunteerMgrAction!queryVolunteerByLoc.action?customer_id=%s&authMark=%s&locLng=%s&locLat=%s";
        // Arguments follow the placeholder order: customer id, auth mark, then longitude before
        // latitude. For example, 42 with longitude 121.54705 and latitude 31.250609 gives
        // "customer_id=42&authMark=…&locLng=121.54705&locLat=31.250609".
        String reqUrl = String.format(baseUrl, customerId, authMark, mLongitude, mLatitude);
        return reqUrl;
    }
}
