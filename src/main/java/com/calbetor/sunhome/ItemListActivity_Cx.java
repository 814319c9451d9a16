/*
 * Lists the child service categories of the node held in the application's shared orderInfo, and
 * opens the matching content when one is tapped. onCreate takes the title and parent id from
 * orderInfo, builds the category URL with the customer id, and initData fetches the list through
 * ZHHttpUtil. The result is copied into mListServiceType with null separators between groups of
 * three, and this one list backs both ItemListAdapter and onItemClick, so list positions index it
 * directly. A tap writes the chosen node into orderInfo and then, by its istype value, shows a
 * picture or rich-text detail screen, opens an external link or plays a video.
 */
package com.calbetor.sunhome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.RESTful.util.ZHHttpCallBack;
import com.calbetor.sunhome.RESTful.util.ZHHttpResult;
import com.calbetor.sunhome.RESTful.util.ZHHttpUtil;
import com.calbetor.sunhome.adapter.ItemListAdapter;
import com.calbetor.sunhome.entity.ServiceTypeWrapper;
import com.calbetor.sunhome.entity.ServiceType_Cx;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.views.WarningDialog;

import java.util.LinkedList;
import java.util.List;

public class ItemListActivity_Cx extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView lvAffairsGuid;
    /**
     * Holds the items plus the null separators. Entries are only ever appended, so each call to
     * initData adds to whatever the list already holds.
     */
    private List<ServiceType_Cx> mListServiceType = new LinkedList<ServiceType_Cx>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list_cx);
        inittopview();
        setTitleText(sunHomeApplication.orderInfo.getServiceTypeName());

        lvAffairsGuid=(ListView)findViewById(R.id.id_lv);
        lvAffairsGuid.setOnItemClickListener(this);

            int customerId= UserInfoUtil.getCurUserCustomerId(this);
            // visitChannel is fixed at 1; pid is the service type id read from orderInfo.
            String url= WorldData.BaseHttp+"/Supplier/qryCDPFCateclass?pid="+sunHomeApplication.orderInfo.getServiceTypeId()+"&visitChannel=1&customerId="+customerId;
            initData(url);

    }

    private void initData(String url) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在努力加载中");
        ZHHttpUtil.getInstance().request(url, null, new ZHHttpCallBack<List<ServiceType_Cx>>() {


            @Override
            public void onSuccess(ZHHttpResult result, List<ServiceType_Cx> listServiceType) {
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null list shows a toast and leaves the ListView without an adapter. An empty
                // list falls through and attaches an adapter with no rows.
                if (listServiceType==null){
                    showErrorToast("暂未提供服务，请下次再试~~");
                }else {


                    // a null entry is inserted after every third item, except after the last one
                    for (int m = 0; m < listServiceType.size(); m++) {
                        mListServiceType.add(listServiceType.get(m));
                        // With seven items, the list becomes item0, item1, item2, null, item3,
                        // item4, item5, null, item6, which is nine entries. With six items, the m
                        // + 1 check stops a null after item5, which gives seven entries.
                        if (((m + 1) % 3 == 0) && (m + 1 != listServiceType.size())) {
                            mListServiceType.add(null);
                        }
                    }
                    // The adapter gets the list including its null entries, and onItemClick
                    // indexes the same list, so positions line up.
                    ItemListAdapter saImageItems = new ItemListAdapter(ItemListActivity_Cx.this, mListServiceType, R.layout.item_news_content);
                    lvAffairsGuid.setAdapter(saImageItems);
                }
            }

            @Override
            public void onFail(ZHHttpResult result, String message) {
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Concatenating onto an empty string turns a null message into the text "null"
                // rather than passing null to the toast.
                showErrorToast("" + message);

            }
        });
    }

    /**
     * Each button of the warning dialog only dismisses it, and the only caller is initData2's
     * error path.
     */
    protected void showWaringDialog(Context context) {
        final WarningDialog warningDialog = new WarningDialog(context, "警告", "获取数据错误", "确定", "取消");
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


    /**
     * Opens the detail screen in rich-text mode. content must be non-null here because replaceAll
     * is called on it; relative /Uploads paths in the HTML are rewritten to an absolute server
     * prefix.
     */
    private void showRichText(ServiceType_Cx cm) {
        Intent intent = new Intent();
        intent.setClass(this, DetailRichTextActivity.class);
        intent.putExtra("id", cm.id);
        intent.putExtra("title", cm.cname);
        intent.putExtra("detail", cm.content.replaceAll("/Uploads", "http://203.0.113.10/Uploads"));
        intent.putExtra("outurl", cm.outurl);
        intent.putExtra("imgUrl", cm.img_url);
        intent.putExtra("standardPicUrl", cm.standardPic_url);
        intent.putExtra("highPicUrl", cm.highPic_url);
        intent.putExtra("isType", cm.istype);
        startActivity(intent);
    }

    /**
     * Opens the detail screen in picture mode, preferring the high-resolution URL over the
     * standard one. For example, an empty highPic_url with standardPic_url set gives the standard
     * URL. If both are empty, img_url is also passed, flagged by showImgUrl. picUrl and showPicUrl
     * are sent in every case, even when picUrl is empty or null.
     */
    private void showPic(ServiceType_Cx cm) {
        Intent intent = new Intent();
        intent.setClass(this, DetailRichTextActivity.class);
        intent.putExtra("id", cm.id);
        intent.putExtra("title", cm.cname);

        String picUrl;
        if (cm.highPic_url != null && cm.highPic_url.length() > 0) {
            picUrl = cm.highPic_url;
        } else {
            picUrl = cm.standardPic_url;
        }

        if (picUrl == null || picUrl.length() == 0) {
            intent.putExtra("showImgUrl", true);
            intent.putExtra("imgUrl", cm.img_url);
        }

        intent.putExtra("showPicUrl", true);
        intent.putExtra("picUrl", picUrl);
        intent.putExtra("isType", cm.istype);
        startActivity(intent);
    }

    /**
     * Volley-based loader that onCreate does not call. Unlike initData, it finishes the activity
     * when the wrapper is null, the list is null or empty, or the request fails; on failure it
     * shows the warning dialog and a toast first.
     */
    @Deprecated
    private void initData2(String url) {
        Class clazz = ServiceTypeWrapper.class;
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在努力加载中");
        GsonRequest<ServiceTypeWrapper> serviceTypeWrapperQuest = new GsonRequest<ServiceTypeWrapper>(Request.Method.GET, url, clazz, "",
                new Response.Listener<ServiceTypeWrapper>() {
                    @Override
                    public void onResponse(ServiceTypeWrapper serviceTypeWraper) {
                        if (progressDialog.isShowing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (serviceTypeWraper == null) {
                            showErrorToast("暂未提供服务，请下次再试~~");
                            finish();
                            return;
                        }
                        List<ServiceType_Cx> listServiceType = serviceTypeWraper.getData();
                        if (listServiceType==null||listServiceType.size()==0){
                            showErrorToast("暂未提供服务，请下次再试~~");
                            finish();
                            return;
                        }

                        for (int m = 0; m < listServiceType.size(); m++) {
                            mListServiceType.add(listServiceType.get(m));
                            if (((m + 1) % 3 == 0) && (m + 1 != listServiceType.size())) {
                                mListServiceType.add(null);
                            }
                        }
                        ItemListAdapter saImageItems = new ItemListAdapter(ItemListActivity_Cx.this, mListServiceType, R.layout.item_news_content);
                        lvAffairsGuid.setAdapter(saImageItems);

                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("sunhome", "onResponse" + error);
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                showWaringDialog(ItemListActivity_Cx.this);
                Toast.makeText(ItemListActivity_Cx.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
                finish();
            }
        });
        serviceTypeWrapperQuest.setTag(TAG);
        VolleyHelper.getInstance(this).getAPIRequestQueue().add(serviceTypeWrapperQuest);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes straight from the ListView and so counts the separator entries. A null
        // here means a separator was tapped, and the click is ignored.
        ServiceType_Cx cm = mListServiceType.get(position);

        if (cm != null) {

            sunHomeApplication.orderInfo.setNodePid(cm.pid);
            sunHomeApplication.orderInfo.setNodeId(cm.id);
            // setServiceTypeName replaces the name that onCreate used as this screen's title; the
            // node, parent and group ids are stored alongside it.
            sunHomeApplication.orderInfo.setServiceTypeName(mListServiceType.get(position).cname);
            sunHomeApplication.orderInfo.setGroupId(cm.groupId);

            Intent intent = new Intent();
            int istype;
            // A missing or non-numeric istype ends the click here, though orderInfo has already
            // been updated above.
            try {
                istype = Integer.parseInt(cm.istype);
            } catch (Exception ex) {
                return;
            }
            // An istype outside 0 to 4 matches no case, and the tap does nothing beyond the
            // orderInfo writes.
            switch (istype) {
                // A picture group opens in picture mode when either picture URL is set or there is
                // no content. Only with content and no pictures does it open as rich text, so
                // showRichText never gets a null content from this branch.
                case 0:
                    // 0：图片组
                    if (!TextUtils.isEmpty(cm.highPic_url)
                            || !TextUtils.isEmpty(cm.standardPic_url)
                            || cm.content == null) {
                        showPic(cm);
                        break;
                    }
                    showRichText(cm);
                    break;
                // A node with non-empty content opens as rich text; otherwise it goes to showPic,
                // which handles missing picture URLs by falling back to img_url.
                case 1:
                    // 1：节点
                    if (cm.content != null && cm.content.length() > 0) {
                        showRichText(cm);
                    } else {
                        showPic(cm);
                    }
                    break;
                // Opens outurl with a VIEW intent, leaving the choice of app to the system.
                case 3:
                    // 3：外部链接
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(cm.outurl);
                    intent.setData(content_url);
                    startActivity(intent);
                    break;
                case 2:
                    //2：视频
                    final SharedPreferences sp = getSharedPreferences("specialData", MODE_PRIVATE);
                    boolean hasShowedVideoHint = sp.getBoolean("hasShowedVideoHint", false);
                    if (hasShowedVideoHint) {
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_urlx = Uri.parse(cm.video);
                        intent.setDataAndType(content_urlx, "video/mp4");
                        startActivity(intent);
                    } else {
                        // The positive button saves the flag with commit and starts playback with
                        // the same video/mp4 VIEW intent as the direct path. The dialog has no
                        // other button, so closing it any other way plays nothing and leaves the
                        // flag unset.
                        Dialog alertDialog = new AlertDialog.
                                Builder(this).
                                setTitle("建议在ZTE播放器或QQ影音下观看").
                                setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        sp.edit().putBoolean("hasShowedVideoHint", true).commit();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_urlx = Uri.parse(cm.video);
                                        intent.setDataAndType(content_urlx, "video/mp4");
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                }).
                                create();
                        alertDialog.show();
                    }
                    break;
                // Mixed text and image content opens as rich text when content is non-empty;
                // otherwise a toast says this form is not handled yet.
                case 4:
                    // 4：内容为图文混排
                    if (cm.content != null && cm.content.length() > 0) {
                        showRichText(cm);
                    } else {
                        Toast.makeText(this, "其他形式，暂未处理。", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }
}
