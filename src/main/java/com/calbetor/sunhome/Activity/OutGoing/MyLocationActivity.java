/*
 * Loads the current user's saved addresses with a Volley GET to /MyService/qryCustomerArea and
 * lists them, handing a tapped one back to the caller. onCreate builds the list over an empty
 * adapter and only then starts the load, so rows appear when the reply replaces the adapter's
 * data. The click listener and the response share the one mAdapter field. The result comes back
 * under the code Constants.myFavAddress, not RESULT_OK, so the caller has to match that code to
 * read the extras.
 */
package com.calbetor.sunhome.Activity.OutGoing;

import android.app.ProgressDialog;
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
import com.calbetor.sunhome.BaseActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.adapter.base.CommonAdapter;
import com.calbetor.sunhome.adapter.base.ViewHolder;
import com.calbetor.sunhome.entity.CustomerAddress;
import com.calbetor.sunhome.entity.CustomerAddressWrapper;
import com.calbetor.sunhome.utils.Constants;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved addresses (常用地址) as a place choice: a tapped address is returned, like the
 * map picker returns a place, as "address", "latitude" and "longitude".
 */
public class MyLocationActivity extends BaseActivity {
    /**
     * Also used as the Volley request tag, so this screen's requests can be found in the shared
     * queue by it.
     */
    private final String TAG = "MyLocationActivity";
    private CommonAdapter<CustomerAddress> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_myfavor_location);
        inittopview();
        setTitleText("常用地址");
        setLlBackVisibility(true);
        setLlRightVisibility(false);

        ListView listView = (ListView) findViewById(R.id.lv_customer_addresses);
        // Starts with an empty list; the rows come only from mAdapter.updateData in the response,
        // so a failed load leaves the list empty.
        mAdapter = new CommonAdapter<CustomerAddress>(this, new ArrayList<CustomerAddress>(),
                android.R.layout.simple_list_item_2) {
            @Override
            public void convert(ViewHolder holder, CustomerAddress address, int position) {
                // Each row uses the platform's two-line layout: the detail address on top, and
                // under it the receiver's name and phone joined by one space.
                holder.setText(android.R.id.text1, address.getDetailAddress())
                        .setText(android.R.id.text2, address.getReceiverName() + " " + address.getPhoneNumber());
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to the list, so the click position indexes the
                // adapter's items directly.
                CustomerAddress address = mAdapter.getItem(position);
                // Both are passed as double extras, so the caller must read them with
                // getDoubleExtra to get the values back.
                double latitude = address.getLat();
                double longitude = address.getLng();
                Intent data = new Intent();
                data.putExtra("address", address.getDetailAddress());
                data.putExtra("latitude", latitude);
                data.putExtra("longitude", longitude);
                setResult(Constants.myFavAddress, data);
                finish();
            }
        });
        loadAddresses();
    }

    private void loadAddresses() {
        // The session's authMark and customerId are read at call time and go in the query string;
        // GsonRequest may also send them as a Cookie header.
        String url = WorldData.BaseHttp + "/MyService/qryCustomerArea?authMark="
                + UserInfoUtil.getCurUserAuthMark(this)
                + "&customerId=" + UserInfoUtil.getCurUserCustomerId(this);
        // Dismissed in both listeners; the isShowing check skips the dismiss when the dialog is
        // already gone.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", WorldData.loadHint);
        // The cookie token given here is not GsonRequest's "cooki-none", so the session Cookie
        // header is also attached when the user is logged in.
        GsonRequest<CustomerAddressWrapper> request = new GsonRequest<CustomerAddressWrapper>(
                Request.Method.GET, url, CustomerAddressWrapper.class, "",
                new Response.Listener<CustomerAddressWrapper>() {
                    @Override
                    public void onResponse(CustomerAddressWrapper wrapper) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Only a reply that checkRet accepts touches the list; any other ret
                        // leaves the current rows unchanged.
                        if (checkRet(wrapper.getRet(), MyLocationActivity.this, wrapper.getDesc())) {
                            // A reply with no data counts as an empty list, so updateData never
                            // gets null and the "no saved addresses" toast is shown instead.
                            List<CustomerAddress> addresses = wrapper.getData() == null
                                    ? new ArrayList<CustomerAddress>() : wrapper.getData();
                            mAdapter.updateData(addresses);
                            if (addresses.isEmpty()) {
                                Toast.makeText(MyLocationActivity.this, "暂无常用地址", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.e(TAG, "qryCustomerArea failed:" + error);
                // Reached on network failures and on parse errors, including the ParseError that
                // GsonRequest raises for an empty body.
                showWarningDialog(MyLocationActivity.this);
            }
        });
        request.setTag(TAG);
        VolleyHelper.getInstance(getApplicationContext()).getAPIRequestQueue().add(request);
    }
}
