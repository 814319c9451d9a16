/*
 * Shows a full-width dialog where the user types a phone number; tapping the exchange text builds
 * a GET URL from the host activity's values and the current user's details, then submits it on the
 * shared Volley queue. The host must be an IntegrationActivity, because the click handler casts
 * getActivity() to read rate, good id, credits and product id. The "type" argument picks one of
 * two endpoints. The response dismisses a progress dialog and this dialog, then toasts the
 * outcome. Destroying the fragment cancels any pending request under the same tag.
 */
package com.calbetor.sunhome.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.sunhome.IntegrationActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.ResultWraper;
import com.calbetor.sunhome.utils.LogUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.Utils;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.io.UnsupportedEncodingException;

public class InputFragment extends DialogFragment {

    /**
     * TAG is both the log tag and the Volley request tag, so the cancelAll(TAG) in onDestroy
     * reaches requests queued by insertOrder.
     */
    private final String TAG = "InputFragment";

    private SharedPreferences settings;

    private String mType;

    private EditText mMobilephone;

    private View view;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "init PharedPreferences");
        settings = getActivity().getSharedPreferences("sunhome", Context.MODE_PRIVATE);

    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // onStart runs after the dialog is built, so getDialog() is available here. A transparent
        // window background lets the layout's own background show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The width becomes the full screen width in pixels; the height is kept as the window
        // already has it.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onDestroy() {
        // Pending order requests are cancelled so their listeners do not fire after the fragment
        // is gone.
        VolleyHelper.getInstance(getActivity()).getAPIRequestQueue().cancelAll(TAG);
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must hold "type"; the click handler calls mType.equals, so a missing value
        // fails on the first tap.
        mType = getArguments().getString("type");
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_input, null);
        mMobilephone = (EditText) view.findViewById(R.id.et_f_mobilephone);
        TextView tv_f_exchange = (TextView) view.findViewById(R.id.tv_f_exchange);
        tv_f_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer urlSb = new StringBuffer(WorldData.BaseHttp);
                IntegrationActivity integrationActivity = (IntegrationActivity) getActivity();
                // Type "4" selects the telephone-fare endpoint and adds packageNum from the
                // activity's rate; every other type uses the plain order endpoint.
                if (mType.equals("4")) {
                    urlSb.append("/Integration/insertOrderTelephoneFareInfo?");
                    urlSb.append("packageNum=").append(integrationActivity.getRate());
                } else {
                    urlSb.append("/Integration/insertOrderInfo?");
                }
                // Only the user name and the mobile number are URL-encoded; authMark and the
                // numeric ids are appended as returned.
                urlSb.append("&customerName=").append(Utils.safeEncodeUTF8(UserInfoUtil.getCurUserName(getActivity())));
                urlSb.append("&authMark=").append(UserInfoUtil.getCurUserAuthMark(getActivity()));
                urlSb.append("&customerId=").append(UserInfoUtil.getCurUserCustomerId(getActivity()));
                urlSb.append("&goodId=").append(integrationActivity.getGoodId());
                urlSb.append("&channel=").append("2");
                urlSb.append("&credits=").append(integrationActivity.getCredits());
                // The phone number is sent as typed, URL-encoded, with no check. An empty field
                // sends "mobile=" with no value.
                urlSb.append("&mobile=").append(Utils.safeEncodeUTF8(mMobilephone.getText().toString()));
                urlSb.append("&productId=").append(integrationActivity.getProductId());
                try {
                    // The String constructor declares UnsupportedEncodingException; if it were
                    // thrown, the trace is printed and no order is sent.
                    insertOrder(new String(urlSb.toString().getBytes(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // An empty title leaves only the inflated layout in the dialog.
        return new AlertDialog.Builder(getActivity()).
                setTitle("").setView(view).create();
    }

    //提交订单
    private void insertOrder(String url) {
        LogUtil.e(TAG, url);
        Class  resultClass = ResultWraper.class;
        // The progress dialog is shown before queueing; both listeners dismiss it, whatever the
        // outcome.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "正在努力提交中");
        GsonRequest<ResultWraper> serviceTypeWrapperQuest = new GsonRequest<ResultWraper>(Request.Method.GET, url,
                resultClass, "",  new Response.Listener<ResultWraper>() {
            @Override
            public void onResponse(ResultWraper resultWraper) {
                // The progress dialog is dismissed before the detach check, so it is closed even
                // when the fragment has left its activity.
                progressDialog.dismiss();
                // After detach getActivity() is null and there is no context for the toast, so the
                // handler stops.
                if (getActivity() == null || getDialog() == null) {
                    return;
                }
                getDialog().dismiss();
                // Any ret other than -1 counts as success and sets the static
                // MyProfileFragment.isRelogin flag; on -1 the server's desc text is shown instead.
                if (-1 != resultWraper.ret) {
                    MyProfileFragment.isRelogin = true;
                    Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), resultWraper.desc, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (getActivity() == null || getDialog() == null) {
                    return;
                }
                getDialog().dismiss();
                Toast.makeText(getActivity(), "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
            }
        });
        // The tag lets the queue cancel this request by TAG, which this fragment does when it
        // is destroyed.
        serviceTypeWrapperQuest.setTag(TAG);
        VolleyHelper.getInstance(getActivity()).getAPIRequestQueue().add(serviceTypeWrapperQuest);
    }
}
