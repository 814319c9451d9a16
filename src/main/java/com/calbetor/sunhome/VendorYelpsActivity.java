/*
 * Shows a supplier's user reviews in a pull-to-refresh list, with the average rating from the
 * shared application order info in the top bar. onCreate wires the views and registers for
 * EventBus, then reads the supplier id from the intent and sends a GET. Both Volley callbacks
 * close the loading wait and post a UserYelpLoadEvent. onEventMainThread handles it on the UI
 * thread, either rebinding the list or showing a toast. Requests carry TAG so onDestroy can cancel
 * any still pending.
 */
package com.calbetor.sunhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.RESTful.HttpResponseEvent;
import com.calbetor.sunhome.adapter.YelpListAdapter;
import com.calbetor.sunhome.entity.UserYelpEntity;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.utils.ToastHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VendorYelpsActivity extends BaseActivity {
    /**
     * Carries either the parsed list or the Volley error; onEventMainThread branches on whether
     * the error is null.
     */
    public class UserYelpLoadEvent extends HttpResponseEvent<UserYelpEntityList> {
    }

    public class UserYelpEntityList {
        public String ret;
        public String desc;
        /**
         * Gson fills this field from the JSON "data" array; ret and desc are parsed but not read
         * here.
         */
        @SerializedName("data")
        public List<UserYelpEntity> userYelpList;
    }

    /**
     * Doubles as the Volley request tag, so one cancelAll in onDestroy drops every request this
     * screen queued.
     */
    private final String TAG = "VendorYelpsActivity";
    private PullToRefreshListView yelpsListView = null;     // 用户评价列表
    private VolleyHelper volleyHelper;
    private LinearLayout llAverageYelp;
    private TextView tvAverageYelp;
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vendor_yelps);

        initialTopView();
        initialView();
        // Registration happens before loadTestData sends the request, and initialView has already
        // created volleyHelper, which startRequest needs.
        initialEvent();
        loadTestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering first stops later posted events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);

        volleyHelper.getAPIRequestQueue().cancelAll(TAG);
    }

    public void onEventMainThread(UserYelpLoadEvent event) {
        VolleyError error = event.getVolleyError();
        UserYelpEntityList response = event.getResponse();
        // Runs on success and failure alike, so the refresh indicator always stops.
        yelpsListView.onRefreshComplete();

        if (error == null) {
            // A new adapter replaces the old one on every load, so pulling up reloads the whole
            // list instead of appending to it.
            YelpListAdapter adapter = new YelpListAdapter(this, response.userYelpList);
            yelpsListView.setAdapter(adapter);
        } else {
            ToastHelper.showWarnToast(this, VolleyHelper.getMessage(error, this), 0);
        }
    }

    //initial top Navbar
    private void initialTopView() {
        super.inittopview();
        super.setTitleText("用户评价");
        llAverageYelp = (LinearLayout) findViewById(R.id.ll_history);
        tvAverageYelp = (TextView) findViewById(R.id.textview_topright);
        // Concatenating with an empty string turns getGoodbad()'s value into text for the
        // TextView.
        tvAverageYelp.setText(""+sunHomeApplication.orderInfo.getGoodbad());
        llAverageYelp.setVisibility(View.VISIBLE);
    }

    private void initialView() {
        yelpsListView = (PullToRefreshListView) findViewById(R.id.user_yelps_list_view);
        // BOTH enables pull-down and pull-up, and both handlers send the same full request.
        yelpsListView.setMode(PullToRefreshBase.Mode.BOTH);
        yelpsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                startRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                startRequest();
            }
        });

        volleyHelper = VolleyHelper.getInstance(this);
    }

    private void initialEvent() {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void loadTestData() {
        Intent intent = getIntent();
        // Kept in a field so every refresh reuses the same supplier id.
        id = intent.getStringExtra("supId");
        startRequest();
    }

    private void startRequest() {
        // Page 1 with a size of 999999 asks for all reviews in one response.
        String url = WorldData.GetVendorYelps(id, 1, 999999);
        GsonRequest<UserYelpEntityList> rawDataRequest = new GsonRequest<UserYelpEntityList>(Request.Method.GET, url, UserYelpEntityList.class, "cookie-token", new Response.Listener<UserYelpEntityList>() {
            @Override
            public void onResponse(UserYelpEntityList response) {
                // The wait started in startRequest is ended before the event is posted.
                VendorYelpsActivity.super.endLoadingWait();
                EventBus.getDefault().post(new UserYelpLoadEvent().setResponse(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VendorYelpsActivity.super.endLoadingWait();
                EventBus.getDefault().post(new UserYelpLoadEvent().setVolleyError(error));
            }
        });
        rawDataRequest.setTag(TAG);
        // Caching is off, so a refresh always goes to the server.
        rawDataRequest.setShouldCache(false);

        volleyHelper.getAPIRequestQueue().add(rawDataRequest);
        super.startLoadingWait();
    }
}
