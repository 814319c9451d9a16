/*
 * Shows one insurance order's details, all taken from Intent extras, and lists its progress steps.
 * onCreate sets the layout before initialView, so the findViewById calls can resolve. initialView
 * copies each extra into its TextView and parses trackInfo into allJsonArray. It fills that array
 * before creating ServerActionAdapter, which reads the shared array for its row count and row
 * contents. The document button either shows a toast or opens InsurenceInfoActivity, depending on
 * riskCode.
 */
package com.calbetor.sunhome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbetor.sunhome.utils.DateUtil;
import com.calbetor.sunhome.utils.Utils;
import com.calbetor.sunhome.views.ExpandListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保险订单详情
 */

public class InsuranceActivity extends BaseActivity {
    /**
     * Each field is bound once in initialView and filled from the Intent extra of the matching
     * key.
     */
    TextView tv_id, tv_identifyNo, tv_reportorName, tv_phoneNumber,
            tv_reason,
            tv_creattime, tv_damageStartDate, tv_chuxianreason,
            tv_instate, tv_baoansource, tv_sumpaid,tv_damageAddress;
    ServerActionAdapter adapter;
    String trackInfo;
    ExpandListView listView;
    Button bt_document;
    /**
     * Kept as fields so the button's click listener can pass them on after initialView has
     * returned.
     */
    String riskCode;
    String reason;

    /**
     * Holds one JSONObject per progress step, with "name" and "time" keys, read by
     * ServerActionAdapter.
     */
    private JSONArray allJsonArray = new JSONArray();   //JSON格式的活动流程JSON

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        initialTopView();
        initialView();
    }

    private void initialTopView() {
        super.inittopview();
        super.setTitleText("保险订单详情");
    }

    private void initialView() {
        Intent intent = getIntent();
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_id.setText(intent.getStringExtra("subScribeNo"));
        tv_identifyNo = (TextView) findViewById(R.id.tv_identifyNo);
        tv_identifyNo.setText(intent.getStringExtra("identifyNo"));
        tv_reportorName = (TextView) findViewById(R.id.tv_reportorName);
        tv_reportorName.setText(intent.getStringExtra("reportorName"));
        tv_phoneNumber = (TextView) findViewById(R.id.tv_phoneNumber);
        tv_phoneNumber.setText(intent.getStringExtra("phoneNumber"));
        tv_damageAddress = (TextView) findViewById(R.id.tv_damageAddress);
        tv_damageAddress.setText(intent.getStringExtra("damageAddress"));
        tv_chuxianreason = (TextView) findViewById(R.id.tv_chuxianreason);
        tv_chuxianreason.setText(intent.getStringExtra("damageName"));
        tv_damageStartDate = (TextView) findViewById(R.id.tv_damageStartDate);
        tv_damageStartDate.setText(intent.getStringExtra("damageDate"));
        tv_creattime = (TextView) findViewById(R.id.tv_creattime);
        // createDate is converted by DateUtil before display, unlike damageDate, which is shown as
        // passed.
        tv_creattime.setText(DateUtil.formatEndateToChStrDate(intent.getStringExtra("createDate")));
        tv_sumpaid = (TextView) findViewById(R.id.tv_sumpaid);
        tv_sumpaid.setText(intent.getStringExtra("sumpaid"));
        tv_instate = (TextView) findViewById(R.id.tv_instate);
        tv_instate.setText(Utils.getInsuranceState(intent.getStringExtra("inState")));
        tv_baoansource = (TextView) findViewById(R.id.tv_baoansource);
        // A missing comeFrom extra reaches Utils.getInsuranceComeFrom as -1.
        tv_baoansource.setText(Utils.getInsuranceComeFrom(intent.getIntExtra("comeFrom", -1)));
        bt_document = (Button) findViewById(R.id.bt_document);
        riskCode = intent.getStringExtra("riskCode");
        reason = intent.getStringExtra("damageName");
        // Only riskCode "03" gets the toast listener; any other value, including null, opens the
        // document screen.
        if ("03".equals(riskCode)) {
            bt_document.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(InsuranceActivity.this, "没有当前保险类型资料情况，请咨询相关服务人员", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            bt_document.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This new Intent shadows the outer one and carries only riskCode and reason,
                    // both read when initialView ran.
                    Intent intent = new Intent();
                    intent.setClass(InsuranceActivity.this, InsurenceInfoActivity.class);
                    intent.putExtra("riskCode", riskCode);
                    intent.putExtra("reason", reason);
                    startActivity(intent);
                }
            });
        }

        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_reason.setText(intent.getStringExtra("reason"));
        trackInfo = intent.getStringExtra("trackInfo");
        listView = (ExpandListView) findViewById(R.id.liucheng);
        // Must run before the adapter is created, because getCount reads allJsonArray from its
        // first layout pass.
        allJsonArray = getLiuChengJson(trackInfo);
        adapter = new ServerActionAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * Builds a fresh array on each call; a null or empty info gives an empty array, so the list
     * shows no rows.
     */
    private JSONArray getLiuChengJson(String info) {
        JSONArray jsonNArray = new JSONArray();
        if (info != null && !info.equals("")) {
            // The pipe is escaped because split takes a regex, and an unescaped "|" would split
            // between every character.
            String[] actionList = info.split("\\|");
            Log.i("zzzz","info:"+info);
            Log.i("zzzz","actionList:"+actionList.length);
            for (int i = 0; i < actionList.length; i++) {
                Log.i("zzzz","actionList[i]:"+actionList[i]);
                String[] action = actionList[i].split("#");
                // For example, "Accepted#10:00|Review#11:30|bad" gives two objects, name
                // "Accepted" with time "10:00" and name "Review" with time "11:30". "bad" has no
                // '#' and is skipped. So is "x#", because split drops the trailing empty string.
                // Fields after the second '#' are ignored.
                if (action.length < 2) {
                    continue;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", action[0]);
                    jsonObject.put("time", action[1]);
                    jsonNArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonNArray;
    }

    /**
     * Adapter for the progress list, with one row for each entry in the outer activity's
     * allJsonArray.
     */
    public class ServerActionAdapter extends BaseAdapter {
        private LayoutInflater inflater;//动态布局映射

        public ServerActionAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count comes from the live field, so replacing allJsonArray after setAdapter
            // changes the count without calling notifyDataSetChanged.
            return allJsonArray.length();
        }

        /**
         * Returns no item and id 0 for every position; rows are built from allJsonArray in
         * getView.
         */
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
            if (convertView == null) {
                // Inflates with a null parent, so the row's root layout parameters from XML are
                // not applied against the list.
                convertView = inflater.inflate(R.layout.item_liucheng_line, null);
                holder = new ViewHolder();
                holder.server_name = (TextView) convertView.findViewById(R.id.action_state);
                holder.yuan = (ImageView) convertView.findViewById(R.id.yuan_imageview);
                holder.huiyuan = (ImageView) convertView.findViewById(R.id.huiyuan_imageview);
                holder.order_time = (TextView) convertView.findViewById(R.id.action_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row 0, the first step in trackInfo, gets the yuan image and blue text. Every other
            // row gets huiyuan and black. Both branches set all four properties, so a recycled row
            // never keeps the other state.
            if (position == 0) {
                holder.yuan.setVisibility(View.VISIBLE);
                holder.huiyuan.setVisibility(View.GONE);
                // The colors are ARGB ints with full alpha: 0xff0093d9 is blue, 0xff000000 is
                // black.
                holder.server_name.setTextColor(0xff0093d9);
                holder.order_time.setTextColor(0xff0093d9);
            } else {
                holder.huiyuan.setVisibility(View.VISIBLE);
                holder.yuan.setVisibility(View.GONE);
                holder.server_name.setTextColor(0xff000000);
                holder.order_time.setTextColor(0xff000000);
            }
            try {
                // If a lookup fails, the exception is only printed, and a recycled row keeps the
                // text from its previous position.
                JSONObject json = allJsonArray.getJSONObject(position);
                holder.server_name.setText(json.getString("name"));
                holder.order_time.setText(json.getString("time"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Cached per row through setTag, so recycled views skip repeated findViewById lookups.
     */
    public class ViewHolder {
        public TextView server_name;
        public TextView order_time;
        public ImageView yuan;
        public ImageView huiyuan;
    }

}
