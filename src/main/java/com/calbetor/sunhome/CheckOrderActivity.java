/*
 * Shows a booking for the user to confirm and sends it to the server. The booking is read from the
 * shared sunHomeApplication.orderInfo and selectCells. Each resume queries coupons for the chosen
 * slots and the customer's stair-climber application status. A successful coupon reply fills the
 * vendor and time views and then loads the customer's addresses; if there are none, a default
 * address is created from the profile and onResume is run again. Async callbacks write couponflag,
 * couponGrantIdList and AidsApply, and the submit handler reads them to decide whether to warn,
 * confirm or send. A successful submit opens OrderListActivity and finishes this screen.
 */
package com.calbetor.sunhome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.AidsAdpatEntity;
import com.calbetor.sunhome.entity.CustomerAddress;
import com.calbetor.sunhome.entity.CustomerAddressWrapper;
import com.calbetor.sunhome.tabactivity.OrderListActivity;
import com.calbetor.sunhome.utils.DateUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.Utils;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrderActivity extends BaseActivity {

    TextView mTvCustomerPhone = null;
    TextView mTvCustomerAddress = null;
    TextView mTvCustomerName = null;
    TextView mTvOrderVendorName = null;
    TextView mTvOrderVendorAddress = null;
    TextView mTvOrderDate = null;
    TextView mTvOrderWeek = null;
    TextView mTvOrderTime = null;
    TextView mTvOrderPrice = null;
    TextView mTvServiceType = null;
    LinearLayout mLlModifyAddress = null;
    TextView mTvTitle;
    TextView mTvRefresh;
    LinearLayout mLlCancel;
    Button mBtSubmitOrder;
    String addressurl;
    /**
     * Replaced by the server's list on each successful getDefaultAddress reply; the first entry
     * becomes the default receiver when none is chosen yet.
     */
    List<CustomerAddress> mListCustomerAddress = new ArrayList<CustomerAddress>();
    final String TAG = "CheckOrderActivity";

    private RequestQueue mQueue;

    Button mBtAddAddress = null;
    ImageView mIvServiceType = null;

    /**
     * couponflag counts selected slots that no coupon covers and that the user pays for. For
     * example, 3 selected slots and 2 returned coupons give 1. It is reset in onResume, set in
     * initCoupon, and read by the submit handler and alerDialog.
     */
    int supId,  serviceListId, detailId, customerId, typeId, custAreaId,couponflag;
    /**
     * AidsApply starts as "0". checkAidsApply sets it to the first record's applyStatus, or to
     * "-1" when there are no records. Unless HomeActivity_Cx.isQuery is set, only "1" lets the
     * submit button go on.
     */
    String authMark,AidsApply = "0";
    ListView timeList;
    /**
     * Each map needs an "id" and "startTime"/"endTime" strings holding a date and a time separated
     * by a space. The ids are joined for the coupon query and the booking, and TimeAdapter shows
     * one row per entry.
     */
    List<Map<String, Object>> selectCells;
    private RadioButton mobile_service, video_service;
    /**
     * A value of 1 preselects video service and 2 preselects on-site service; any other value
     * leaves the radio buttons as the layout sets them.
     */
    private int mserviceType;
    protected int orderId;
    String couponGrantId;
    List<Integer> detailIdList = new ArrayList<Integer>();
    List<String> couponGrantIdList = new ArrayList<String>();
    Map<String, Integer> mIconMap = new HashMap<String, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initTopView and initView look up their views.
        setContentView(R.layout.activity_checkorder);

        mIconMap.put("培训服务", R.drawable.order_icon7);
        mIconMap.put("其他", R.drawable.order_icon8);
        mIconMap.put("就业服务", R.drawable.order_icon6);
        mIconMap.put("爬楼机租用", R.drawable.order_icon5);
        mIconMap.put("健康咨询", R.drawable.order_icon4);
        mIconMap.put("法律咨询", R.drawable.order_icon3);
        mIconMap.put("心理咨询", R.drawable.order_icon2);
        mIconMap.put("康复训练", R.drawable.order_icon1);
        mIconMap.put("保险咨询", R.drawable.order_icon8);
        mIconMap.put("精神咨询", R.drawable.order_icon8);

        // initTopView must run before initView, because initView relabels mBtSubmitOrder, which is
        // looked up in initTopView.
        initTopView();
        // These ids and credentials are copied once here and copied again only for result codes
        // 101 and 102, so the later request URLs use these copies.
        supId = sunHomeApplication.orderInfo.getVendorId();
        typeId = sunHomeApplication.orderInfo.getServiceTypeId();
        serviceListId = sunHomeApplication.orderInfo.getVendorServiceListId();
        detailId = sunHomeApplication.orderInfo.getVendorSchedulingId();
        // The field holds the application's own list object, so later changes to that list show in
        // the counts and rows here.
        selectCells=sunHomeApplication.selectCells;
        customerId = UserInfoUtil.getCurUserCustomerId(this);
        authMark = UserInfoUtil.getCurUserAuthMark(this);
        mserviceType = sunHomeApplication.orderInfo.getServiceType();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With couponflag at 0, a submit tap made before the coupon reply arrives skips the
        // self-pay confirmation.
        couponflag = 0;
        // The list is cleared before each lookup, so only grant ids from this resume are sent on
        // submit.
        couponGrantIdList.clear();
        String couponurl;
        // A query-service booking sends its single arrangement id. Otherwise every selected cell's
        // id is sent, joined with commas.
        if (HomeActivity_Cx.isQueryServicy) {
            couponurl = WorldData.BaseHttp+"/MyService/qryCouponsByCustIdAndSrvId?";
            couponurl += "authMark="+authMark+"&customerId="+customerId+"&serviceId="+serviceListId+"&arrangeId="+detailId;
            Log.i("sunhome", "the couponurl is " + couponurl);
            initCoupon(couponurl);
        } else {
            String detailIds = "";
            // The ids are joined with no trailing comma; ids 11, 12 and 13 give "11,12,13".
            for (int i = 0; i < selectCells.size(); i++) {
                if (i == 0) {
                    detailIds += selectCells.get(i).get("id");
                } else {
                    detailIds += "," + selectCells.get(i).get("id");
                }
            }

            couponurl = WorldData.BaseHttp+"/MyService/qryCouponsByCustIdAndSrvId?";
            couponurl += "authMark="+authMark+"&customerId="+customerId+"&serviceId="+serviceListId+"&arrangeId="+detailIds;
            Log.i("sunhome", "the couponurl is " + couponurl);
            initCoupon(couponurl);
        }
        // This runs alongside the coupon request, so until its reply arrives AidsApply keeps its
        // earlier value.
        checkAidsApply();
    }

    private void initCoupon(String url) {
        // The first call builds the request queue in mQueue; later calls reuse it.
        if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The reply carries ret, desc with the payable amount in cents, and a
                            // data array with one coupon object per covered slot.
                            int ret = response.getInt("ret");
                            String desc = response.getString("desc");
                            Log.i("sunhome", "the initCoupon response is " + response);
                            Log.i("sunhome", "the ret is " + ret);

                            // The price, coupon ids and order views are filled only when checkRet
                            // accepts ret; otherwise the screen keeps its empty views.
                            if (checkRet(ret, CheckOrderActivity.this)) {
                                // desc is converted from cents to a two-decimal yuan string, so
                                // "2550" shows as 25.50.
                                String payPrice = changeFee(desc);
                                JSONArray jsonarray = response.getJSONArray("data");
                                if (jsonarray == null || jsonarray.length() < 1) {
                                    // With no coupons, every selected slot is self-paid.
                                    couponflag = selectCells.size();
                                    mTvOrderPrice.setText("应付金额  ￥" + payPrice);
                                } else {
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                                        // These ids are appended to the booking URL by sumitOrder.
                                        couponGrantIdList.add(jsonobject.getString("couponGrantId"));
                                    }
                                    // When every slot has a coupon this reaches 0, and the submit
                                    // tap then books without the self-pay dialog.
                                    couponflag = selectCells.size() - jsonarray.length();
                                    mTvOrderPrice.setText("应付金额  ￥" + payPrice + "(已使用政府补贴券)");
                                }
                                // Vendor details, the time list and the address query all wait on
                                // a successful coupon reply.
                                initData();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("sunhome", "login" + e.getMessage());
                            showWarningDialog(CheckOrderActivity.this);
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("sunhome", "login" + error.getMessage(), error);
                showWarningDialog(CheckOrderActivity.this);
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    private void initView() {
        Log.i("sunhome", "initView");
        mIvServiceType = (ImageView) findViewById(R.id.iv_order_service_type);
        String s = sunHomeApplication.orderInfo.getServiceTypeName();
        Log.i("sunhome", "the servicetype is " + s);
        // The icon is chosen from the service type id through BaseActivity.getIconRes; the name is
        // only logged.
        mIvServiceType.setBackgroundResource(BaseActivity.getIconRes(sunHomeApplication.orderInfo.getServiceTypeId()));

        mTvCustomerPhone = (TextView) findViewById(R.id.tv_customer_phone);
        mTvCustomerAddress = (TextView) findViewById(R.id.tv_customer_address);

        mTvCustomerName = (TextView) findViewById(R.id.tv_customer_name);
        mTvOrderVendorName = (TextView) findViewById(R.id.tv_order_vendor_name);
        mTvOrderVendorAddress = (TextView) findViewById(R.id.tv_order_vendor_address);
        mTvOrderDate = (TextView) findViewById(R.id.tv_order_date);
        mTvOrderWeek = (TextView) findViewById(R.id.tv_order_week);
        mTvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        mTvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
        mTvServiceType = (TextView) findViewById(R.id.tv_order_servic_type);
        mobile_service = (RadioButton) findViewById(R.id.mobile_service);
        video_service = (RadioButton) findViewById(R.id.video_service);

        //视频预约时选中视频服务，服务类型为178时不显示上门服务
        if (mserviceType == 1) {
            mobile_service.setChecked(false);
            video_service.setChecked(true);
            if (sunHomeApplication.orderInfo.getServiceTypeId() == 178){
                mobile_service.setVisibility(View.GONE);
            }
        } else if (mserviceType == 2) {
            mobile_service.setChecked(true);
            video_service.setChecked(false);
        }

        timeList = (ListView) findViewById(R.id.time_list);
        //如果不是时间段服务
        if (sunHomeApplication.orderInfo.getIsSchedule()==0){
            mTvOrderDate.setVisibility(View.GONE);
            mTvOrderWeek.setVisibility(View.GONE);
            mTvOrderTime.setVisibility(View.GONE);
            mTvOrderPrice.setVisibility(View.GONE);
            mBtSubmitOrder.setText("确认");
        }
        mBtAddAddress = (Button) findViewById(R.id.bt_add_address);
        mBtAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itent = new Intent();
                itent.setClassName(CheckOrderActivity.this, "com.calbetor.sunhome.AddAddressActivity");
                // The request codes 120 and 230 are not checked; onActivityResult branches on the
                // result code the child activity returns.
                startActivityForResult(itent, 120);
            }
        });
        mLlModifyAddress = (LinearLayout) findViewById(R.id.ll_modify_customer_address);
        mLlModifyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itent = new Intent();
                itent.setClassName(CheckOrderActivity.this, "com.calbetor.sunhome.CustomerAddressActivity");
                Log.i("sunhome", "aaaaaaaaa");
                startActivityForResult(itent, 230);
            }
        });
    }

    private void initData() {
        Log.i("sunhome", "initData");

        mTvOrderVendorName.setText(sunHomeApplication.orderInfo.getVendorName());
        mTvOrderVendorAddress.setText(sunHomeApplication.orderInfo.getVendorAddress());
        String date = " " + sunHomeApplication.orderInfo.getDate();
        Log.i("sunhome", "the data is " + date);

        // Scheduled orders hide the single time row and list every selected slot through
        // TimeAdapter instead.
        if (sunHomeApplication.orderInfo.getIsSchedule()==1) {
            ((LinearLayout)findViewById(R.id.ll_time)).setVisibility(View.GONE);
            timeList.setVisibility(View.VISIBLE);
            TimeAdapter adapter = new TimeAdapter(this);
            timeList.setAdapter(adapter);
        }
        mTvServiceType.setText(sunHomeApplication.orderInfo.getServiceTypeName());
        // The URL is kept in a field so the refresh button can repeat the same address query.
        addressurl = WorldData.BaseHttp + "/MyService/qryCustomerArea?authMark=" + authMark + "&customerId=" + customerId;
        Log.i("sunhome", "the url is " + addressurl);
        getDefaultAddress(addressurl);
    }


    private void getDefaultAddress(String url) {
        // The loading dialog is dismissed in both the success and error listeners.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在努力加载中");

        GsonRequest<CustomerAddressWrapper> customerAddressWrapperQuest = new GsonRequest<CustomerAddressWrapper>(Request.Method.GET,
                url, CustomerAddressWrapper.class, "", new Response.Listener<CustomerAddressWrapper>() {
            @Override
            public void onResponse(CustomerAddressWrapper customerAddressWrapper) {
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.i("sunhome", "onResponse");
                Log.i("sunhome", "ret:" + customerAddressWrapper.getRet());
                Log.i("sunhome", "desc:" + customerAddressWrapper.getDesc());
                int ret = customerAddressWrapper.getRet();
                if (checkRet(ret, CheckOrderActivity.this)) {
                    // The wrapper's list replaces the field, so getData must return a non-null
                    // list for the size check below.
                    mListCustomerAddress = customerAddressWrapper.getData();
                    Log.i("sunhome", "the size is " + mListCustomerAddress.size());
                    // Having at least one address reveals the submit and modify controls. An empty
                    // list triggers addCustomerArea, which creates one and loops back through
                    // onResume.
                    if (mListCustomerAddress.size() > 0) {
                        Log.i("sunhomme", "the address is " + mListCustomerAddress.get(0).getDetailAddress());
                        mBtSubmitOrder.setVisibility(View.VISIBLE);
                        mLlModifyAddress.setVisibility(View.VISIBLE);

                        // The first address fills orderInfo only when no receiver address has been
                        // chosen, so an address already picked elsewhere is kept and just shown.
                        if (sunHomeApplication.orderInfo.getReceiverAddress() == null||sunHomeApplication.orderInfo.getReceiverAddress().equals("")) {
                            sunHomeApplication.orderInfo.setReceiverAddressId(mListCustomerAddress.get(0).getId());
                            sunHomeApplication.orderInfo.setReceiverName(mListCustomerAddress.get(0).getReceiverName());
                            sunHomeApplication.orderInfo.setReceiverPhone(mListCustomerAddress.get(0).getPhoneNumber());
                            sunHomeApplication.orderInfo.setReceiverAddress(mListCustomerAddress.get(0).getDetailAddress());
                            sunHomeApplication.orderInfo.setReceiverLat(mListCustomerAddress.get(0).getLat());
                            sunHomeApplication.orderInfo.setReceiverLng(mListCustomerAddress.get(0).getLng());
                            mTvCustomerName.setText(sunHomeApplication.orderInfo.getReceiverName());
                            mTvCustomerPhone.setText(sunHomeApplication.orderInfo.getReceiverPhone());
                            mTvCustomerAddress.setText(sunHomeApplication.orderInfo.getReceiverAddress());
                        } else {
                            mTvCustomerName.setText(sunHomeApplication.orderInfo.getReceiverName());
                            mTvCustomerPhone.setText(sunHomeApplication.orderInfo.getReceiverPhone());
                            mTvCustomerAddress.setText(sunHomeApplication.orderInfo.getReceiverAddress());
                        }
                    } else {
                        addCustomerArea();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("sunhome",
                        "onResponse" + error);
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(CheckOrderActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
                showWarningDialog(CheckOrderActivity.this);
            }
        });
        // The request carries TAG so it can be found by that tag in VolleyHelper's shared API
        // queue.
        customerAddressWrapperQuest.setTag(TAG);
        VolleyHelper.getInstance(getApplicationContext())
                .getAPIRequestQueue().add(customerAddressWrapperQuest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("devtest", "the resultCode  " + resultCode);
        // The codes come from child activities. 25 brings a new address in extras, 23 means the
        // chosen address was already written into orderInfo, and 101 and 102 mean the order itself
        // changed.
        switch (resultCode) {
            case 25:
                mBtAddAddress.setVisibility(View.GONE);
                mLlModifyAddress.setVisibility(View.VISIBLE);
                mBtSubmitOrder.setVisibility(View.VISIBLE);
                // Only the views and custAreaId are updated from the extras; orderInfo is not
                // changed in this branch.
                custAreaId = data.getExtras().getInt("custAreaId");
                String community = data.getExtras().getString("community");
                String detail = data.getExtras().getString("detail");
                String name = data.getExtras().getString("name");
                String phone = data.getExtras().getString("phone");
                mTvCustomerName.setText(name);
                mTvCustomerPhone.setText(phone);
                // Community and detail text are joined with no separator.
                mTvCustomerAddress.setText(community + detail);
                break;
            case 23:
                Log.i("devtest", "the resultCode 23");
                mTvCustomerName.setText(sunHomeApplication.orderInfo.getReceiverName());
                mTvCustomerPhone.setText(sunHomeApplication.orderInfo.getReceiverPhone());
                mTvCustomerAddress.setText(sunHomeApplication.orderInfo.getReceiverAddress());
                break;
            case 101:
                Log.i("sunhome", "the resultCode 101");
                // Reloads the order ids and credentials, then redraws the order and queries
                // addresses again. Android then calls onResume, which repeats the coupon query
                // with these ids.
                supId = sunHomeApplication.orderInfo.getVendorId();
                typeId = sunHomeApplication.orderInfo.getServiceTypeId();
                serviceListId = sunHomeApplication.orderInfo.getVendorServiceListId();
                detailId = sunHomeApplication.orderInfo.getVendorSchedulingId();
                customerId = UserInfoUtil.getCurUserCustomerId(this);
                authMark = UserInfoUtil.getCurUserAuthMark(this);
                Log.i("sunhome", "cccccc");
                initData();
                break;
            case 102:
                Log.i("sunhome", "the resultCode 102");
                supId = sunHomeApplication.orderInfo.getVendorId();
                typeId = sunHomeApplication.orderInfo.getServiceTypeId();
                serviceListId = sunHomeApplication.orderInfo.getVendorServiceListId();
                detailId = sunHomeApplication.orderInfo.getVendorSchedulingId();
                customerId = UserInfoUtil.getCurUserCustomerId(this);
                authMark = UserInfoUtil.getCurUserAuthMark(this);
                Log.i("sunhome", "dddddd");
                initData();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The title, refresh row, refresh text and submit button share mOnClickListener, but its
     * switch acts only on the submit button and refresh text ids.
     */
    private void initTopView() {
        inittopview();
        setLlBackVisibility(true);

        mTvTitle = (TextView) findViewById(R.id.tv_top_title);
        mTvTitle.setText("确定订单");
        mTvTitle.setOnClickListener(mOnClickListener);

        mLlCancel = (LinearLayout) findViewById(R.id.ll_refresh);

        mLlCancel.setOnClickListener(mOnClickListener);
        mTvRefresh = (TextView) findViewById(R.id.tv_refresh);
        mTvRefresh.setText("刷新");
        mTvRefresh.setOnClickListener(mOnClickListener);

        mBtSubmitOrder = (Button) findViewById(R.id.bt_submitOrder);
        mBtSubmitOrder.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void addCustomerArea() {
        // If encoding fails, the name and address stay empty strings and are still sent.
        String mCustomerNameUTF8 = "";
        String mAddressUTF8 = "";
        try {
            String custName = UserInfoUtil.getCurUserName(this);//获取当前登录客户的名字
            String custAddress = UserInfoUtil.getCurUserContactAddress(this);//获取当前登录客户的联系地址
            mCustomerNameUTF8 = URLEncoder.encode(custName, "UTF-8");
            mAddressUTF8 = URLEncoder.encode(custAddress, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String mobilePhone = UserInfoUtil.getCurUserMobliePhone(this);

        String url = WorldData.BaseHttp+"/MyService/addCustomerArea?authMark=";
        // The coordinates are sent as 0 because the profile address has none.
        url += authMark+"&customerId="+customerId+"&customerName="+mCustomerNameUTF8+"&phoneNumber="+mobilePhone+"&detailAddress="+mAddressUTF8+
               "&lng=0" +
               "&lat=0";
        // Spaces are stripped from the whole URL; the encoded name and address already carry
        // spaces as "+", so this changes only the raw parts such as the phone number.
        url = url.replace(" ", "");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int ret = response.getInt("ret");
                            // A ret of -1 goes to the three-argument checkRet along with the
                            // server's desc; other codes use the two-argument form.
                            if (ret==-1) {
                                String desc = response.getString("desc");
                                if (!checkRet(ret, CheckOrderActivity.this, desc)) {
                                    return;
                                }
                            } else if (!checkRet(ret, CheckOrderActivity.this)) {
                                return;
                            }
                            // Calling onResume runs the coupon and status queries again, which
                            // leads back through initData to fetch the now non-empty address list.
                            onResume();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showWarningDialog(CheckOrderActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("sunhome", "login" + error.getMessage(), error);
                showWarningDialog(CheckOrderActivity.this);
            }
        });
        // mQueue is already built here, because this path starts from a reply to initCoupon, which
        // creates the queue.
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Reads the customer's stair-climber application status from the first record of page 1. The
     * submit button checks this value unless HomeActivity_Cx.isQuery is set.
     */
    private void checkAidsApply(){
        String mCustomerNameUTF8 = "";
        try {
            String custName = UserInfoUtil.getCurUserName(this);//获取当前登录的昵称
            mCustomerNameUTF8 = URLEncoder.encode(custName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Only page 1 with up to 10 records is requested, and only its first record is read.
        String url = WorldData.BaseHttp+"/MyService/queryAidsApply?authMark=";
        url += authMark+"&customerId="+customerId+"&customerName="+mCustomerNameUTF8+
                "&pageSize=10&pageNum=1";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int ret = response.getInt("ret");
                            // A ret other than 0 leaves AidsApply unchanged.
                            if (ret == 0) {
                                JSONArray array = (JSONArray)response.get("data");
                                if (array!=null&&array.length()>0) {
                                    JSONObject aids = (JSONObject) array.get(0);
                                    AidsApply = aids.getString("applyStatus");
                                }
                                else {
                                    AidsApply = "-1";
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showWarningDialog(CheckOrderActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("sunhome", "login" + error.getMessage(), error);
                showWarningDialog(CheckOrderActivity.this);
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Sends the booking. The button is made unclickable until a reply or a network failure
     * arrives, so the user can retry after an error.
     */
    private void sumitOrder() {
        // The receiver address comes from orderInfo, which getDefaultAddress or the address picker
        // fills. This branch shows a toast and leaves the button clickable.
        if (sunHomeApplication.orderInfo.getReceiverAddress().equals("")) {
            Toast.makeText(this, "为保证及时服务，服务地址不可以为空。", Toast.LENGTH_LONG).show();
        } else {
        mBtSubmitOrder.setClickable(false);
            custAreaId = sunHomeApplication.orderInfo.getReceiverAddressId();

            String url = WorldData.BaseHttp+"/MyService/orderBookingApeal?";
            // Slot ids are chosen the same way as in onResume: one arrangement id for a
            // query-service booking, otherwise the comma-joined selected ids.
            if (HomeActivity_Cx.isQueryServicy)
                url += "authMark="+authMark+"&customerId="+customerId+"&groupId=3"+"&typeId="+typeId+"&detailId="+detailId+"&custAreaId="+custAreaId+"&serviceListId="+sunHomeApplication.orderInfo.getVendorServiceListId();
            else {
                String detailIds = "";
                for (int i=0; i<selectCells.size(); i++) {
                    if (i==0) {
                        detailIds += selectCells.get(i).get("id");
                    } else {
                        detailIds += "," + selectCells.get(i).get("id");
                    }
                }
                url += "authMark="+authMark+"&customerId="+customerId+"&groupId=3"+"&typeId="+typeId+"&detailId="+detailIds+"&custAreaId="+custAreaId+"&serviceListId="+sunHomeApplication.orderInfo.getVendorServiceListId();

            }

            // Coupon grant ids from the last coupon reply are sent as one comma-separated
            // parameter, for example ids A and B give "&couponGrantId=A,B"; the parameter is left
            // out when there are none.
            if (couponGrantIdList != null && couponGrantIdList.size() > 0) {
                url += "&couponGrantId=";
                for (int i = 0; i < couponGrantIdList.size(); i ++) {
                    if (i==0) {
                        url += couponGrantIdList.get(0);
                    } else {
                        url += "," + couponGrantIdList.get(i);
                    }
                }
            }
            //判断是pad还是手机
            String comefrom;
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The comefrom value is "6" on a tablet and "3" on a phone, as decided by Utils.isPad
            // from the window manager.
            if (Utils.isPad(wm)){
                comefrom = "6";
            }else {
                comefrom = "3";
            }
            // serviceWay is 0 when on-site service is checked; otherwise, with video checked or
            // neither checked, it is 2.
            url += "&serviceWay="+(mobile_service.isChecked() ? 0 : 2)+"&comefrom="+comefrom;
            Log.i("sunhome", "the url is " + url);
            if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
            GsonRequest<ResultEntity> jsonObjectRequest = new GsonRequest<ResultEntity>(Request.Method.GET, url,
                    ResultEntity.class, "cookie-token", new Response.Listener<ResultEntity>() {
                @Override
                public void onResponse(ResultEntity response) {
                    try {
                        int ret = response.ret;
                        Log.i("sunhome", "the ret is " + ret);

                        // The button is re-enabled before checkRet, so a reply the server rejects
                        // still allows another try.
                        mBtSubmitOrder.setClickable(true);
                        if (checkRet(ret, CheckOrderActivity.this)) {
                            Log.i("sunhome", "the orderId is " + orderId);
                            // A partly successful booking shows desc in a dialog and moves to the
                            // order list only after confirmation. Any other accepted reply shows
                            // desc as a toast and moves on at once; both paths finish this screen.
                            if (response.desc.contains("预约部分成功"))
                            {
                                AlertDialog.Builder ab = new AlertDialog.Builder(CheckOrderActivity.this);
                                String dialog = response.desc;
                                ab.setMessage(dialog);
                                ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent orderIntent = new Intent();
                                        orderIntent.setClass(getApplicationContext(), OrderListActivity.class);
                                        startActivity(orderIntent);
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                Dialog dlg = ab.create();
                                dlg.show();
                            }
                            else {
                                Toast.makeText(CheckOrderActivity.this, response.desc, Toast.LENGTH_LONG).show();
                                Intent orderIntent = new Intent();
                                orderIntent.setClass(getApplicationContext(), OrderListActivity.class);
                                startActivity(orderIntent);
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showWarningDialog(CheckOrderActivity.this);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mBtSubmitOrder.setClickable(true);
                    Log.e("sunhome", "login" + error.getMessage(), error);
                    showWarningDialog(CheckOrderActivity.this);
                }
            });
            mQueue.add(jsonObjectRequest);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_submitOrder:
                    // Unless isQuery is set, booking requires AidsApply to be "1". A "-1" asks the
                    // user to apply first, and any other value, including the initial "0", reports
                    // the application as pending.
                    if (!HomeActivity_Cx.isQuery && !AidsApply.equals("1")){
                        if (AidsApply.equals("-1")){
                            Toast.makeText(CheckOrderActivity.this,"请申请爬楼机资格后再行预约。",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(CheckOrderActivity.this, "亲，您已提交申请，请到我的事务中查询爬楼机资格申请进度。", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // When some slots are self-paid and isQuery is not set, services whose
                        // type name contains "咨询" still book at once; all other services first
                        // show the self-pay count in alerDialog.
                        if (couponflag != 0 && !HomeActivity_Cx.isQuery) {
                            if (sunHomeApplication.orderInfo.getServiceTypeName().contains("咨询")) {
                                sumitOrder();
                            } else {
                                alerDialog();
                            }
                        } else {
                            sumitOrder();
                        }
                    }
                    break;
                case R.id.tv_refresh:
                    Log.i("sunhome", "the url is " + addressurl);
                    // Repeats the last address query, updating the views and, when orderInfo has
                    // no receiver yet, the default receiver.
                    getDefaultAddress(addressurl);
                    break;
            }
        }
    };

    /**
     * Asks the user to confirm booking while couponflag slots are self-paid; confirming calls
     * sumitOrder and cancelling only closes the dialog.
     */
    public void alerDialog() {
        AlertDialog.Builder ab = new AlertDialog.Builder(CheckOrderActivity.this);
        String dialog = "尊敬的用户，您的优惠券已经使用完，其中"+couponflag+"次需要自费，是否预约？";
        ab.setMessage(dialog);
        ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sumitOrder();
            }
        });
        ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        Dialog dlg = ab.create();
        dlg.show();
    }

    public String changeFee(String FEE) {
        // FEE must parse as a number; a non-numeric string makes Double.parseDouble throw.
        Double fee = Double.parseDouble(FEE);
        fee = fee/100;
        // The pattern keeps at least one integer digit and exactly two decimals, so "5" cents
        // becomes "0.05" and "123456" becomes "1234.56".
        String parten = "#0.00";
        DecimalFormat decimal = new DecimalFormat(parten);
        return decimal.format(fee);
    }

    public class AidsAdpatListEntity {
        public int ret;
        public List<AidsAdpatEntity> data;
    }

    /**
     * sumitOrder has GsonRequest parse the booking reply into this class; only ret and desc are
     * read.
     */
    public class ResultEntity {
        public int ret;
        public String desc;
    }

    public class DataEntity {
        public int orderId;
    }

    /**
     * Supplies one row per selected slot to timeList, reading straight from selectCells at each
     * call.
     */
    public class TimeAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public TimeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return selectCells.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is given, and a ViewHolder is
            // cached in its tag so later binds skip the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_ordertime, null);
                holder = new ViewHolder();
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_order_date);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_order_time);
                holder.tv_week = (TextView) convertView.findViewById(R.id.tv_order_week);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Log.i("zzzz", "startTime:" + ((String) selectCells.get(position).get("startTime")).split(" ")[0]);
            // The part before the first space of startTime is shown as the date, so each value
            // must contain a space or the [1] lookups below throw.
            holder.tv_date.setText(((String) selectCells.get(position).get("startTime")).split(" ")[0]);
            // The time range is built from the time parts of startTime and endTime joined with
            // "-".
            holder.tv_time.setText(((String) selectCells.get(position).get("startTime")).split(" ")[1] + "-" + ((String) selectCells.get(position).get("endTime")).split(" ")[1]);
            // The weekday comes from DateUtil.getWeek applied to the date part of startTime.
            holder.tv_week.setText(DateUtil.getWeek(((String) selectCells.get(position).get("startTime")).split(" ")[0]));

            return convertView;

        }

        /**
         * Holds a row's three text views so they are found once per inflated view.
         */
        public class ViewHolder {
            public TextView tv_date;
            public TextView tv_time;
            public TextView tv_week;
        }
    }
}
