/*
 * Shows a dialog that loads the user's receiving address, lets them pick another one and submits a
 * points order for the goods held by the host IntegrationActivity. onCreateDialog inflates the
 * layout, wires the modify, submit and close handlers, and starts getDefaultAddress. The receiver
 * data lives in sunHomeApplication.orderInfo: the address query fills it, and the views are
 * refilled from it after the address screen returns. When the server has no address,
 * addCustomerArea adds one from locally saved data and then runs the query again. The submit
 * handler builds a GET URL from the activity's getters and the shown text and hands it to
 * insertOrder.
 */
package com.calbetor.sunhome.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.IntegrationActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.CustomerAddress;
import com.calbetor.sunhome.entity.CustomerAddressWrapper;
import com.calbetor.sunhome.entity.ResultWraper;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.Utils;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressFragment extends DialogFragment {
    /**
     * 输入手机号码
     */
    private EditText mMobilephone;

    /**
     * Used both as the log tag and as the Volley tag of the address query and order requests.
     */
    private final String TAG = "InputFragment";

    /**
     * Assigned in onStart; the address response listener and onActivityResult read its orderInfo,
     * which holds the receiver id, name, phone, address and coordinates.
     */
    public SunHomeApplication sunHomeApplication;

    /**
     * Row that opens the address screen; getDefaultAddress makes it visible only when the server
     * returns at least one address.
     */
    LinearLayout mLlModifyAddress = null;

    TextView mTvCustomerPhone = null;
    TextView mTvCustomerAddress = null;
    TextView mTvCustomerName = null;
    /**
     * Made visible together with mLlModifyAddress, so an order can be submitted only once an
     * address has been loaded.
     */
    Button mBtSubmitOrder;

    /**
     * Root of the inflated layout, passed to the AlertDialog as its content.
     */
    private View view;

    // 本地保存的用户信息（手机号码、地址）
    private SharedPreferences settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "init PharedPreferences");
        // Mode 0 is MODE_PRIVATE; the "contact_address" and "phone" keys read from this
        // file are used when the server has no address.
        settings = getActivity().getSharedPreferences("sunhome", 0);
    }
    @Override
    public void onStart() {
        super.onStart();
        // The dialog is stretched to the full screen width but keeps the height from its window
        // attributes; a ColorDrawable of 0 is fully transparent, so only the layout's own
        // background shows.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setLayout(dm.widthPixels,getDialog().getWindow().getAttributes().height);
        // The cast needs the application class to be SunHomeApplication.
        sunHomeApplication = (SunHomeApplication) getActivity().getApplication();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because AlertDialog.Builder.setView attaches it.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_address, null);

        mTvCustomerPhone = (TextView)view.findViewById(R.id.tv_customer_phone);
        mTvCustomerAddress = (TextView)view.findViewById(R.id.tv_customer_address);
        mTvCustomerName = (TextView)view.findViewById(R.id.tv_customer_name);
        mLlModifyAddress = (LinearLayout)view.findViewById(R.id.ll_modify_customer_address);

        mLlModifyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itent = new Intent();
                itent.setClassName(getActivity(), "com.calbetor.sunhome.CustomerAddressActivity");
                // Request code 450; onActivityResult ignores the request code and acts only on
                // result code 23.
                startActivityForResult(itent, 450);
            }
        });
        mBtSubmitOrder = (Button)view.findViewById(R.id.bt_submitOrder);
        mBtSubmitOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer urlSb = new StringBuffer(WorldData.BaseHttp);
                IntegrationActivity integrationActivity = (IntegrationActivity) getActivity();

                // A goods type of "3" sends the order to insertGiftOrderInfo; every other type
                // goes to insertOrderInfo with the same parameters.
                if ("3".equals(integrationActivity.getGoodType())) {
                    urlSb.append("/Integration/insertGiftOrderInfo?");
                } else {
                    urlSb.append("/Integration/insertOrderInfo?");
                }

                // Only the address and name go through Utils.safeEncodeUTF8; the mobile and every
                // other value are appended exactly as returned.
                String add = Utils.safeEncodeUTF8(mTvCustomerAddress.getText().toString());
                String name = Utils.safeEncodeUTF8(mTvCustomerName.getText().toString());
                urlSb.append("authMark=").append(UserInfoUtil.getCurUserAuthMark(getActivity()));
                urlSb.append("&customerId=").append(UserInfoUtil.getCurUserCustomerId(getActivity()));
                urlSb.append("&goodId=").append(integrationActivity.getGoodId());
                urlSb.append("&totalCredits=").append(integrationActivity.getTotalCredits());
                urlSb.append("&user_address=").append(add);
                urlSb.append("&channel=").append("2");
                urlSb.append("&credits=").append(integrationActivity.getCredits());
                urlSb.append("&mobile=").append(mTvCustomerPhone.getText());
                urlSb.append("&productId=").append(integrationActivity.getProductId());
                urlSb.append("&customerName=").append(name);
                try {
                    insertOrder(new String(urlSb.toString().getBytes(),"UTF-8")) ;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_integration_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        String addressurl = WorldData.BaseHttp + "/MyService/qryCustomerArea?authMark="
                + UserInfoUtil.getCurUserAuthMark(getActivity()) + "&customerId=" + UserInfoUtil.getCurUserCustomerId(getActivity());
        Log.i(TAG, "the url is " + addressurl);

        // The query starts while the dialog is still being built, so its progress dialog appears
        // over the new dialog.
        getDefaultAddress(addressurl);
        // 创建对话框，添加布局、按钮、监听等
        return new AlertDialog.Builder(getActivity()).setTitle("").setView(view)
                .create();
    }

    /**
     * Runs the address query at url and, on success, either shows the first address or asks
     * addCustomerArea to create one. A progress dialog stays up until the response or error
     * listener dismisses it.
     */
    private void getDefaultAddress(String url) {

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "",
                "正在努力加载中");
        GsonRequest<CustomerAddressWrapper> customerAddressWrapperQuest =
                new GsonRequest<CustomerAddressWrapper>(Request.Method.GET, url, CustomerAddressWrapper.class, "",
                        new Response.Listener<CustomerAddressWrapper>() {
                            @Override
                            public void onResponse(CustomerAddressWrapper customerAddressWrapper) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Log.i(TAG, "onResponse");
                                Log.i(TAG, "ret:" + customerAddressWrapper.getRet());
                                Log.i(TAG, "desc:" + customerAddressWrapper.getDesc());
                                // Only ret -1 counts as failure; any other value is treated as
                                // success and getData is read.
                                if (customerAddressWrapper.getRet() == -1) {
                                    Toast.makeText(getActivity(), "获取地址信息失败！请重新登陆再试！",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    List<CustomerAddress> mListCustomerAddress = customerAddressWrapper.getData();
                                    Log.i("sunhome", "the size is " + mListCustomerAddress.size());

                                    // A non-empty list enables ordering; an empty list falls
                                    // through to addCustomerArea.
                                    if (mListCustomerAddress.size() > 0) {
                                        Log.i(TAG, "the address is " + mListCustomerAddress.get(0).getDetailAddress());
                                        mBtSubmitOrder.setVisibility(View.VISIBLE);
                                        mLlModifyAddress.setVisibility(View.VISIBLE);

                                        // A non-empty receiver address already in orderInfo wins
                                        // over the server's first entry; otherwise the first
                                        // entry, including its id and lat/lng, is copied into
                                        // orderInfo before the views are filled, so orderInfo and
                                        // the views agree.
                                        if (sunHomeApplication.orderInfo.getReceiverAddress() != null && !sunHomeApplication.orderInfo.getReceiverAddress().equals("")) {
                                            mTvCustomerName.setText(sunHomeApplication.orderInfo.getReceiverName());
                                            mTvCustomerPhone.setText(sunHomeApplication.orderInfo.getReceiverPhone());
                                            mTvCustomerAddress.setText(sunHomeApplication.orderInfo.getReceiverAddress());
                                        } else {
                                            sunHomeApplication.orderInfo.setReceiverAddressId(mListCustomerAddress.get(0).getId());
                                            sunHomeApplication.orderInfo.setReceiverName(mListCustomerAddress.get(0).getReceiverName());
                                            sunHomeApplication.orderInfo.setReceiverPhone(mListCustomerAddress.get(0).getPhoneNumber());
                                            sunHomeApplication.orderInfo.setReceiverAddress(mListCustomerAddress.get(0).getDetailAddress());
                                            sunHomeApplication.orderInfo.setReceiverLat(mListCustomerAddress.get(0).getLat());
                                            sunHomeApplication.orderInfo.setReceiverLng(mListCustomerAddress.get(0).getLng());
                                            mTvCustomerName.setText(sunHomeApplication.orderInfo.getReceiverName());
                                            mTvCustomerPhone.setText(sunHomeApplication.orderInfo.getReceiverPhone());
                                            mTvCustomerAddress.setText(sunHomeApplication.orderInfo.getReceiverAddress());
                                        }
                                    } else {
                                        // On success addCustomerArea calls getDefaultAddress
                                        // again, which then finds the new address.
                                        addCustomerArea();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "onResponse" + error);
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "网络不给力，请稍后再试!", Toast.LENGTH_LONG).show();
                    }
                });
        // The tag lets the shared request queue cancel this request by TAG.
        customerAddressWrapperQuest.setTag(TAG);
        VolleyHelper.getInstance(getActivity()).getAPIRequestQueue().add(customerAddressWrapperQuest);
    }

    /**
     * Adds an address built from the current user name and the "contact_address" and "phone"
     * values in settings, then reloads the address list.
     */
    private void addCustomerArea() {
        // 服务器上没有地址时，用本地保存的姓名、电话和地址新增一条
        String mCustomerNameUTF8 = "";
        String mAddressUTF8 = "";
        try {
            // If encoding throws, the variable stays "" and the request is still sent with that
            // empty value.
            mCustomerNameUTF8 = URLEncoder.encode(UserInfoUtil.getCurUserName(getActivity()), "UTF-8");
            mAddressUTF8 = URLEncoder.encode(settings.getString("contact_address", ""), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = WorldData.BaseHttp + "/MyService/addCustomerArea?authMark=";
        url += UserInfoUtil.getCurUserAuthMark(getActivity()) +
                "&customerId=" + UserInfoUtil.getCurUserCustomerId(getActivity()) +
                "&customerName=" + mCustomerNameUTF8 +
                "&phoneNumber=" + settings.getString("phone", "") +
                "&detailAddress=" + mAddressUTF8 +
                "&lng=0&lat=0";
        // URLEncoder has already turned spaces in the name and address into '+', so this only
        // affects the unencoded parts; a saved phone of "138 0000 0000" is sent as "13800000000".
        url = url.replace(" ", "");
        // With a null request body this JsonObjectRequest is sent as GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int ret = response.getInt("ret");
                            // Both -1 and -2 count as failure and show the server's desc; any
                            // other ret triggers the reload.
                            if (ret == -1 || ret == -2) {
                                String desc = response.getString("desc");
                                Toast.makeText(getActivity(), desc, Toast.LENGTH_LONG).show();
                            } else {
                                // After a successful add the address list is queried again, so
                                // the new address is shown; a failure only shows the desc above.
                                getDefaultAddress(WorldData.BaseHttp + "/MyService/qryCustomerArea?authMark="
                                        + UserInfoUtil.getCurUserAuthMark(getActivity()) + "&customerId=" + UserInfoUtil.getCurUserCustomerId(getActivity()));
                            }
                        } catch (JSONException e) {
                            // A response without "ret" or "desc" ends here and nothing is shown to
                            // the user.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "网络不给力，请稍后再试!", Toast.LENGTH_LONG).show();
            }
        });
        // This request goes on the shared VolleyHelper queue; it carries no TAG and cannot be
        // cancelled by tag.
        VolleyHelper.getInstance(getActivity()).getAPIRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Result code 23 refills the three text views from orderInfo; any other result leaves them as
     * they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "the resultCode: " + resultCode);
        switch (resultCode) {
            case 23:
                mTvCustomerName.setText(sunHomeApplication.orderInfo.getReceiverName());
                mTvCustomerPhone.setText(sunHomeApplication.orderInfo.getReceiverPhone());
                mTvCustomerAddress.setText(sunHomeApplication.orderInfo.getReceiverAddress());
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Sends the order GET request to url. A progress dialog stays up until the response or error
     * listener closes it.
     */
    private void insertOrder(String url) {
        Log.i("zzzz", "url:" + url);
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "",
                "正在努力提交中");
        GsonRequest<ResultWraper> serviceTypeWrapperQuest =
                new GsonRequest<ResultWraper>(Request.Method.GET, url,ResultWraper.class, "",
                        new Response.Listener<ResultWraper>() {
                            @Override
                            public void onResponse(ResultWraper resultWraper) {
                                // Both outcomes close the progress dialog and this dialog before
                                // showing the toast.
                                progressDialog.dismiss();
                                getDialog().dismiss();
                                // Any ret other than -1 counts as success and sets the static
                                // MyProfileFragment.isRelogin flag to true; -1 shows the server's
                                // desc instead.
                                if (-1 != resultWraper.ret) {
                                    MyProfileFragment.isRelogin = true;
                                    Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), resultWraper.desc,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        getDialog().dismiss();
                        Toast.makeText(getActivity(), "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
                    }
                });
        // Tagged like the address query, so cancelling by TAG covers both requests.
        serviceTypeWrapperQuest.setTag(TAG);
        VolleyHelper.getInstance(getActivity()).getAPIRequestQueue().add(serviceTypeWrapperQuest);
    }
}
