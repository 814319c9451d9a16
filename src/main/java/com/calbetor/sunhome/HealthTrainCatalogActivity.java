/*
 * Shows one level of a training catalog as an image grid, built from a JSON string the caller
 * passes in, and fetches the next level when a cell is tapped. The tapped entry's flag picks the
 * request. A sub-catalog opens another instance of this same activity with the server's reply as
 * its data, so deeper levels reuse this screen, while any other entry opens the content screen.
 * Both fetch paths share one request queue, created on first use and stopped on destroy, and one
 * current-request field that the progress dialog's cancel listener reads.
 */
package com.calbetor.sunhome;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.calbetor.sunhome.adapter.NetImageAdapter;
import com.calbetor.sunhome.entity.CatalogHttpResult;
import com.calbetor.sunhome.entity.CatalogMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthTrainCatalogActivity extends com.calbetor.sunhome.BaseActivity {

    /**
     * Parsed form of httpData; the order of its message array is both the grid's image order and
     * the index the click listener reads.
     */
    private CatalogHttpResult catalogHttpResult;
    private String httpData;
    private GridView gvCatalogPro;
    private String title = "康复训练";
    private RequestQueue mQueue;
    private ProgressDialog pdDialog;
    private StringRequest stringRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_train_catalog);
        gvCatalogPro = (GridView) findViewById(R.id.gvHealthTrainCatalog);
        // Replaces the field's initial value with whatever the launching intent passed.
        title = getIntent().getStringExtra("title");
        inittopview();
        setTitleText(title);
        // 通过intent得到数据
        httpData = getIntent().getStringExtra("httpData");
        Gson gson = new Gson();
        // 将数据封装到一个类对象中
        catalogHttpResult = gson.fromJson(httpData, CatalogHttpResult.class);
        Log.i("hb", catalogHttpResult.msg + catalogHttpResult.message.length);
        // getData keeps the message order, so grid position N shows the image of message[N] and a
        // click at N reads message[N].
        gvCatalogPro.setAdapter(new NetImageAdapter(this, getData()));
        gvCatalogPro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A bool value of "1", in any case, sends the tap to the sub-catalog request;
                // every other value goes to the content request.
                if (catalogHttpResult.message[position].bool.equalsIgnoreCase("1")) {
                    goToCatalog(catalogHttpResult.message[position].cname, catalogHttpResult.message[position].id);
                } else {
                    goToContent(catalogHttpResult.message[position].cname, catalogHttpResult.message[position].id);
                }
            }
        });

    }

    /*
      * 跳转到下级目录页面
     */
    private void goToCatalog(final String title, String catId) {
        // A new dialog is made per tap and stored in the shared field, so the response listeners
        // below dismiss whichever dialog was shown last.
        pdDialog = new ProgressDialog(this);
        pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdDialog.setMessage("正在努力加载中");
        pdDialog.setProgress(100);
        pdDialog.setIndeterminate(false);
        // Cancelling, for example with back, cancels stringRequest, which at that moment holds the
        // request built just below.
        pdDialog.setCancelable(true);
        pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stringRequest.cancel();
            }
        });
        pdDialog.show();
        // The queue is created once and reused for later taps on this screen.
        if (mQueue == null) mQueue = Volley.newRequestQueue(HealthTrainCatalogActivity.this);
        stringRequest = new StringRequest("http://203.0.113.10/interface/do_kangfu/catid/" + catId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("hb", "response:" + response);
                        if (pdDialog.isShowing() && pdDialog != null) {
                            pdDialog.dismiss();
                        }
                        int status;
                        try {
                            JSONObject jo = new JSONObject(response);
                            // status arrives as a string and is converted before the switch: 0
                            // stops silently, 1 goes on to open the page, and 2 shows the server's
                            // msg and stops.
                            status = Integer.parseInt(jo.getString("status"));
                            switch (status) {
                                case 0:
                                    return;
                                case 1:
                                    break;
                                case 2:
                                    Toast.makeText(HealthTrainCatalogActivity.this, jo.getString("msg"), Toast.LENGTH_LONG).show();
                                    return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showWarningDialog(HealthTrainCatalogActivity.this);
                            return;
                        }
                        // 打开下级目录
                        Intent intent = new Intent();
                        intent.setClass(HealthTrainCatalogActivity.this, HealthTrainCatalogActivity.class);
                        intent.putExtra("title", title);
                        // The whole raw reply is forwarded, and the new instance parses it in
                        // onCreate as its own catalog.
                        intent.putExtra("httpData", response);
                        startActivity(intent);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("hb", error.getMessage(), error);
                // The network toast appears only while the dialog is still up, that is when the
                // user has not cancelled; the warning dialog below is shown in either case.
                if (pdDialog.isShowing() && pdDialog != null) {
                    pdDialog.dismiss();
                    Toast.makeText(HealthTrainCatalogActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
                }

                showWarningDialog(HealthTrainCatalogActivity.this);
            }
        });
        mQueue.add(stringRequest);
    }

    /*
        跳转到内容页面
     */
    private void goToContent(final String title, String catId) {
        pdDialog = new ProgressDialog(this);
        pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdDialog.setMessage("正在努力加载中");
        pdDialog.setProgress(100);
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(true);
        pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stringRequest.cancel();
            }
        });
        pdDialog.show();


        if (mQueue == null) mQueue = Volley.newRequestQueue(HealthTrainCatalogActivity.this);
        // Same flow as goToCatalog, except that the URL gains a "/state/" suffix and a successful
        // reply goes to ContentActivityPro.
        stringRequest = new StringRequest("http://203.0.113.10/interface/do_kangfu/catid/" + catId + "/state/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("hb", "response:" + response);
                        if (pdDialog.isShowing() && pdDialog != null) {
                            pdDialog.dismiss();
                        }
                        int status;
                        try {
                            JSONObject jo = new JSONObject(response);
                            status = Integer.parseInt(jo.getString("status"));
                            switch (status) {
                                case 0:
                                    return;
                                case 1:
                                    break;
                                case 2:
                                    Toast.makeText(HealthTrainCatalogActivity.this, jo.getString("msg"), Toast.LENGTH_LONG).show();
                                    return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showWarningDialog(HealthTrainCatalogActivity.this);
                            return;
                        }
                        // 打开内容页面
                        Intent intent = new Intent();
                        intent.setClass(HealthTrainCatalogActivity.this, ContentActivityPro.class);
                        intent.putExtra("title", title);
                        intent.putExtra("httpData", response);
                        startActivity(intent);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("hb", error.getMessage(), error);
                if (pdDialog.isShowing() && pdDialog != null) {
                    pdDialog.dismiss();
                    Toast.makeText(HealthTrainCatalogActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
                }

                showWarningDialog(HealthTrainCatalogActivity.this);
            }
        });
        mQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue is null here if no cell was ever tapped; otherwise stopping it halts its
        // dispatch threads.
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    // 获取图片地址集合
    private List<String> getData() {
        // Returns null when nothing was parsed; otherwise one URL per message, made by appending
        // img_url to the upload base with no separator added, so an img_url of "/a.png" yields
        // ".../Uploads/a.png".
        List<String> list = new ArrayList<String>();
        if (catalogHttpResult == null) {
            list = null;
        } else {
            for (CatalogMessage message : catalogHttpResult.message) {
                list.add("http://203.0.113.10/Uploads" + message.img_url);
            }
        }
        return list;
    }
}
