/*
 * Base screen for service category pages. onCreate inflates getLayoutId, reads the required pid
 * from the launching Intent and passes it to initView, which sets up the top bar, calls the
 * subclass's setupNavBar and looks up the title and list views. qryCDPFCateclass fetches a
 * category's children and hands the list, together with the caller's tag, to the
 * showServiceType_Cx hook, whose default does nothing. itemClick, showRichText and showPic turn a
 * tapped category into the next screen and record the choice on the shared order info; menuLog
 * sends a separate request whose outcome is only logged.
 */
package com.calbetor.sunhome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.sunhome.BaseActivity;
import com.calbetor.sunhome.DetailRichTextActivity;
import com.calbetor.sunhome.HealthDirectorSetActivity;
import com.calbetor.sunhome.ItemListActivity_Cx;
import com.calbetor.sunhome.PolicyListActivity_Cx;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.RESTful.util.ZHHttpCallBack;
import com.calbetor.sunhome.RESTful.util.ZHHttpResult;
import com.calbetor.sunhome.RESTful.util.ZHHttpUtil;
import com.calbetor.sunhome.entity.ServiceTypeWrapper;
import com.calbetor.sunhome.entity.ServiceType_Cx;
import com.calbetor.sunhome.utils.LogUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.views.ListViewForScrollView;

import java.util.List;

public abstract class HomeServiceBaseActivity extends BaseActivity {
	public static final int REQ_BIG_CLASS_DATA_TAG = 100;// 一级分类请求的标识
	public static final String INTENT_EXTRA_PID = "pid";// Intent中传入的分类pid的键
	private ListViewForScrollView mListView;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initView(initPidFromIntent());
	}

	/**
	 * Subclasses may override this to supply another layout; createPartDaynamic needs that layout
	 * to contain id_container_ll.
	 */
	protected int getLayoutId(){
		return R.layout.activity_home_service_base;
	}

	protected int initPidFromIntent(){
		// A missing extra defaults to -1 and is rejected, so launching without a pid makes
		// onCreate throw IllegalArgumentException; 0 is accepted.
		int pid = getIntent().getIntExtra(INTENT_EXTRA_PID,-1);
		if(pid < 0){
			throw new IllegalArgumentException("pid 有错，请检查");
		}
		return pid;
	}

	/**
	 * 此方法一般用于处理初始化动作，且各个View可互相访问，之前应该包含setContentView()
	 */
	protected void initView(int pid){
		inittopview();
		setupNavBar();
		initCtrls();
	}

	/**
	 * Until this runs, getParItemTitleTv and getListView return null, so overriding initView must
	 * call super before using them.
	 */
	protected void initCtrls(){
		mTitle = (TextView) findViewById(R.id.id_title_tv);
		mListView = (ListViewForScrollView) findViewById(R.id.id_lv);
	}

	public TextView getParItemTitleTv(){
		return mTitle;
	}

	public ListViewForScrollView getListView(){
		return mListView;
	}



	/**
	 * 此方法一般用于设置导航栏样式
	 */
	protected abstract void setupNavBar();


	/**
	 * The default ignores results; subclasses override it to render data and use the tag to tell
	 * which request the result answers.
	 */
	protected void showServiceType_Cx(final List<ServiceType_Cx> data, int mTag){

	}

	/**
	 * Inflates a part_home_service section, appends it to the id_container_ll container and
	 * returns it so that the caller can fill its title and list.
	 */
	protected View createPartDaynamic(){
		LinearLayout parentView = (LinearLayout) findViewById(R.id.id_container_ll);
		View view = LayoutInflater.from(this).inflate(R.layout.part_home_service, null);
		parentView.addView(view);
		return view;
	}

	/**
	 * Each call shows the loading dialog, and every one of the three outcomes closes it; on a
	 * relogin request the data is dropped without calling the hook.
	 */
	protected void qryCDPFCateclass(int pid,final int tag){
		String url = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid=" + pid;
		LogUtil.e(TAG,url);

		showLoadingDlg();
		ZHHttpUtil.getInstance().request(url, null, new ZHHttpCallBack<List<ServiceType_Cx>>() {
			@Override
			public void onSuccess(ZHHttpResult result, List<ServiceType_Cx> data) {
				closeLoadingDlg();
				showServiceType_Cx(data,tag);
			}

			@Override
			public void onFail(ZHHttpResult result, String msg) {
				closeLoadingDlg();
				showErrorToast(msg);
			}

			@Override
			public void onReloginAsked() {
				closeLoadingDlg();
			}
		});
	}

    /**
     * Sends a GET with the category id, visitChannel=1 and the customer id; only success or
     * failure is logged, and the parsed response is not used.
     */
    public void menuLog(String pid){
        int customerId = UserInfoUtil.getCurUserCustomerId(this);
        String url = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid=" + pid + "&visitChannel="
	            +1+"&customerId="+customerId;
		GsonRequest<ServiceTypeWrapper> serviceTypeWrapperQuest = new GsonRequest<ServiceTypeWrapper>(Request.Method.GET,
        		url,ServiceTypeWrapper.class, "", new Response.Listener<ServiceTypeWrapper>() {

        	@Override
			public void onResponse(ServiceTypeWrapper serviceTypeWraper) {
				Log.i("logSuccess", "菜单点击次数统计成功！");
			}
		}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.i("logError", "菜单点击次数统计失败！");
			}

        });
        // Tagged with TAG so that Volley can cancel it together with other requests carrying the
        // same tag.
        serviceTypeWrapperQuest.setTag(TAG);
		VolleyHelper.getInstance(this).getAPIRequestQueue().add(serviceTypeWrapperQuest);

   }
	
	/**
	 * Ignores null data. Otherwise it records the item's id, name and parsed cataType on the order
	 * info, then opens the policy list for non-leaf items (isLeaf 0), or for leaves a screen
	 * chosen by cataType.
	 */
	protected void itemClick(int position, List<ServiceType_Cx> data){

		if(data != null){
		      ServiceType_Cx item = data.get(position);
		      if(item != null){
		    	int iSrvTypeId = -1;
		        try {
		        	// An unparsable srvTypeId leaves -1.
		        	iSrvTypeId = Integer.parseInt(item.srvTypeId);
		        } catch (Exception e) {}
		        final int myId = item.id;
		        String myCataType = item.cataType;
		        int isLeaf = item.isLeaf;
		        String pid=String.valueOf(myId);
		        int iCataType = -100;
		        try {
		        	// An unparsable cataType leaves -100, which matches no case below, so a leaf
		        	// with such a type opens nothing.
		        	iCataType = Integer.parseInt(myCataType);
		        } catch (Exception e) {}
		        sunHomeApplication.orderInfo.setServiceTypeId(myId);
		        sunHomeApplication.orderInfo.setServiceTypeName(item.cname);
		        sunHomeApplication.orderInfo.setCataType(iCataType);
		        if(isLeaf == 0){
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), PolicyListActivity_Cx.class);
					startActivity(intent);
		        }else{
		        	final Intent intent = new Intent();

		        	// Types 2, 9, 10, 4 and 7 all open the item list; any other type, including
		        	// -100, opens nothing.
		        	switch (iCataType) {
			  			case 2:// 服务产品
			  			case 9:// 医疗产品
			  			case 10:// 医疗耗材
			  			case 4:// 日常社区医疗
			  			case 7:// 慢性病管理
							intent.setClass(getApplicationContext(), ItemListActivity_Cx.class);
							startActivity(intent);
							break;
						case 1:// 健康管家
							// For type 1 the service type id is overwritten with srvTypeId, which
							// is also passed as the typeId extra, and the click is then logged
							// through menuLog with the item id as the pid.
							sunHomeApplication.orderInfo.setServiceTypeId(iSrvTypeId);
							intent.putExtra("typeId", iSrvTypeId);
							intent.setClass(getApplicationContext(), HealthDirectorSetActivity.class);
							startActivity(intent);
							//菜单点击次数统计
							menuLog(pid);
						break;
					}
				}
			}
		}
	}

	/**
	 * 图文以及多张图片的展示
	 */
	protected void showRichText(ServiceType_Cx cm){
		final Intent intent = new Intent();
		intent.setClass(this, DetailRichTextActivity.class);
		intent.putExtra("id",cm.id);
		intent.putExtra("title",cm.cname);
		// Every /Uploads occurrence in the content is rewritten to an absolute URL on a fixed
		// host. replaceAll treats this pattern as a regular expression, which here has no special
		// characters, and cm.content must be non-null.
		intent.putExtra("detail", cm.content.replaceAll("/Uploads", "http://203.0.113.10/Uploads"));
		intent.putExtra("outurl", cm.outurl);
		intent.putExtra("imgUrl", cm.img_url);
		intent.putExtra("standardPicUrl", cm.standardPic_url);
		intent.putExtra("highPicUrl", cm.highPic_url);
		startActivity(intent);
	}


	/**
	 * 单张图片的展示
	 */
	protected void showPic(ServiceType_Cx cm){
		final Intent intent = new Intent();
		intent.setClass(this, DetailRichTextActivity.class);
		intent.putExtra("id",cm.id);
		intent.putExtra("title",cm.cname);
		String picUrl;
		// Prefers a non-empty high-resolution URL, else the standard one: high "" with standard
		// "a.jpg" yields "a.jpg".
		if (cm.highPic_url != null && cm.highPic_url.length() > 0) {
			picUrl = cm.highPic_url;
		}else{
			picUrl = cm.standardPic_url;
		}
		// When neither field gives a URL, img_url is also sent along with showImgUrl; picUrl and
		// showPicUrl are still sent, and picUrl may then be null or empty.
		if(picUrl == null || picUrl.length() == 0){
			intent.putExtra("showImgUrl",true);
			intent.putExtra("imgUrl", cm.img_url);
		}
		intent.putExtra("showPicUrl",true);
		intent.putExtra("picUrl", picUrl);
		startActivity(intent);
	}


}
