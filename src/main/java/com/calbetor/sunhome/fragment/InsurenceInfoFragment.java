/*
 * Fetches the insurance document items for the id given through setId and shows each item's name
 * and remark in a list. onCreateView inflates the layout once and attaches a new adapter.
 * onActivityCreated then reads the current user's customer id and auth mark and issues a GET
 * request. The response listener stores the list in listCailiao, which the inner adapter reads
 * directly, and then notifies the adapter. checkRet decides whether a response is accepted: -1 is
 * dropped silently, -2 clears the list and the cookie and opens the login dialog, and every other
 * code is accepted. setId has to be called before the request is made, or the literal text "null"
 * is sent as preId.
 */
package com.calbetor.sunhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.InsurenceInfoEntity;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.Utils;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.views.ExpandListView;

import java.util.List;

/**
 * 保险材料信息
 */
public class InsurenceInfoFragment extends Fragment {
    private final String TAG = "InsurenceInfoFragment";
    private VolleyHelper volleyHelper;
    /**
     * Shared between the response handler and the adapter; the adapter treats null as an empty
     * list.
     */
    private List<InsurenceInfoEntity> listCailiao;
    private View currentView;//当前View
    private ExpandListView listView;
    /**
     * Set only by setId and concatenated into the preId query parameter.
     */
    private String mId;
    private int customerId;
    private String authMark;
    /**
     * Replaced by a new instance on every onCreateView, so it always belongs to the list view
     * currently shown.
     */
    InsurenceInfoAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.i(TAG, "InsurenceInfoFragment onCreateView");
        initialView(inflater, container, savedInstanceState);
        return currentView;
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        customerId = UserInfoUtil.getCurUserCustomerId(getActivity());
        authMark = UserInfoUtil.getCurUserAuthMark(getActivity());
        startRequest();
    }

    private void initialView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once per fragment instance and reused when the fragment's view is
        // created again.
        if (currentView == null) {
            currentView = inflater.inflate(R.layout.insurenceinfo_fragemnt, container, false);
            listView = (ExpandListView) currentView.findViewById(R.id.listview);
        }
        // A reused view can still be attached to its previous parent, and adding it to the new
        // container would throw IllegalStateException, so it is detached first.
        ViewGroup p = (ViewGroup) currentView.getParent();
        if (p != null)
            p.removeView(currentView);
        //添加数据适配器
        adapter = new InsurenceInfoAdapter(getActivity());
        listView.setAdapter(adapter);
        volleyHelper = VolleyHelper.getInstance(getActivity());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * volleyHelper is non-null only after initialView has run, so a call made before the view
     * exists does nothing.
     */
    public void loadListData() {
        if (volleyHelper != null) {
            startRequest();
        }
    }

    private void startRequest() {
        // The identity is read again on each request, so a login made in the meantime is picked
        // up.
        customerId = UserInfoUtil.getCurUserCustomerId(getActivity());
        authMark = UserInfoUtil.getCurUserAuthMark(getActivity());
        String url1 = WorldData.BaseHttp + "/MyService/queryInsurenceDocInfo?" + "authMark=" + authMark + "&customerId=" + customerId + "&preId=" + mId;
        // Only the part before '?' is logged, which keeps the auth mark out of the log.
        Log.i(TAG, "url1:" + url1.split("\\?")[0]);
        GsonRequest<InsurenceInfoListEntity> request = new GsonRequest<>(Request.Method.GET, url1
                , InsurenceInfoListEntity.class, "cookie-token", new Response.Listener<InsurenceInfoListEntity>() {
            @Override
            public void onResponse(InsurenceInfoListEntity response) {
                Log.i(TAG, "onResponse");
                if (checkRet(response.ret, getActivity())) {
                    listCailiao = response.data;
                    // data may be absent on a success code; the adapter treats a null list as
                    // empty.
                    Log.i(TAG, "listCoupon.size:" + (listCailiao == null ? 0 : listCailiao.size()));
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "onErrorResponse:" + error.toString());
            }
        });
        request.setTag(TAG);
        // With caching off, every call goes to the network rather than returning an earlier
        // response.
        request.setShouldCache(false);
        volleyHelper.getAPIRequestQueue().add(request);
    }

    /**
     * Returns true for any code other than -1 and -2. For example, 0 returns true, -1 returns
     * false with no side effect, and -2 returns false after logging the user out.
     */
    protected boolean checkRet(int ret, Context context) {
        boolean checkFlag = false;
        Log.i(TAG, "ret:" + ret);
        switch (ret) {
            case -1:
                break;
            case -2:
                Log.i(TAG, "the ret is -2");
                // The list is emptied and the adapter notified first, so stale items are gone
                // before the login dialog appears.
                listCailiao = null;
                adapter.notifyDataSetChanged();
                clearPrefence();
                SunHomeApplication.Instance.showLoginDailog(context);
                break;
            default:
                checkFlag = true;
                break;
        }

        return checkFlag;
    }


    public void clearPrefence() {
        UserInfoUtil.clearCookie(getActivity());
    }

    public class InsurenceInfoAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;


        public InsurenceInfoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_insurenceinfo, null);
                holder = new ViewHolder();
                holder.tv_cailiao = (TextView) convertView.findViewById(R.id.cailiao);
                holder.tv_beizhu = (TextView) convertView.findViewById(R.id.beizhu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows are bound straight from listCailiao by position, so the adapter always shows
            // whatever list the last accepted response stored.
            holder.tv_cailiao.setText(listCailiao.get(position).name);
            holder.tv_beizhu.setText(Utils.getInsuranceCaiLiaoBeiZhu(listCailiao.get(position).dataType));
            return convertView;
        }

        @Override
        public int getCount() {
            return listCailiao == null ? 0 : listCailiao.size();
        }

        @Override
        public Object getItem(int position) {
            return listCailiao.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public TextView tv_cailiao;
            public TextView tv_beizhu;
        }
    }

    /**
     * Gson target for the response: ret is the status code passed to checkRet, and data is the
     * item list.
     */
    public class InsurenceInfoListEntity {

        public int ret;

        public List<InsurenceInfoEntity> data;
    }
}
