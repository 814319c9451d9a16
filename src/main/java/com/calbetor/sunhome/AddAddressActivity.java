/*
 * Lets the user add a new delivery address, or edit or delete the one held in
 * sunHomeApplication.orderInfo, depending on the opType extra (0 add, 1 edit). On save, the input
 * is checked and the detail text is geocoded. Only a successful geocode reaches preDoAddress,
 * which builds the add or edit URL and hands it to doAddress. Delete goes straight to doAddress.
 * doAddress sends a Volley request and, on an accepted reply, writes add/edit results back into
 * orderInfo, sets a result code and finishes. Picking a point on the map screen fills the
 * community text and the coordinates through onActivityResult.
 */
package com.calbetor.sunhome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.WorldData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity {

    String authMask;
    int customerId;
    /**
     * Id of the address being edited or deleted; it is taken from orderInfo before edit and delete
     * requests and overwritten with the custAreaId the server returns.
     */
    int custAreaId;
    Button mBtAddAddress;
    Button mBtDelAddress;
    LinearLayout mLlCancel;
    TextView mTvCancel;
    LinearLayout mLlinputAddress;
    InputMethodManager inputMethodManager;
    TextView mTvTitle;
    TextView mTvCommunity;
    EditText mEtAddressDetail;
    /**
     * Coordinates sent with add/edit. The map screen's result sets them first, then a successful
     * geocode of the detail text replaces them before any request goes out.
     */
    double mLatitude = 0;
    double mLongitude = 0;
    String mAddress = "";
    String mDetailAddress = "";
    String mCustomerName = "";
    String mCustomerPhone = "";

    String mCommunity = "";
    EditText mEtCustomerName = null;
    EditText mEtCustomerPhone = null;
    Button mBtModifyAddress;
    Button mdeldelbutton;
    GeoCoder mGeoSearch;
    /**
     * checkCustomerName uses this as a plain set of characters, not as a regular expression;
     * because it also holds a space, a name containing a space is rejected.
     */
    String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？]";
    private static final String TAG = "AddAddressActivity";

    /**
     * 0 means add and 1 means edit, read from the launching intent. It decides prefilling, the
     * title, which save path the header button takes and whether preDoAddress calls the edit or
     * the add endpoint.
     */
    int opType = 0;

    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addaddress);
        // A missing extra counts as add (0).
        opType=getIntent().getIntExtra("opType", 0);
        customerId = UserInfoUtil.getCurUserCustomerId(this);
        authMask = UserInfoUtil.getCurUserAuthMark(this);
        initview();
        // Edit mode prefills from orderInfo. The stored receiver address, which an add/edit reply
        // joins from community and detail, goes whole into the detail field.
        if(opType==1) {
            mEtCustomerName.setText(sunHomeApplication.orderInfo.getReceiverName());
            mEtCustomerPhone.setText(sunHomeApplication.orderInfo.getReceiverPhone());
            mEtAddressDetail.setText(sunHomeApplication.orderInfo.getReceiverAddress());
            mBtAddAddress.setVisibility(View.GONE);
            mBtDelAddress.setVisibility(View.VISIBLE);
            mBtModifyAddress.setVisibility(View.VISIBLE);
        }
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_modify_address: {
                    modifyAddress();
                    break;
                }
                case R.id.bt_del_address:{
                    // Delete uses the id of the address currently in orderInfo, not anything typed
                    // on screen; doAddress handles the reply in case 0.
                    custAreaId = sunHomeApplication.orderInfo.getReceiverAddressId();
                    String url = WorldData.BaseHttp + "/MyService/delCustomerArea?";
                    url = url + "authMark=" + authMask + "&customerId=" + customerId +
                            "&custAreaId=" + custAreaId;
                    // the auth mark is kept out of the log
                    Log.i(TAG, "the url23 is " + WorldData.BaseHttp + "/MyService/delCustomerArea");
                    doAddress(url,0);
                    break;
                }
                case R.id.bt_addAddress: {
                    addAddress();
                    break;
                }
                // The keyboard is hidden before leaving; the map screen's reply arrives in
                // onActivityResult with result code 20.
                case R.id.ll_inputAddress:
                    inputMethodManager.hideSoftInputFromWindow(mTvCommunity.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    Intent it = new Intent();
                    it.setClassName(AddAddressActivity.this, "com.calbetor.sunhome.map.CustomerLocationActivity");
                    startActivityForResult(it, 50);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 添加地址
     */
    private void addAddress() {
        // Checks run in order and stop at the first failure: empty name, empty phone, then
        // forbidden characters in the name. Only input that passes all three goes on to geocoding.
        if (mEtCustomerName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(AddAddressActivity.this, "联系人为空，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (mEtCustomerPhone.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(AddAddressActivity.this, "联系电话为空，请重新输入", Toast.LENGTH_SHORT).show();
        }
        else {
            mCustomerName = mEtCustomerName.getText().toString();
            if(!checkCustomerName(mCustomerName)) {
                Toast.makeText(AddAddressActivity.this, "联系人含有非法字符，请重新输入", Toast.LENGTH_SHORT).show();
            } else {
                mCustomerPhone = mEtCustomerPhone.getText().toString();
                mCommunity = mTvCommunity.getText().toString();
                mDetailAddress = mEtAddressDetail.getText().toString();
                // optype 1 here covers both add and edit; preDoAddress later picks the endpoint
                // from the opType field.
                tryLocateGeo(1);
            }
        }
    }

    private void modifyAddress() {
        if (mEtCustomerName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(AddAddressActivity.this, "收货人为空，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (mEtCustomerPhone.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(AddAddressActivity.this, "联系电话为空，请重新输入", Toast.LENGTH_SHORT).show();
        } else {
            mCustomerName = mEtCustomerName.getText().toString();
            if(!checkCustomerName(mCustomerName)) {
                Toast.makeText(AddAddressActivity.this, "联系人含有非法字符，请重新输入", Toast.LENGTH_SHORT).show();
            } else {
                // custAreaId must be set before geocoding, because preDoAddress puts it into the
                // edit URL.
                custAreaId = sunHomeApplication.orderInfo.getReceiverAddressId();
                mCustomerPhone = mEtCustomerPhone.getText().toString();
                mCommunity = mTvCommunity.getText().toString();
                mDetailAddress = mEtAddressDetail.getText().toString();
                tryLocateGeo(1);
            }
        }
    }

    private void initview() {
        inittopview();
        LinearLayout llmanageaddress = (LinearLayout)findViewById(R.id.ll_manage_address);
        llmanageaddress.setVisibility(View.VISIBLE);
        TextView tvmanageaddress = (TextView)findViewById(R.id.tv_manage_address);
        tvmanageaddress.setText("保存");
        // The header save button routes by opType, while onCreate decides which bottom buttons are
        // shown.
        tvmanageaddress.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if(opType==0){
                    addAddress();
                } else if(opType==1){
                    modifyAddress();
                }

            }
        });
        if(opType==0){
            setTitleText("添加新地址");
        } else if(opType==1){
            setTitleText("编辑地址");
        }
        setLlBackVisibility(true);
        mBtModifyAddress = (Button) findViewById(R.id.bt_modify_address);
        mBtModifyAddress.setOnClickListener(mOnClickListener);
        mBtDelAddress = (Button) findViewById(R.id.bt_del_address);
        mBtDelAddress.setOnClickListener(mOnClickListener);
        mBtAddAddress = (Button) findViewById(R.id.bt_addAddress);
        mBtAddAddress.setOnClickListener(mOnClickListener);
        mLlinputAddress = (LinearLayout) findViewById(R.id.ll_inputAddress);
        mLlinputAddress.setOnClickListener(mOnClickListener);
        mTvCommunity = (TextView) findViewById(R.id.tv_community);
        mEtAddressDetail = (EditText) findViewById(R.id.et_addressdetail);
        mEtCustomerName = (EditText) findViewById(R.id.et_customer_name);
        mEtCustomerPhone = (EditText) findViewById(R.id.et_customer_phone);

        // This button only closes the screen, with no request and no result set.
        mdeldelbutton=(Button)findViewById(R.id.bt_del_del_address);
        mdeldelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Returns false as soon as any character of the name occurs anywhere in regEx, else true. For
     * example, "Tom#1" hits '#' and fails, while "Wang" passes. An empty name returns true, but
     * both callers reject empty names first.
     */
    protected boolean checkCustomerName(String customerName) {
        boolean bFind = true;
        for(int i=0; i<customerName.length(); i++) {
            if(regEx.lastIndexOf(customerName.charAt(i))!=-1) {
                bFind=false;
                break;
            }
        }
        return bFind;
    }

    protected void doAddress(String url, final int optype){
        // The request queue is created on the first call and kept in mQueue.
        if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());

        // A null body makes Volley send a GET, so every parameter travels in the query string of
        // url.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int ret = response.getInt("ret");

                    // A ret of -1 carries a desc message that is passed to checkRet. Any ret that
                    // checkRet refuses stops handling, so no result is set and the screen stays
                    // open.
                    if (ret == -1) {
                        String desc = response.getString("desc");
                        if (!checkRet(ret, AddAddressActivity.this, desc)) {
                            return;
                        }
                    } else if (!checkRet(ret, AddAddressActivity.this)) {
                        return;
                    }
                    JSONObject jsonobject = response.getJSONObject("data");
                    Log.i(TAG, "the data is " + jsonobject);
                    Log.i(TAG, "the operatetype is " + optype);

                    // optype 0 is delete and 1 is add or edit; any other value sets no result and
                    // does not finish.
                    switch (optype) {
                        case 0:     //del address
                        {
                            custAreaId = jsonobject.getInt("custAreaId");
                            Intent data = new Intent();
                            Log.i(TAG, "the resultcode is 27 delete address");
                            // Result code 27 tells the caller the address was deleted; the
                            // returned intent carries no extras.
                            setResult(27, data);
                            finish();
                            break;
                        }
                        case 1: { //add address
                            custAreaId = jsonobject.getInt("custAreaId");
                            // The fields are read again from the views at reply time, so whatever
                            // the views hold when the reply arrives is what gets stored.
                            mCommunity = mTvCommunity.getText().toString();
                            mDetailAddress = mEtAddressDetail.getText().toString();
                            mCustomerName = mEtCustomerName.getText().toString();
                            mCustomerPhone = mEtCustomerPhone.getText().toString();

                            sunHomeApplication.orderInfo.setReceiverAddressId(custAreaId);
                            sunHomeApplication.orderInfo.setReceiverName(mCustomerName);
                            sunHomeApplication.orderInfo.setReceiverPhone(mCustomerPhone);
                            // The order keeps community and detail joined by one space, e.g. "Park
                            // A" and "Room 3" become "Park A Room 3"; a detail that is empty of
                            // community or already starts with it is kept as it is.
                            sunHomeApplication.orderInfo.setReceiverAddress(
                                    (mCommunity.length() == 0 || mDetailAddress.startsWith(mCommunity + " "))
                                            ? mDetailAddress : mCommunity + " " + mDetailAddress);
                            sunHomeApplication.orderInfo.setReceiverLat(mLatitude);
                            sunHomeApplication.orderInfo.setReceiverLng(mLongitude);

                            Intent data = new Intent();
                            data.putExtra("community", mCommunity);
                            data.putExtra("detail", mDetailAddress);
                            data.putExtra("name", mCustomerName);
                            data.putExtra("phone", mCustomerPhone);
                            data.putExtra("custAreaId", custAreaId);
                            // Result code 25 tells the caller the address was saved, with its
                            // parts as extras. finish() does not end this callback, so the log
                            // line below still runs.
                            setResult(25, data);
                            finish();

                            Log.i(TAG, "setReceiverAddress" + sunHomeApplication.orderInfo.getReceiverAddress());
                            break;
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply missing ret, data or custAreaId ends here with a warning dialog, and
                    // the screen stays open.
                    showWarningDialog(AddAddressActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or server errors also show the warning dialog and leave the screen open,
                // so the user can try again.
                Log.e(TAG, "login" + volleyError.getMessage(), volleyError);
                showWarningDialog(AddAddressActivity.this);
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 20 is used, and requestCode is not checked. The returned address
        // becomes the community text, and the coordinates are kept until tryLocateGeo replaces
        // them.
        if (20 == resultCode) {
            mLatitude = data.getExtras().getDouble("latitude");
            mLongitude = data.getExtras().getDouble("longitude");
            mAddress = data.getExtras().getString("address");

            mTvCommunity.setText(mAddress);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void tryLocateGeo(final int optype) {
        // A new GeoCoder is created on each save, and its own callback destroys it whether the
        // lookup failed or succeeded.
        mGeoSearch = GeoCoder.newInstance();

        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // A failed or empty geocode only shows a toast, so no add or edit request is sent.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(AddAddressActivity.this, "获取位置信息失败", Toast.LENGTH_LONG).show();
                } else {
                    Log.i(TAG, "" + result.getLocation().toString());
                    mLongitude = result.getLocation().longitude;
                    mLatitude = result.getLocation().latitude;
                    preDoAddress(optype);
                }
                mGeoSearch.destroy();

            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                mGeoSearch.destroy();
            }
        };

        mGeoSearch.setOnGetGeoCodeResultListener(listener);

        // The detail text alone, not the community, is geocoded within a fixed city name; the
        // result arrives asynchronously in the listener above.
        mGeoSearch.geocode(new GeoCodeOption().city("上海").address(mDetailAddress));
    }

    void preDoAddress(int type){
        String mCustomerNameUTF8 = "";
        String mAddressUTF8 = "";
        String mCustomerPhoneUTF8 = "";
        // If encoding fails, the values stay empty strings and the request is still sent.
        try {
            mCustomerNameUTF8 = URLEncoder.encode(mCustomerName, "UTF-8");
            mAddressUTF8 = URLEncoder.encode(mDetailAddress, "UTF-8");
            mCustomerPhoneUTF8 = URLEncoder.encode(mCustomerPhone, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The opType field, not the type parameter, picks the endpoint: edit puts custAreaId
        // before authMark, add starts with authMark, and both then share the same parameters.
        // Coordinates are appended as Java double strings, so a latitude of 31.2 becomes
        // "&lat=31.2".
        String url = WorldData.BaseHttp + (opType == 1 ? "/MyService/editCustomerArea?custAreaId=" + custAreaId + "&authMark=" : "/MyService/addCustomerArea?authMark=");
        url = url + authMask + "&customerId=" + customerId +
                "&customerName=" + mCustomerNameUTF8 + "&phoneNumber=" + mCustomerPhoneUTF8 +
                "&detailAddress=" + mAddressUTF8 + "&lng=" + mLongitude + "&lat=" + mLatitude;
        // the auth mark is kept out of the log
        Log.i(TAG, "the url789 is " + WorldData.BaseHttp + "/MyService/addCustomerArea");
        // type only decides how doAddress handles the reply; here it is always 1.
        doAddress(url,type);

    }
}
