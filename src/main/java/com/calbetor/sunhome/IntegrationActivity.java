/*
 * Shows the user's credit balance and a list of goods that can be bought with credits, with three
 * tabs that each load a different goods list from the server. On start, getRequest sends two
 * requests. The first reads the balance into the static totalCredits and, on the first success
 * ever, shows a notice dialog. The second fills goodList, which GoodAdapter renders. Tapping a row
 * opens a dialog fragment with that good's details and stores the chosen good in fields that the
 * public getters expose; a balance reply with ret -2 asks the user to log in, and returning from a
 * started activity reloads both requests.
 */
package com.calbetor.sunhome;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.adapter.ImageLoaderPicture;
import com.calbetor.sunhome.entity.GoodEntity;
import com.calbetor.sunhome.fragment.IntegrationFragment;
import com.calbetor.sunhome.fragment.NoticeFragment;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 积分兑换的内层页面
 */
public class IntegrationActivity extends BaseActivity {
    private final String TAG = "IntegrationActivity";
    private RequestQueue mQueue;
    private ListView mGoodListView;
    private TextView mIntegration;
    /**
     * Static, so the last balance read stays shared by every instance of this screen and outlives
     * it. Until the first successful balance reply it is 0.
     */
    private static int totalCredits;//总积分
    private GoodAdapter goodAdapter;
    /**
     * Backing data for GoodAdapter, replaced by each goods reply and set to null on a goods error.
     * The adapter reads this field directly instead of keeping its own copy.
     */
    private List<GoodEntity> goodList;
    private TextView tv_rate;
    private TextView tv_charge;
    private TextView tv_gift;
    private LinearLayout mLlOrder;

    /**
     * Set in showGoodDialog from the tapped good and returned by the getters below. Each stays
     * null until a row is tapped.
     */
    private String mGoodId;
    private String mCredits;
    private String mRate;
    private String mGoodType;
    private String mProductId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integration);
        inittopview();
        setTitleText("积分兑换");

        mLlOrder = (LinearLayout) findViewById(R.id.ll_manage_order);
        // Makes the order/notice header area visible, since the layout may hide it by default.
        mLlOrder.setVisibility(View.VISIBLE);

        mGoodListView = (ListView) findViewById(R.id.good_list_view);
        mIntegration = (TextView) findViewById(R.id.tv_integration);

        // Read once here and captured by the three tab listeners, so a login made later is not
        // seen by these URLs. Only getRequest reads fresh values.
        final String authMark = UserInfoUtil.getCurUserAuthMark(this);
        final int customerId = UserInfoUtil.getCurUserCustomerId(this);

        tv_rate = (TextView) findViewById(R.id.tv_rate);
        tv_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(0);
                String url = WorldData.BaseHttp + "/Integration/queryGoodInfo?authMark=" + authMark + "&customerId=" + customerId;
                // Each tab passes type 2, so initGoodData reuses the adapter already on the list
                // and only notifies it, rather than building a new one.
                initGoodData(url, 2);
            }
        });

        tv_charge = (TextView) findViewById(R.id.tv_charge);
        tv_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(1);
                String url = WorldData.BaseHttp + "/Integration/queryGoodTelephoneFareInfo?authMark=" + authMark + "&customerId=" + customerId;
                initGoodData(url, 2);
            }
        });

        tv_gift = (TextView) findViewById(R.id.tv_gift);//礼品
        tv_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(2);
                String url = WorldData.BaseHttp + "/Integration/queryGiftGoodInfo?authMark=" + authMark + "&customerId=" + customerId;
                initGoodData(url, 2);
            }
        });

        TextView tvOrder = (TextView) findViewById(R.id.tv_manage_order);
        tvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(getApplicationContext(), IntegrationOrderActivity.class);
                startActivity(it);
            }
        });

        TextView tvNotice = (TextView) findViewById(R.id.tv_manage_notice);
        tvNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                NoticeFragment newFragment = new NoticeFragment();
                newFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.IntegrationFragment);
                newFragment.show(ft, "dialog");
            }
        });

        // Starts both network requests before the adapter below is created. The goods callbacks
        // take the adapter from the list or build a new one, so the order matters only if a reply
        // could arrive before onCreate ends.
        getRequest();

        goodAdapter = new GoodAdapter(this);
        mGoodListView.setAdapter(goodAdapter);
    }

    /**
     * Highlights one of the three tabs and clears the other two: 0 is the first tab, 1 the middle,
     * 2 the last. Any other value changes nothing.
     */
    private void setSelectedPosition(int position){
        switch (position){
            case 0:
                setTextViewSelected(tv_rate, true, R.drawable.top_border_left_checked);
                setTextViewSelected(tv_charge, false, 0);
                setTextViewSelected(tv_gift, false, 0);
                break;
            case 1:
                setTextViewSelected(tv_rate, false, 0);
                setTextViewSelected(tv_charge, true, R.drawable.top_border_center_checked);
                setTextViewSelected(tv_gift, false, 0);
                break;
            case 2:
                setTextViewSelected(tv_rate, false, 0);
                setTextViewSelected(tv_charge, false, 0);
                setTextViewSelected(tv_gift, true, R.drawable.top_border_right_checked);
                break;
            default:
                break;
        }
    }

    /**
     * When selected, gives the tab the drawable bgId and white text; otherwise it removes the
     * background and uses black text, and bgId is ignored, which is why callers pass 0.
     */
    private void setTextViewSelected(TextView textView, boolean selected, int bgId){
        if(selected){
            Drawable drawable_right_checked = getResources().getDrawable(bgId);
            textView.setBackground(drawable_right_checked);
            textView.setTextColor(Color.WHITE);
        }else{
            textView.setBackground(null);
            textView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Fetches the credit balance as a plain JSON object. A reply with ret -2 means the user is not
     * logged in. Any other ret is read as success, with the balance in the integer field "data".
     */
    private void getScore(String url) {
        Log.i(TAG, "url : " + url);
        // The first call builds this screen's own Volley queue, separate from the shared
        // VolleyHelper queue used for the goods list. Later calls reuse it.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getApplicationContext());
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int ret = response.getInt("ret");
                            Log.i(TAG, "the response is " + response);
                            if (-2 == ret) {
                                showLoginDialog();
                            } else {
                                // The notice is shown before "data" is parsed. So if that field is
                                // missing, the one-time notice has still been shown and flagged,
                                // and the warning dialog follows.
                                showNotice();
                                totalCredits = response.getInt("data");
                                mIntegration.setText(totalCredits + "积分");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSON error, such as a missing "ret" or "data", lands here and
                            // shows the same warning dialog as a network failure.
                            showWarningDialog(IntegrationActivity.this);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "login:" + error.getMessage(), error);
                showWarningDialog(IntegrationActivity.this);
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Shows the notice dialog only the first time on this install. The flag "notice" in the
     * "sunhome" preferences defaults to -1 and is set to 1 before showing. commit writes it at
     * once, so a second reply right after cannot show the dialog again.
     */
    private void showNotice() {
        SharedPreferences sharedPreferences = getSharedPreferences("sunhome", 0);
        int isShow = sharedPreferences.getInt("notice", -1);
        if (isShow == -1) {
            //使用sharedPreferences来保存
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("notice", 1);
            editor.commit();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            NoticeFragment newFragment = new NoticeFragment();
            newFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.IntegrationFragment);
            newFragment.show(ft, "dialog");
        }
    }


    /**
     * Loads a goods list from url with Gson into GoodWrapper and shows a blocking progress dialog
     * until a reply or error. With type 1 a new GoodAdapter is built and set on the list. Any
     * other type takes the adapter already on the list and notifies it, so that path expects an
     * adapter to be set already.
     */
    private void initGoodData(String url, final int type) {
        Log.e(TAG, "url:" + url);
        Class<GoodWrapper> c = GoodWrapper.class;
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在努力加载中");
        GsonRequest<GoodWrapper> serviceTypeWrapperQuest = new GsonRequest<>(Request.Method.GET, url, c, "",
                new Response.Listener<GoodWrapper>() {
                    @Override
                    public void onResponse(GoodWrapper goodWrapper) {
                        progressDialog.dismiss();
                        // The new list replaces goodList by reference; the adapter sees it on its
                        // next getCount or getView.
                        goodList = goodWrapper.data;
                        if(type == 1){
                            goodAdapter = new GoodAdapter(IntegrationActivity.this);
                            mGoodListView.setAdapter(goodAdapter);
                        }else{
                            goodAdapter = (GoodAdapter)mGoodListView.getAdapter();
                            goodAdapter.notifyDataSetChanged();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // On failure the list is cleared to null. getCount treats null as zero
                        // rows, so the adapter is notified and shows an empty list.
                        goodList = null;
                        goodAdapter.notifyDataSetChanged();
                        Toast.makeText(IntegrationActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
                    }
                });
        // The tag marks these requests in the shared queue so they can be found or cancelled by
        // the TAG value.
        serviceTypeWrapperQuest.setTag(TAG);
        VolleyHelper.getInstance(this).getAPIRequestQueue().add(serviceTypeWrapperQuest);
    }

    /**
     * Offers to open the password login screen with request code 878. Cancel only closes the
     * dialog, so the balance keeps its old value.
     */
    protected void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("未登陆，请登陆后再继续");
        builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent it = new Intent();
                // The target activity is named by a string, not by a class reference, so renaming
                // that class will not cause a compile error here.
                it.setClassName(IntegrationActivity.this, "com.calbetor.sunhome" + ".LoginWithPasswordActivity");
                startActivityForResult(it, 878);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Passes the tapped good to IntegrationFragment as arguments and also copies the id, type,
     * credits, product id and rate into fields. The fragment gets the current balance as
     * totalCredits; the rate goes only into mRate and not into the bundle.
     */
    private void showGoodDialog(GoodEntity goodEntity) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        IntegrationFragment newFragment = new IntegrationFragment();
        Bundle args = new Bundle();
        args.putString("type", goodEntity.type);
        mGoodType = goodEntity.type;
        args.putString("name", goodEntity.name);
        args.putString("img_url", goodEntity.img_url);
        args.putInt("totalCredits", totalCredits);
        args.putString("detail", goodEntity.detail);
        args.putString("goodId", String.valueOf(goodEntity.id));
        mGoodId = String.valueOf(goodEntity.id);
        args.putString("credits", String.valueOf(goodEntity.credits));
        mCredits = String.valueOf(goodEntity.credits);
        args.putString("productId", goodEntity.product_id);
        // String.valueOf turns a null product id into the text "null" in mProductId, while the
        // bundle above keeps null.
        mProductId = String.valueOf(goodEntity.product_id);
        mRate = goodEntity.rate;
        newFragment.setArguments(args);
        newFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.IntegrationFragment);
        newFragment.show(ft, "dialog");
    }

    /**
     * Builds both URLs from the current login state each time, so calling it after login picks up
     * the new auth mark. It reloads the balance and resets the list to the default goods request
     * with type 1, whatever tab is highlighted.
     */
    private void getRequest() {
        int customerId = UserInfoUtil.getCurUserCustomerId(this);
        String authMark = UserInfoUtil.getCurUserAuthMark(this);
        String url = WorldData.BaseHttp + "/Integration/queryMobileCredits?authMark=" + authMark + "&customerId=" + customerId;
        getScore(url);
        url = WorldData.BaseHttp + "/Integration/queryGoodInfo?authMark=" + authMark + "&customerId=" + customerId;
        initGoodData(url, 1);
    }

    /**
     * Renders goodList rows using the view-holder pattern. Each row shows a label for the good's
     * type code, an image, the name and its credits, and opens the detail dialog when tapped.
     */
    public class GoodAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public GoodAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A new row view is inflated only when there is no recycled view. A recycled view
            // carries its ViewHolder in its tag, which skips the findViewById lookups.
            if (convertView == null) {
                view = inflater.inflate(R.layout.listitem_integration, null);
                holder = new ViewHolder();
                holder.type = (TextView) view.findViewById(R.id.tv_good_type);
                holder.name = (TextView) view.findViewById(R.id.tv_good_name);
                holder.credits = (TextView) view.findViewById(R.id.tv_good_credits);
                holder.imgUrl = (ImageView) view.findViewById(R.id.iv_good_img);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            // Type codes "0" to "4" map to fixed labels. Any other code sets no label, so a
            // recycled row keeps the label it had before.
            if ("0".equals(goodList.get(position).type)) {
                holder.type.setText("中国移动");
            } else if ("1".equals(goodList.get(position).type)) {
                holder.type.setText("中国联通");
            } else if ("2".equals(goodList.get(position).type)) {
                holder.type.setText("中国电信");
            } else if ("3".equals(goodList.get(position).type)) {
                holder.type.setText("百礼汇");
            } else if ("4".equals(goodList.get(position).type)) {
                holder.type.setText("话费");
            }
            // Only type "3" goods load a remote image from img_url; every other type shows the
            // local default icon, which also replaces any image left in a recycled view.
            if ("3".equals(goodList.get(position).type)) {
                ImageLoader.getInstance().displayImage(goodList.get(position).img_url, holder.imgUrl, new ImageLoaderPicture(IntegrationActivity.this).getOptions(), new SimpleImageLoadingListener());
            } else {
                holder.imgUrl.setImageResource(R.drawable.integration_small);
            }
            holder.name.setText(goodList.get(position).name);
            holder.credits.setText(goodList.get(position).credits + "积分");
            // The listener captures this position and reads goodList again at click time. If the
            // list is replaced in between, the tap opens whatever good now sits at that index.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodEntity goodEntity = goodList.get(position);
                    showGoodDialog(goodEntity);
                    Log.i("look good, id : ", goodList.get(position).id + "");
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which is how the error path in initGoodData shows
            // an empty list.
            return goodList == null ? 0 : goodList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they are not stable across list reloads.
            return position;
        }

        /**
         * Same as calling notifyDataSetChanged directly.
         */
        public void refresh() {
            this.notifyDataSetChanged();
        }

        /**
         * Caches the four child views of a row so that getView finds them only once per inflated
         * view.
         */
        public class ViewHolder {
            public ImageView imgUrl;
            public TextView type;
            public TextView name;
            public TextView credits;
        }
    }

    /**
     * Gson target for a goods reply. Only data is read; ret and desc are parsed but not checked,
     * so a reply with an error code and no data gives a null list and zero rows.
     */
    public class GoodWrapper {
        public int ret;
        public String desc;
        public List<GoodEntity> data;
    }

    public String getGoodId() {
        return mGoodId;
    }

    public String getCredits() {
        return mCredits;
    }

    public String getRate() {
        return mRate;
    }

    public String getProductId() {
        return mProductId;
    }

    /**
     * Returns the static balance, shared by every instance of this screen.
     */
    public int getTotalCredits() {
        return totalCredits;
    }

    public String getGoodType() {
        return mGoodType;
    }

    /**
     * Ignores request and result codes and reloads balance and goods after any started activity
     * returns. A login that was cancelled therefore refreshes too, and may show the login dialog
     * again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, String.valueOf(resultCode));
        getRequest();
    }

    @Override
    protected void onDestroy() {
        // Stops only this screen's own balance queue; the shared VolleyHelper queue used for goods
        // is left running.
        super.onDestroy();
        if (mQueue != null) {
            mQueue.stop();
        }
    }


}
