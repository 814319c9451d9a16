/*
 * Shows the signed-in customer's service addresses in a list loaded from the server, and lets the
 * user pick one, add one, edit one or delete one. onCreate reads the customer id and auth mark,
 * builds the list query url and calls initData. initData clears the list, fetches a
 * CustomerAddressWrapper through the shared Volley queue and swaps its data into
 * mListCustomerAddress, which MyAdapter renders. Picking a row copies its fields into
 * sunHomeApplication.orderInfo, sets result code 23 and finishes the activity; onResume decides
 * from the launching intent's action whether picking is allowed. Add, edit and manage screens open
 * with request code 130, and any activity result reloads the list, as does a successful delete
 * through doAddress.
 */
package com.calbetor.sunhome;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.CustomerAddress;
import com.calbetor.sunhome.entity.CustomerAddressWrapper;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for inittopview, setTitleText, setRightTvText, setLlBackVisibility,
 * checkRet and showWarningDialog, which this class calls but does not define.
 */
public class CustomerAddressActivity extends BaseActivity {
    ListView mLvCoustomerAddress = null;
    /**
     * Tags each list request so that onDestroy can cancel it with cancelAll.
     */
    final String TAG = "CustomerAddressActivity";
    /**
     * Each successful load replaces this reference instead of filling the list in place. MyAdapter
     * reads the field on every call, so the new list shows after notifyDataSetChanged.
     */
    List<CustomerAddress> mListCustomerAddress = new ArrayList<CustomerAddress>();
    /**
     * Position picked through the ListView item click, or -1 for none. A bind whose row equals
     * this value fills the order info and finishes the activity, so every launch of a child screen
     * resets it to -1.
     */
    int mItemIndex = -1;
    Button mBtAddress = null;
    LinearLayout mLlRefresh = null;
    LinearLayout mLlManageAddress = null;
    LinearLayout mLlAddAddress = null;
    TextView mTvManageAddress = null;
    TextView mTvAddAddress = null;
    ImageView iv_add_address;
    /**
     * Whether choosing a row returns it to the caller. It starts true and every onResume sets it
     * again from the launching intent's action.
     */
    boolean isAddressClicked = true;

    int customerId;

    /**
     * Read once in onCreate and sent as the authMark parameter of every url built here.
     */
    String authMask;

    /**
     * List query url, built in onCreate and onActivityResult and reused as it stands by the
     * refresh action.
     */
    String url;

    /**
     * Set from the row before a delete request, then overwritten by the custAreaId in the delete
     * response.
     */
    int custAreaId;
    TextView tv;

    MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_listaddress);
        // The adapter must exist before initView, because initView attaches it to the ListView.
        myAdapter = new MyAdapter(this);
        // The customer id and auth mark must be read before the url below is built, and all later
        // urls reuse them.
        customerId = UserInfoUtil.getCurUserCustomerId(this);
        authMask = UserInfoUtil.getCurUserAuthMark(this);
        initView();
        // For customer 12 and mark m, the url ends in qryCustomerArea?authMark=m&customerId=12.
        url = WorldData.BaseHttp + "/MyService/qryCustomerArea?"
                +"authMark="
                + authMask
                + "&customerId="
                + customerId;
        Log.i("sunhome","the url is "+url);
        initData(url);

    }


    @Override
    protected void onStart() {
        super.onStart();

        Log.i("sunhome","onStart the isAddressClicked is "+isAddressClicked);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check comes first so equalsIgnoreCase is never called on a missing action.
        // getIntent keeps returning the launching intent, so each resume reaches the same outcome:
        // the profile fragment's action turns picking off, and any other action, or none, turns it
        // on.
        if(getIntent().getAction()!=null&&getIntent().getAction().equalsIgnoreCase("com.zte.sunhome.fragment.MyProfileFragment")) {
            Log.i("sunhome", "action is dsfdsfed");
            isAddressClicked = false;
            Log.i("sunhome","the isAddressClicked "+isAddressClicked);
        }else {
            Log.i("sunhome", "onResume1 the isAddressClicked is "+isAddressClicked);
            isAddressClicked = true;
            Log.i("sunhome","onResume2 the isAddressClicked is "+isAddressClicked);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels every list request tagged TAG that is still queued or running, so its callbacks
        // do not run after destruction.
        VolleyHelper.getInstance(getApplicationContext()).getAPIRequestQueue().cancelAll(TAG);
        super.onDestroy();
    }

    private void initData(String url) {

        // Emptying the list and redrawing before the request removes the old rows while the load
        // runs. If the request fails, the list stays empty.
        mListCustomerAddress.clear();
        myAdapter.notifyDataSetChanged();
        // GsonRequest takes the raw class as its parse target; the fourth argument passed is an
        // empty string.
        Class c = CustomerAddressWrapper.class;
        // A new dialog is shown on every call, and both the success and the error listener dismiss
        // it.
        ProgressDialog progressDialog = ProgressDialog.show(CustomerAddressActivity.this, "", "正在努力加载中");

        GsonRequest<CustomerAddressWrapper> customerAddressWrapperQuest = new GsonRequest<CustomerAddressWrapper>
                (Request.Method.GET, url, c, "",
                        new Response.Listener<CustomerAddressWrapper>() {
                            @Override
                            public void onResponse(CustomerAddressWrapper customerAddressWrapper) {

                                    if (progressDialog.isShowing() && progressDialog != null) {
                                        progressDialog.dismiss();
                                    }

                                Log.i("sunhome", "onResponse");
                                Log.i("sunhome", "ret:" + customerAddressWrapper.getRet());
                                Log.i("sunhome", "desc:" + customerAddressWrapper.getDesc());

                                int ret = customerAddressWrapper.getRet();
                                // When checkRet rejects ret, the list stays cleared and neither
                                // layout changes visibility.
                                if (checkRet(ret, CustomerAddressActivity.this)) {
                                    // The response's data must be a non-null list, since size() is
                                    // called on it next.
                                    mListCustomerAddress = customerAddressWrapper.getData();
                                    // A non-empty list reveals the manage layout and an empty one
                                    // reveals the add layout. This method never hides either
                                    // layout again.
                                    if (mListCustomerAddress.size()>0){
                                        mLlManageAddress.setVisibility(View.VISIBLE);
                                    }else{
                                        mLlAddAddress.setVisibility(View.VISIBLE);
                                    }
                                    myAdapter.notifyDataSetChanged();

                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("sunhome", "onResponse" + error);
                        if (progressDialog.isShowing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(CustomerAddressActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG)
                                .show();
                        // A network failure shows both a long toast and the BaseActivity warning
                        // dialog.
                        showWarningDialog(CustomerAddressActivity.this);
                    }
                });
        // The tag lets onDestroy cancel this request.
        customerAddressWrapperQuest.setTag(TAG);
        VolleyHelper.getInstance(getApplicationContext()).getAPIRequestQueue().add(customerAddressWrapperQuest);
    }

    private void initView() {
        // The top bar is set up before the title, back and right-text setters below use it.
        inittopview();
        setLlBackVisibility(true);
        setTitleText("服务地址");
        setRightTvText("刷新");
        mLlManageAddress = (LinearLayout) findViewById(R.id.ll_manage_address);
        mLlAddAddress =(LinearLayout) findViewById(R.id.ll_add_address);
        mTvAddAddress = (TextView) findViewById(R.id.tv_add_address);
        mTvManageAddress = (TextView) findViewById(R.id.tv_manage_address);
        // Both text links start hidden, and this class never shows them again, though click
        // listeners are still attached to them below.
        mTvAddAddress.setVisibility(View.GONE);
        mTvManageAddress.setVisibility(View.GONE);
        iv_add_address = (ImageView) findViewById(R.id.iv_add_address);

        iv_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(CustomerAddressActivity.this, AddAddressActivity.class);
                // opType 0 asks AddAddressActivity to add an address; the row edit button sends 1.
                // All child screens share request code 130, and onActivityResult does not check
                // it.
                intent.putExtra("opType", 0);
                startActivityForResult(intent,130);
                // Resetting the index keeps the reload after return from matching a row in getView
                // and finishing the activity.
                mItemIndex = -1;

            }
        });

        mTvManageAddress.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent itent = new Intent();
                // The target is named by a class-name string, so a rename of that class is not
                // caught at compile time.
                itent.setClassName(CustomerAddressActivity.this, "com.calbetor.sunhome.ModifyCustomerAddress");
                startActivityForResult(itent, 130);
                mItemIndex = -1;
            }
        });
        mTvAddAddress.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent itent = new Intent();
                itent.setClassName(CustomerAddressActivity.this, "com.calbetor.sunhome.AddAddressActivity");
                startActivityForResult(itent, 130);
                mItemIndex = -1;
            }
        });

        // The right-hand top text reloads the list using the stored url.
        setRightTvTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Log.i("sunhome","refresh the url is "+url);
                initData(url);
            }
        });

        mLvCoustomerAddress = (ListView) findViewById(R.id.lv_customer_addresses);
        // These checks only log. setAdapter below still needs a non-null ListView.
        if (mLvCoustomerAddress == null) {
            Log.i("sunhome", "mLvCoustomerAddress  is null ");
        }
        if (myAdapter == null) {
            Log.i("sunhome", "myAdapter  is null ");
        }
        mLvCoustomerAddress.setAdapter(myAdapter);
        mLvCoustomerAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("sunhome","the isAddressClicked "+isAddressClicked);
                // When picking is allowed, the position is stored and the list redrawn. The
                // matching bind in getView then fills the order info and finishes with result 23.
                if(isAddressClicked){
                    mItemIndex = position;
                    myAdapter.notifyDataSetChanged();
                    Log.i("sunhome", "mItemIndex 111111 " + mItemIndex);
                }

            }
        });
        mBtAddress = (Button) findViewById(R.id.bt_list_add_address);
        mBtAddress.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent itent = new Intent();
                itent.setClassName(CustomerAddressActivity.this, "com.calbetor.sunhome.ModifyCustomerAddress");
                startActivityForResult(itent, 130);
                mItemIndex = -1;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            // The list is rebuilt for any request and result code, including a cancel, so every
            // return from a child screen reloads it.
            url = WorldData.BaseHttp + "/MyService/qryCustomerArea?"
                    +"authMark="
                    + authMask
                    + "&customerId="
                    + customerId;
            initData(url);

    }

    /**
     * Sends one address request (the delete from the row button) and, once the server accepts it,
     * reloads the address list.
     */
    protected void doAddress(String url) {

        // This uses the shared VolleyHelper queue; the request is not tagged with TAG.
        RequestQueue mQueue = VolleyHelper.getInstance(this).getAPIRequestQueue();

        // With a null request body, Volley's JsonObjectRequest sends a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    int ret = response.getInt("ret");

                    // A ret of -1 passes the server's desc to the three-argument checkRet, and
                    // other codes use the two-argument form. Either one returning false stops
                    // before data is read.
                    if (ret == -1) {
                        String desc = response.getString("desc");
                        if (!checkRet(ret, CustomerAddressActivity.this, desc)) {
                            return;
                        }

                    } else {
                        if (!checkRet(ret, CustomerAddressActivity.this)) {
                            return;
                        }

                    }


                    // getJSONObject throws JSONException if data is missing or not an object, and
                    // the catch below shows the warning dialog.
                    final JSONObject jsonobject = response.getJSONObject("data");

                    Log.i("sunhome","the data is "+jsonobject);
                    custAreaId = jsonobject.getInt("custAreaId");

                        Log.i("sunhome","the resultcode is 27 delete address");
                        // This local url shadows both the parameter and the field, and rebuilds
                        // the same list query that onCreate builds.
                        String url = WorldData.BaseHttp + "/MyService/qryCustomerArea?"
                                +"authMark="
                                + authMask
                                + "&customerId="
                                + customerId;
                        initData(url);


                } catch (JSONException e) {
                    e.printStackTrace();
                    showWarningDialog(CustomerAddressActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list is not reloaded; only the warning dialog appears.
                Log.e("sunhome", "login" + error.getMessage(), error);
                showWarningDialog(CustomerAddressActivity.this);
            }
        });
        mQueue.add(jsonObjectRequest);

    }

    /**
     * Caches one row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    public final class ViewHolder {
        public TextView name;
        public TextView address;
        public TextView phone;
        public ImageView tick;

        public Button btn_edit;
        public Button btn_delete;
    }

    /**
     * Renders mListCustomerAddress from the enclosing activity. getItemId returns the position, so
     * ids change when a reload reorders rows.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        Context context;

        public MyAdapter(Context context) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mListCustomerAddress.size();
        }

        @Override
        public Object getItem(int position) {
            return mListCustomerAddress.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            if (convertView == null) {

                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listitem_customer_address, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv_customer_name);
                holder.address = (TextView) convertView.findViewById(R.id.tv_customer_address);
                holder.phone = (TextView) convertView.findViewById(R.id.tv_customer_phone);
                holder.tick = (ImageView) convertView.findViewById(R.id.iv_tick);

                holder.btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
                holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
                convertView.setTag(holder);

        } else{

            holder = (ViewHolder) convertView.getTag();

 }

 // Texts are set on every bind, because a recycled holder still shows the previous row's values.
 holder.name.setText(mListCustomerAddress.get(position).getReceiverName());
 holder.phone.setText(mListCustomerAddress.get(position).getPhoneNumber());
 holder.address.setText(mListCustomerAddress.get(position).getDetailAddress());


                // Listeners are replaced on every bind, so the captured final position always
                // matches the row now shown.
                holder.btn_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Editing copies id, name, phone and address into the shared order info,
                        // but not lat and lng, before opening AddAddressActivity with opType 1.
                        sunHomeApplication.orderInfo.setReceiverAddressId(mListCustomerAddress.get(position).getId());
                        sunHomeApplication.orderInfo.setReceiverName(mListCustomerAddress.get(position).getReceiverName());
                        sunHomeApplication.orderInfo.setReceiverPhone(mListCustomerAddress.get(position).getPhoneNumber());
                        sunHomeApplication.orderInfo.setReceiverAddress(mListCustomerAddress.get(position).getDetailAddress());

                        Intent intent = new Intent();
                        intent.setClass(CustomerAddressActivity.this, AddAddressActivity.class);
                        intent.putExtra("opType", 1);
                        startActivityForResult(intent,130);
                        mItemIndex = -1;
                    }
                });
                holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerAddressActivity.this);
                        builder.setMessage("您确认要删除吗？");
                        builder.setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();

                                        // The delete targets the row's address id; the dialog has
                                        // already closed.
                                        custAreaId = mListCustomerAddress.get(position).getId();
                                        String url = WorldData.BaseHttp + "/MyService/delCustomerArea?";

                                        // For row id 57, customer 12 and mark m, this gives
                                        // delCustomerArea?authMark=m&customerId=12&custAreaId=57.
                                        url =url + "authMark=" + authMask + "&customerId=" + customerId + "&custAreaId=" + custAreaId;
                                        Log.i("sunhome","the url23 is "+url);
                                        // doAddress reloads the list if the server accepts the
                                        // delete.
                                        doAddress(url);
                                    }
                                });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });
                // A tap on the row body selects the address directly: it fills the shared order
                // info, including latitude and longitude, returns result code 23 and finishes,
                // but only when isAddressClicked is true.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isAddressClicked) {
                            return;
                        }
                        Log.i("sunhome", "mItemIndexmItemIndex==position ");
                        sunHomeApplication.orderInfo.setReceiverAddressId(mListCustomerAddress.get(position).getId());
                        sunHomeApplication.orderInfo.setReceiverName(mListCustomerAddress.get(position).getReceiverName());
                        sunHomeApplication.orderInfo.setReceiverPhone(mListCustomerAddress.get(position).getPhoneNumber());
                        sunHomeApplication.orderInfo.setReceiverAddress(mListCustomerAddress.get(position).getDetailAddress());
                        sunHomeApplication.orderInfo.setReceiverLat(mListCustomerAddress.get(position).getLat());
                        sunHomeApplication.orderInfo.setReceiverLng(mListCustomerAddress.get(position).getLng());
                        Intent data = new Intent();
                        setResult(23,data);
                        Log.i("sunhome","bbbbbbb");
                        finish();
                    }
                });
                Log.i("sunhome", "mItemIndex sdfds " + mItemIndex);
                Log.i("sunhome", "position " + position);
                // Only the row matching mItemIndex takes this branch. It shows the tick, copies
                // all six fields into the order info, sets result 23 and finishes during binding,
                // so a pick through the item click ends the screen at the next redraw.
                if (position == mItemIndex) {
                    Log.i("sunhome", "mItemIndexmItemIndex==position ");
                    holder.tick.setVisibility(View.VISIBLE);

                    sunHomeApplication.orderInfo.setReceiverAddressId(mListCustomerAddress.get(position).getId());
                    sunHomeApplication.orderInfo.setReceiverName(mListCustomerAddress.get(position).getReceiverName());
                    sunHomeApplication.orderInfo.setReceiverPhone(mListCustomerAddress.get(position).getPhoneNumber());
                    sunHomeApplication.orderInfo.setReceiverAddress(mListCustomerAddress.get(position).getDetailAddress());
                    sunHomeApplication.orderInfo.setReceiverLat(mListCustomerAddress.get(position).getLat());
                    sunHomeApplication.orderInfo.setReceiverLng(mListCustomerAddress.get(position).getLng());
                    Intent data = new Intent();
                    setResult(23,data);
                    Log.i("sunhome","bbbbbbb");
                    finish();

        } else{
            // Other rows hide the tick, since a recycled view may still show it from the row it
            // held before.
            holder.tick.setVisibility(View.GONE);

 }

 return convertView;
 }

 }


    }
