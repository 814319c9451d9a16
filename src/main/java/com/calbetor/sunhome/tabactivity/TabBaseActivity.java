/*
 * Base activity for tab screens that load a list of service-type entries from the server and send
 * taps on them to detail, browser, video or sub-screen activities. initData clears the shared
 * mListServiceType, shows the loading dialog and issues a Volley GET. On success it appends the
 * returned entries and calls setData, which subclasses override to refresh their views. openResUrl
 * and openItem copy a tapped entry's identifiers into the application-wide orderInfo, then pick a
 * target from the numeric istype or cataType. menuLog sends a separate request to the same query
 * endpoint, and its result is only logged.
 */
package com.calbetor.sunhome.tabactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.calbetor.sunhome.BaoxianBaoanActivity;
import com.calbetor.sunhome.BaseActivity;
import com.calbetor.sunhome.DetailRichTextActivity;
import com.calbetor.sunhome.HealthDirectorSetActivity;
import com.calbetor.sunhome.ItemListActivity_Cx;
import com.calbetor.sunhome.LipeiChaxunActivity;
import com.calbetor.sunhome.PolicyListActivity_Cx;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.ServiceTypeWrapper;
import com.calbetor.sunhome.entity.ServiceType_Cx;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.util.LinkedList;
import java.util.List;

public class TabBaseActivity extends BaseActivity {
    
    private final static String TAG = "TabBaseActivity";

    /**
     * initData writes this list and subclass adapters read it; it is cleared at the start of every
     * initData call, so old entries are dropped before the new response arrives.
     */
    protected List<ServiceType_Cx> mListServiceType = new LinkedList<ServiceType_Cx>();
    protected Context mContext;
    protected ImageLoader mImageLoader;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The image loader comes from the same VolleyHelper singleton whose request queue initData
        // and menuLog use.
        mImageLoader = VolleyHelper.getInstance(mContext).getImageLoader();
    }
    
    
    /**
     * 一般的初始化，查询数据到mListServiceType，放在好后调用setData方法绑定数据。
     * 如果有什么特殊需求的，可以自己重载此方法实现。
     * @param url
     */
    protected void initData(final String url) {
        Log.i(TAG, "url:" + url);
        // Clearing before the request means a failed request leaves the list empty rather than
        // holding the previous results.
        mListServiceType.clear();
        showLoadingDlg();
        
        // GsonRequest parses the response body into a ServiceTypeWrapper; Volley delivers both
        // callbacks on the main thread, so each of them closes the loading dialog itself.
        GsonRequest<ServiceTypeWrapper> serviceTypeWrapperQuest = new GsonRequest<ServiceTypeWrapper>(
                Method.GET, url, ServiceTypeWrapper.class, "", new Listener<ServiceTypeWrapper>() {
                    @Override
                    public void onResponse(ServiceTypeWrapper serviceTypeWraper) {
                        closeLoadingDlg();

                        // An empty or missing result only shows a toast; execution continues, so
                        // setData is still called and the subclass redraws with an empty list.
                        if (serviceTypeWraper == null || serviceTypeWraper.getData() == null
                                || serviceTypeWraper.getData().size() == 0) {
                            Toast.makeText(mContext, "暂未提供服务，请下次再试~~", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        // The null check is repeated here because the toast branch above does not
                        // return.
                        List<ServiceType_Cx> listServiceType = serviceTypeWraper == null ? null : serviceTypeWraper.getData();
                        if (listServiceType != null) {
                            for (int m = 0; m < listServiceType.size(); m++) {
                                mListServiceType.add(listServiceType.get(m));
                            }
                        }

                        Log.i(TAG, "mListServiceType:" + mListServiceType.size());
                        setData();

                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path does not call setData, and the list was already cleared
                        // before the request.
                        Log.i(TAG, "onResponse" + error);
                        closeLoadingDlg();
                        Toast.makeText(mContext, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
                    }
                });
        // Tagging with TAG lets Volley's cancelAll(tag) reach every request these screens queue.
        serviceTypeWrapperQuest.setTag(TAG);
        VolleyHelper.getInstance(TabBaseActivity.this).getAPIRequestQueue()
                .add(serviceTypeWrapperQuest);
    }

    /**
     * 一般的绑定数据到view仅操作
     * 如果有什么特殊需求的，可以自己重载此方法实现。
     */
    protected void setData() {
        
    };
    
    /**
     * Opens the content of a tapped entry. A null entry returns before anything is stored.
     * Otherwise pid, id, name and group go into orderInfo, and istype chooses the view: 0 picture,
     * 1 rich text or picture, 2 video, 3 browser, 4 rich text or toast.
     */
    void openResUrl(ServiceType_Cx cm) {
        if (cm == null)
            return;

        // 保存需要的参数
        sunHomeApplication.orderInfo.setNodePid(cm.pid);
        sunHomeApplication.orderInfo.setNodeId(cm.id);
        sunHomeApplication.orderInfo.setServiceTypeName(cm.cname);
        sunHomeApplication.orderInfo.setGroupId(cm.groupId);

        Intent intent = new Intent();
        int inum = 0;
        // A non-numeric istype, e.g. "a", returns here after orderInfo was already updated, so no
        // screen opens.
        try {
            inum = Integer.parseInt(cm.istype);
        } catch (Exception e) {
            return;
        }
        switch (inum) {
            case 0:// 显示图片
                showPic(cm);
                break;
            case 1:
                if (cm.content != null && cm.content.length() > 0) {// 显示文本
                    showRichText(cm);
                }else{ //添加文本为空后，显示图片的功能
                    showPic(cm);
                }
                break;
            case 2:// 播放视频
            	
            	// The specialData preference records that the player hint was acknowledged. Only
            	// the button writes the flag, so a dialog closed any other way shows the hint
            	// again on the next video tap.
            	SharedPreferences sp = getSharedPreferences("specialData", Activity.MODE_PRIVATE);
        		boolean hasShowedVideoHint = sp.getBoolean("hasShowedVideoHint", false);
        		if(hasShowedVideoHint){
        			intent.setAction(Intent.ACTION_VIEW);
        			Uri content_urlx = Uri.parse(cm.video);
        			intent.setDataAndType(content_urlx, "video/mp4");
        			startActivity(intent);
        		}else{
                
                Dialog alertDialog = new AlertDialog.Builder(mContext).setTitle("建议在ZTE播放器或QQ影音下观看")
                		.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog,int which) {
                        	  // commit writes the flag synchronously before the video intent
                        	  // starts.
                        	  sp.edit().putBoolean("hasShowedVideoHint", true).commit();
                        	  intent.setAction(Intent.ACTION_VIEW);
                			  Uri content_urlx = Uri.parse(cm.video);
                			  intent.setDataAndType(content_urlx, "video/mp4");
                			  startActivity(intent);
                              dialog.dismiss();
                          }
                }).create();
                alertDialog.show();
        		}
                break;
            // ACTION_VIEW with the entry's outurl lets the system pick an app, normally the
            // browser, to open it.
            case 3:// 转入OUTURL,直接在手机浏览器显示
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(cm.outurl);
                intent.setData(content_url);
                startActivity(intent);
                break;
            case 4:
                if (cm.content != null && cm.content.length() > 0) {// 显示文本
                    showRichText(cm);
                } else {
                    Toast.makeText(mContext, "其他形式，暂未处理。", Toast.LENGTH_LONG).show();
                }
                break;
            // Any other istype value is ignored.
            default:
        }
    }

    /**
     * 显示文本
     * @param cm
     */
    private void showRichText(ServiceType_Cx cm) {
        // Passes the HTML content and every picture URL to the detail activity. Each "/Uploads"
        // path in the content is rewritten to an absolute server URL so that relative image paths
        // load. Both callers reach this only when content is non-empty.
        Intent intent = new Intent();
        intent.setClass(TabBaseActivity.this, DetailRichTextActivity.class);
        intent.putExtra("id", cm.id);
        intent.putExtra("title", cm.cname);
        intent.putExtra("detail", cm.content.replaceAll("/Uploads", "http://203.0.113.10/Uploads"));
        intent.putExtra("outurl", cm.outurl);
        intent.putExtra("imgUrl", cm.img_url);
        intent.putExtra("standardPicUrl", cm.standardPic_url);
        intent.putExtra("highPicUrl", cm.highPic_url);
        startActivity(intent);
    }
    
    /**
    * 显示图片
    * @param cm
    */
    private void showPic(ServiceType_Cx cm) {
        Intent intent = new Intent();
        intent.setClass(TabBaseActivity.this, DetailRichTextActivity.class);
        intent.putExtra("id", cm.id);
        intent.putExtra("title", cm.cname);
        // The high-resolution picture is preferred, with the standard picture as the fallback.
        String picUrl;
        if (cm.highPic_url != null && cm.highPic_url.length() > 0) {
        	picUrl = cm.highPic_url;
        } else {
        	picUrl = cm.standardPic_url;
        }
        
        // When both picture URLs are empty, the thumbnail img_url is passed with showImgUrl;
        // showPicUrl is still set below with the empty picUrl.
        if(picUrl == null || picUrl.length() == 0){
        	intent.putExtra("showImgUrl", true);
        	intent.putExtra("imgUrl", cm.img_url);
        } 
        
        intent.putExtra("showPicUrl", true);
        intent.putExtra("picUrl", picUrl);
        
        startActivity(intent);
    }
    
    /**
     * 点击菜单处理函数
     * 
     * @param cm
     */
    void openItem(ServiceType_Cx cm) {
        // srvTypeId and cataType are parsed leniently. A non-numeric srvTypeId stays -1, and a
        // non-numeric cataType stays -100, which matches no case below, so a leaf entry with such
        // a cataType opens nothing.
        int iSrvTypeId = -1;
        try {
            iSrvTypeId = Integer.parseInt(cm.srvTypeId);
        } catch (Exception e) {
        }

        int myId = cm.id;
        String myCataType = cm.cataType;
        int isLeaf = cm.isLeaf;

        String pid = String.valueOf(myId);
        int iCataType = -100;
        try {
            iCataType = Integer.parseInt(myCataType);
        } catch (Exception e) {

        }

        // 保存需要的参数
        sunHomeApplication.orderInfo.setServiceTypeId(myId);
        // orderInfo now holds this entry's id, name and cata type for the next screen; for
        // cataType 1 the service type id is overwritten with srvTypeId.
        sunHomeApplication.orderInfo.setServiceTypeName(cm.cname);
        sunHomeApplication.orderInfo.setCataType(iCataType);

        // isLeaf 0 marks a category with children, which opens PolicyListActivity_Cx whatever its
        // cataType; any other value is treated as a leaf and dispatched on cataType.
        if (isLeaf == 0) {
            // 进入下一级目录
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), PolicyListActivity_Cx.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            switch (iCataType) {
                case 1:
                    sunHomeApplication.orderInfo.setServiceTypeId(iSrvTypeId);
                    intent.putExtra("typeId", iSrvTypeId);
                    intent.setClass(getApplicationContext(), HealthDirectorSetActivity.class);
                    startActivity(intent);
                    // Only cases 1, 3 and 8 call menuLog, and only after their activity is
                    // started; the list cases 2, 4, 7, 9 and 10 log nothing.
                    menuLog(pid);

                    break;
                case 2:
                case 4:
                case 7:
                case 9:
                case 10:
                    intent.setClass(getApplicationContext(), ItemListActivity_Cx.class);
                    startActivity(intent);
                    break;
                case 3: {// 进入保险保案列表界面
                    // Cases 3 and 8 need a logged-in user; otherwise the login dialog is shown,
                    // nothing opens and no click is logged.
                    if (!checkLogined()) {
                        showLoginDailog(mContext);
                        break;
                    }
                    Intent baoxianBaoanIntent = new Intent();
                    baoxianBaoanIntent.setClass(getApplicationContext(), BaoxianBaoanActivity.class);
                    startActivity(baoxianBaoanIntent);
                    menuLog(pid);
                }
                    break;
                case 8: {// 进入理赔查询界面
                    if (!checkLogined()) {
                        showLoginDailog(mContext);
                        break;
                    }
                    Intent lipeiChaxunIntent = new Intent();
                    lipeiChaxunIntent.setClass(getApplicationContext(), LipeiChaxunActivity.class);
                    startActivity(lipeiChaxunIntent);
                    menuLog(pid);
                }
                    break;
                default:
            }
        }
    }
    
    /**
     * Sends a GET for the tapped entry's pid with the current customer id and ignores the parsed
     * response; success and failure are only written to the log.
     */
    public void menuLog(String pid){
    	int customerId = UserInfoUtil.getCurUserCustomerId(this);
    	// With pid "37" and customerId 5 this yields BaseHttp +
    	// "/Supplier/qryCDPFCateclass?pid=37&visitChannel=1&customerId=5".
    	String url = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid=" + pid + "&visitChannel=1" + "&customerId=" + customerId;
    	GsonRequest<ServiceTypeWrapper> serviceTypeWrapperQuest = new GsonRequest<ServiceTypeWrapper>(
    			Method.GET,
    			url,
    			ServiceTypeWrapper.class,
    			"",
    			new Listener<ServiceTypeWrapper>() {
    				@Override
    				public void onResponse(ServiceTypeWrapper serviceTypeWraper) {
    					Log.i(TAG, "菜单点击次数统计成功！" );
    				}
    			},new Response.ErrorListener() {
    				@Override
    				public void onErrorResponse(VolleyError error) {
    					Log.i(TAG, "菜单点击次数统计失败！");
    				}
    			}
    	);
    	
    	serviceTypeWrapperQuest.setTag(TAG);
    	VolleyHelper.getInstance(TabBaseActivity.this).getAPIRequestQueue().add(serviceTypeWrapperQuest);
    }
}
