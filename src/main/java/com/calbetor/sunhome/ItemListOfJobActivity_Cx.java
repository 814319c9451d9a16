/*
 * Shows a list of job entries fetched from the server and opens a detail screen for the tapped
 * one. onCreate sets the title from the shared order info, queues one GET request on the shared
 * Volley queue and attaches the row click handler. The response replaces the static mJobData list
 * and binds it to the ListView through ItemListOfJobAdapter, so the click handler and the adapter
 * read the same list by position. An empty or failed response shows a message and closes the
 * screen. onDestroy cancels the pending request by its tag and dismisses the progress dialog.
 */
package com.calbetor.sunhome;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.JobInfoData;
import com.calbetor.sunhome.entity.JobInfoWraper;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.views.WarningDialog;

import java.util.LinkedList;
import java.util.List;

/*就业信息列表*/
public class ItemListOfJobActivity_Cx extends BaseActivity{
    /**
     * Used as the Volley request tag, so onDestroy can cancel this screen's request with
     * cancelAll.
     */
    private static final String TAG = "ItemListOfJobActivity_Cx";
    private ListView lvAffairsGuid;
    /**
     * Kept in a field so onDestroy can still dismiss the dialog if the activity is destroyed
     * before a response arrives.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Static, so it is shared by every instance and outlives the activity; the response reassigns
     * it rather than filling it.
     */
    public static List<JobInfoData> mJobData = new LinkedList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_info);
        inittopview();
        setTitleText(sunHomeApplication.orderInfo.getServiceTypeName());

        lvAffairsGuid = (ListView)findViewById(R.id.lvApplay);

        // Only the first page of at most 200 entries is requested; nothing beyond that page is
        // loaded.
        String url = WorldData.BaseHttp+"/BaseData/queryJobInfo?pageSize=200&pageNum=1";
        initData(url);

        lvAffairsGuid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The row position equals the index in mJobData, because the adapter was built
                // from this same list.
                JobInfoData cm = mJobData.get(arg2);
                if (cm != null) {
                    // The chosen job is written into the shared order info before the detail
                    // screen starts, so that screen finds it already set.
                    sunHomeApplication.orderInfo.setNodePid(49);
                    sunHomeApplication.orderInfo.setNodeId(cm.id);
                    sunHomeApplication.orderInfo.setServiceTypeName(mJobData.get(arg2).name);
                    Intent intent = new Intent();
                    // The same position is passed on, and it indexes mJobData as set by the last
                    // response.
                    intent.putExtra("jobListPosition", arg2);
                    intent.setClass(ItemListOfJobActivity_Cx.this, JobDetailAndApplyActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
    private void initData(String url){
        // Gson parses the response body into a JobInfoWraper through this class object.
        final Class c = JobInfoWraper.class;
        //显示进度框
        final ProgressDialog progressDialog = ProgressDialog.show(this, "",
                "正在努力加载中");
        mProgressDialog = progressDialog;
        GsonRequest<JobInfoWraper> serviceTypeWrapperQuest = new GsonRequest<JobInfoWraper>(Request.Method.GET,url, c,
                "", new Response.Listener<JobInfoWraper>() {
            @Override
            public void onResponse(JobInfoWraper jobInfoWraper) {

                // The dialog is dismissed first, so it does not stay over the toast or the closing
                // screen.
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null wrapper, a null list and an empty list are all treated alike: a toast,
                // then finish, without binding the list.
                if(jobInfoWraper == null || jobInfoWraper.data == null || jobInfoWraper.data.size() == 0)
                {
                    Toast.makeText(ItemListOfJobActivity_Cx.this,
                            "暂未提供服务，请下次再试~~",
                            Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                List<JobInfoData> listServiceType = jobInfoWraper.data;
                // The response list is kept by reference, so the adapter and the click handler
                // both work on this one list object.
                mJobData = listServiceType;
                ItemListOfJobAdapter saImageItems = new ItemListOfJobAdapter(ItemListOfJobActivity_Cx.this,mJobData);
                lvAffairsGuid.setAdapter(saImageItems);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i("sunhome", "onResponse" + arg0);
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On a network or parse error the user sees both a warning dialog and a toast, and
                // the screen then closes.
                showWaringDialog(ItemListOfJobActivity_Cx.this);
                Toast.makeText(ItemListOfJobActivity_Cx.this, "网络不给力，请稍后再试",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        });

        // This tag must match the one passed to cancelAll in onDestroy.
        serviceTypeWrapperQuest.setTag(TAG);
        VolleyHelper.getInstance(this).getAPIRequestQueue().add(serviceTypeWrapperQuest);
    }
    @Override
    protected void onDestroy() {
        // Cancelling first stops Volley from delivering a late response to this destroyed
        // activity.
        VolleyHelper.getInstance(this).getAPIRequestQueue().cancelAll(TAG);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
    /**
     * Each of the dialog's three callbacks only dismisses it; no choice changes what happens next.
     */
    protected void showWaringDialog(Context context) {
        final WarningDialog warningDialog = new WarningDialog(context, "警告",
                "获取数据错误", "确定", "取消");
        warningDialog.show();
        warningDialog.setClicklistener(new WarningDialog.ClickListenerInterface() {

            @Override
            public void doConfirm() {
                warningDialog.dismiss();
            }

            @Override
            public void doCancel() {
                warningDialog.dismiss();
            }

            @Override
            public void doOperate() {
                warningDialog.dismiss();
            }
        });
    }
}
