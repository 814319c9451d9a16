/*
 * Shows the home tab: a grid of service categories loaded from the server, with a banner carousel
 * above it that is filled only after a category load succeeds. onResume, re-showing the tab with
 * no categories, or lifting a finger on an empty grid calls reLoadData, which builds the category
 * URL for initData. initData's success callback trims the list, sets the grid adapter and calls
 * reLoadAd, which goes through getHttpResponse, configImageLoader and initialize. A grid tap
 * writes the chosen category into the application's shared orderInfo and routes by id in
 * startActivityById. A banner tap starts the activity class named in the banner data, with extras
 * parsed from its parameter string.
 */
package com.calbetor.sunhome.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.androiddevelop.cycleviewpager.lib.CycleViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.stevenhu.android.phone.bean.ADInfo;
import com.stevenhu.android.phone.utils.ViewFactory;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.Activity.OutGoing.MyZhuCanActivity;
import com.calbetor.sunhome.BanshiZhinanActivity_Cx;
import com.calbetor.sunhome.BaoxianServiceActivity_Cx;
import com.calbetor.sunhome.HealthDirectorSetActivity;
import com.calbetor.sunhome.ItemListActivity_Cx;
import com.calbetor.sunhome.JiaoyuJiuyeActivity_Cx;
import com.calbetor.sunhome.MoreRequestActivity;
import com.calbetor.sunhome.MyAffairsActivity_Cx;
import com.calbetor.sunhome.MyProfileActivityCx;
import com.calbetor.sunhome.PolicyGridActivity_Cx;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.ZixunServiceActivity_Cx;
import com.calbetor.sunhome.adapter.ImageAdapter_Cx;
import com.calbetor.sunhome.entity.AppConfig;
import com.calbetor.sunhome.entity.HaibaoHttpResult;
import com.calbetor.sunhome.entity.ServiceTypeWrapper;
import com.calbetor.sunhome.entity.ServiceType_Cx;
import com.calbetor.sunhome.tabactivity.ChuangYiTianDiActivity;
import com.calbetor.sunhome.tabactivity.ShengHuoFuWuActivity;
import com.calbetor.sunhome.tabactivity.WenTiYuLeActivity;
import com.calbetor.sunhome.ui.FuJuFuWuActivity;
import com.calbetor.sunhome.ui.KangFuXunLianActivity;
import com.calbetor.sunhome.utils.DeviceUtil;
import com.calbetor.sunhome.utils.PreferenceHelper;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.utils.ZHDeviceUtil;
import com.calbetor.sunhome.views.WarningDialog;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment
{
	private static final String TAG = "HomeFragment";
	/**
	 * Set true on every grid tap except the category with id 5, which sets it false; it is static,
	 * so the last tap's value outlives this fragment instance.
	 */
	public static boolean isQuery = false;
	/**
	 * Category names from the last successful load, leaving out two fixed names; cleared at the
	 * start of every initData call.
	 */
	private List<String> mTopTitles = new ArrayList<String>();
	/**
	 * Null until a load returns more than two entries; after that it backs the grid adapter, and
	 * click positions index into it.
	 */
	private List<ServiceType_Cx> mListServiceType = null;
	
	private CycleViewPager cycleViewPager;
	private View mRootView;
	private ImageAdapter_Cx mImageAdapter;
	GridView gridview;
	private RequestQueue mQueue;
	private StringRequest stringRequest;
	private HaibaoHttpResult haibaoHttpResult;
	/**
	 * Banner entries built from the latest banner response; rebuilt from scratch in initialize.
	 */
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	/**
	 * Image views handed to the carousel; with more than one banner this list holds two more items
	 * than infos.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();	
	SunHomeApplication sunHomeApplication;
	
	
	/**
	 * The argument is stored under the key "hello" in the fragment's arguments bundle.
	 */
	public static HomeFragment newInstance(String param) {
		HomeFragment f = new HomeFragment();
		Bundle b = new Bundle();
        b.putString("hello", param);
        f.setArguments(b);
        return f;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needs the hosting application to be a SunHomeApplication; onStart, onResume and the
        // click handlers all use this reference.
        sunHomeApplication = (SunHomeApplication)getActivity().getApplication();
    }	
	
	
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onstart");
		// Resets the shared order info each time the screen starts, so a choice from an earlier
		// tile tap does not carry over.
		sunHomeApplication.orderInfo.clearPrefence();
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onresume");
		sunHomeApplication.orderInfo.clearPrefence();
		// Categories are fetched again on every resume, not only when the list is empty.
		reLoadData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// On becoming visible again, reload only when no category list has been loaded yet.
		if (!hidden)
			if (mListServiceType == null || mListServiceType.size() == 0)
				reLoadData();
	}

	private void reLoadAd() {
		// The caller argument only names the request source; the banner list comes from this fixed
		// path under WorldData.BaseHttp.
		getHttpResponse("HomeFragment", WorldData.BaseHttp + "/BaseData/qryAppHaiBaoList");
	}
	
	private void reLoadData() {		
		// With no network nothing is requested and no message is shown; the next resume or a
		// finger-up on an empty grid tries again.
		if (!ZHDeviceUtil.isNetworkConnected(getActivity())) {

		} else	{
			int customerId = UserInfoUtil.getCurUserCustomerId(getActivity());			
			int vcode = SunHomeApplication.getInstance().getVersionCode();
			
			// Example: version code 12 and customer id 0 give
			// ".../Supplier/qryCDPFCateclass?pid=0&apkVer=12&visitChannel=1&customerId=0"; an id
			// of 0 is the value startActivityById treats as not logged in.
			String url = String.format("%s/Supplier/qryCDPFCateclass?pid=0&apkVer=%d&visitChannel=1&customerId=%s", WorldData.BaseHttp, vcode, customerId);
			initData(url);
		}
	}
	

    private void initData(String url)
    {
    	// Titles are rebuilt only from the new response, so a failed or too-short response leaves
    	// this list empty.
    	mTopTitles.clear();
		Log.i(TAG, "initData url:" + url);
		Log.i(TAG, "homefragment the list size is " + mTopTitles.size());
		
    	// Both the success and the error callback close this dialog, so every completed request
    	// hides it.
    	showLoadingDlg(); // 显示等待对话框
    	
    	GsonRequest<ServiceTypeWrapper> serviceTypeWrapperQuest = new GsonRequest<ServiceTypeWrapper>(
    			Request.Method.GET, url, ServiceTypeWrapper.class,
                "", new Response.Listener<ServiceTypeWrapper>() {

                    @Override
                    public void onResponse(ServiceTypeWrapper serviceTypeWraper) {                    		
                    	closeLoadingDlg();
                    	                    	                    		
                    	List<ServiceType_Cx> newList = serviceTypeWraper.getData();
                    	// Two or fewer entries are ignored entirely: the grid keeps its previous
                    	// adapter and no banner load follows.
                    	if (newList == null || newList.size() <= 2)
                    	{
                    		
                    	}
                    	else
                    	{
                    		mListServiceType = newList;
                    		// Drops the last two entries the server sends before anything is
                    		// shown. Example: six entries leave four tiles, or three if the
                    		// insurance entry is removed below.
                    		mListServiceType.remove(mListServiceType.size()-1);
                    		mListServiceType.remove(mListServiceType.size()-1);

                    		for (int i = 0; i < mListServiceType.size(); i++)
                    		{
                    			if( !mListServiceType.get(i).cname.equals("个人信息") && !mListServiceType.get(i).cname.equals("留言板") )
                    				mTopTitles.add( mListServiceType.get(i).cname );
                    		}
                    		
                    		// 平板上显示4列
                    		if (DeviceUtil.isPad(getActivity()))
                    			gridview.setNumColumns(4);
                    		
                    		
                    		// 判断是否要服务是否使用保险服务项
                    		if (getAppConfig().useAppBaoxian == false)
                    		{
                    			// Removes only the first entry with id 145; the break is needed
                    			// because going on with the for-each loop after a remove would
                    			// throw ConcurrentModificationException.
                    			for(ServiceType_Cx servericeType: mListServiceType)
                    			{
                    				if (servericeType.id == 145)
                    				{
                    					mListServiceType.remove(servericeType);
                    					break;
                    				}
                    			}
                    		}

                	    											    		
                			// The adapter is built after all removals, so grid positions match the
                			// indices onItemClick reads from mListServiceType.
                			mImageAdapter = new ImageAdapter_Cx(getActivity(), mListServiceType);
    					
                			gridview.setAdapter(mImageAdapter);
    				    												
							// Banners are requested only after a category load succeeds, so a
							// failed category load leaves the carousel empty or unchanged.
							reLoadAd();                			                    	                    		
						}
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)  {
                    	// On failure the grid keeps whatever it showed before; there is no
                    	// automatic retry here.
                    	Log.i(TAG, "onResponse" + error);
                        closeLoadingDlg();   
                        Toast.makeText(getActivity(), "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
                    }
                });
    	
    	// Tagging with TAG lets Volley cancel these requests as a group through the queue.
    	serviceTypeWrapperQuest.setTag(TAG);
    	
    	// Category requests go through the shared API queue from VolleyHelper, while banner
    	// requests use this fragment's own mQueue.
    	VolleyHelper.getInstance(getActivity()).getAPIRequestQueue().add(serviceTypeWrapperQuest);
    }      
    
	protected AppConfig getAppConfig()
	{
		// Reads the AppConfig saved as JSON under "APP_CONFIG"; when nothing is stored, a new
		// default AppConfig is used, so useAppBaoxian takes that object's default.
		AppConfig cfg = PreferenceHelper.getInstance(getActivity()).getGsonValue(AppConfig.class, "APP_CONFIG");
    	if( cfg == null)
    		cfg = new AppConfig();
    	return cfg;
	}
    
    protected void showWaringDialog(Context context)
    {
		// Each of the dialog's three callbacks only dismisses it; no retry or navigation follows.
		final WarningDialog warningDialog=new WarningDialog(context, "警告", "获取数据错误", "确定", "取消");
		warningDialog.show();
		warningDialog.setClicklistener(new WarningDialog.ClickListenerInterface() {
			
			public void doOperate() {
				warningDialog.dismiss();
			}
			
			public void doConfirm() {
				warningDialog.dismiss();
			}
			
			public void doCancel() {
				warningDialog.dismiss();				
			}
		});
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The root view is inflated once and reused on later calls; the lookup and listener setup
    	// below run again each time.
    	if (mRootView == null)
    		mRootView = inflater.inflate(R.layout.homefragment, container, false);
        
                		
		UserInfoUtil.getCurUserCustomerId(this.getActivity());
		UserInfoUtil.getCurUserAuthMark(this.getActivity());
	    

        gridview = (GridView)mRootView.findViewById(R.id.gvCases);  
        
        // Lets a tap on an empty grid act as a retry.
        gridview.setOnTouchListener(new View.OnTouchListener(){

         	public boolean onTouch(View v, MotionEvent event) {
         		boolean result = false;
         		
                  switch (event.getAction()) {
                  case MotionEvent.ACTION_MOVE:
                      break;
                  case MotionEvent.ACTION_DOWN:
                      break;
                  case MotionEvent.ACTION_UP:
                                                                    
                      if (mListServiceType == null || mListServiceType.size() == 0)
                    	  reLoadData();
                      
                      break;
                  }
                  
                  // Returning false leaves the event to the GridView, so scrolling and item clicks
                  // still work.
                  return result;
            }         
        });
        
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {                                                
            	// Stays -1 when srvTypeId is missing or not a number; that value can reach
            	// HealthDirectorSetActivity through the case 1 branch.
            	int iSrvTypeId = -1;
            	try {
            		iSrvTypeId = Integer.parseInt(mListServiceType.get(position).srvTypeId);
            	}
            	catch (Exception  e) {            	
            	}
            	
            	int myId = mListServiceType.get(position).id;     
            	String myCataType = mListServiceType.get(position).cataType;
            	int isLeaf = mListServiceType.get(position).isLeaf;
            	// The value -100 matches no case in the leaf switch, so a leaf tile whose cataType
            	// is not a number starts nothing.
            	int iCataType = -100;
            	try {
            		iCataType = Integer.parseInt(myCataType);
            	}
            	catch (Exception  e) {            	
            	}
            	
				// These values live on the application-wide orderInfo, which onStart and onResume
				// clear again.
				sunHomeApplication.orderInfo.setServiceTypeId(myId);
				sunHomeApplication.orderInfo.setServiceTypeName(mListServiceType.get(position).cname);
            	sunHomeApplication.orderInfo.setCataType(iCataType);
            	                              
            	if(myId!=5){
            		isQuery = true;
            	} else {
            		isQuery = false;
            	}
            	
            	startActivityById(myId, isLeaf, iCataType, iSrvTypeId);
            }
        });      
        
        return mRootView;
        
    }
    
    /**
     * Routes a tapped category: fixed ids open their own screens first, and any other id is routed
     * by isLeaf and then cataType. Example: id 501 with customer id 0 shows the login dialog
     * instead of the meal screen.
     */
    private void startActivityById(int myId, int isLeaf, int iCataType, int srvTypeId){
    	// Several cases reuse this intent; cases 3 and 5 add the category id as the "pid" extra.
    	Intent it = new Intent();
    	
		switch(myId){
		case 188: // 我的事务
		{
			Intent myAffairsIntent = new Intent();
			myAffairsIntent.setClass(getActivity().getApplicationContext(), MyAffairsActivity_Cx.class);
			startActivity(myAffairsIntent);
			break;
		}	
		case 189: // 个人信息
		{						
			Intent myProfIntent = new Intent();
			myProfIntent.setClass(getActivity().getApplicationContext(),MyProfileActivityCx.class);
			startActivity(myProfIntent);
			break;
		}
		case 145: // 保险
		{						
			Intent baoxianIntent = new Intent();
			baoxianIntent.setClass(getActivity().getApplicationContext(),BaoxianServiceActivity_Cx.class);
			startActivity(baoxianIntent);
			break;
		}
		case 180:{
			Intent it1 = new Intent();
			it1.setClass(this.getActivity().getApplicationContext(), MoreRequestActivity.class);
			startActivity(it1);
			break;
		}		
		case 1:{ //政策咨询
			it.setClass(this.getActivity().getApplicationContext(), ZixunServiceActivity_Cx.class);
			startActivity(it);
			break;
		}
		case 2:{ //办事指南
			it.setClass(getActivity().getApplicationContext(), BanshiZhinanActivity_Cx.class);
			startActivity(it);
			break;
		}
		case 3:   //康复训练
		{
			it.putExtra("pid", myId);
			it.setClass(this.getActivity().getApplicationContext(), KangFuXunLianActivity.class);
			startActivity(it);
			break;
		}
		case 4:{ //教育就业
			it.setClass(getActivity().getApplicationContext(), JiaoyuJiuyeActivity_Cx.class);
			startActivity(it);
			break;
		}

		case 5:	{ //辅具服务
			it.putExtra("pid", myId);
			it.setClass(this.getActivity().getApplicationContext(), FuJuFuWuActivity.class);
			startActivity(it);
			break;
		}

		case 501:{ //助餐
			int customerId = UserInfoUtil.getCurUserCustomerId(getActivity());
			
			// A customer id of 0 is taken to mean no user is logged in.
			if (customerId == 0) //未登录的情况下，弹出提示框,请登录
			{
				showLoginDialog();
			}
			else
			{
				it.setClass(getActivity().getApplicationContext(), MyZhuCanActivity.class);
				startActivity(it);
			}
			break;
		}
		case 8:{ //文体娱乐
			it = new Intent();
			it.setClass(getActivity().getApplicationContext(), WenTiYuLeActivity.class);
			startActivity(it);
			break;
		}
		case 7:{ //创业天地
			it = new Intent();
			it.setClass(getActivity().getApplicationContext(), ChuangYiTianDiActivity.class);
			startActivity(it);
			break;
		}
		case 10:{ //生活服务
			
			int customerId = UserInfoUtil.getCurUserCustomerId(this.getActivity());
			if (customerId == 0) //未登陆的情况下，弹出提示框,请登陆
			{
				showLoginDialog();
			}
			else
			{			
				it = new Intent();
				it.setClass(getActivity().getApplicationContext(), ShengHuoFuWuActivity.class);
				startActivity(it);
			}
			break;
		}
		default:  //其它分类，按是否叶子节点及分类类型跳转
		{
			// Non-leaf categories open the policy grid with no extras; the category reaches it
			// only through the orderInfo fields set in onItemClick.
			if (isLeaf == 0)
			{
				Intent intent = new Intent();
				intent.setClass(getActivity().getApplicationContext(), PolicyGridActivity_Cx.class);
				startActivity(intent);
				
			}
			else
			{
				Intent intent = new Intent();
        		switch (iCataType)
        		{
        			case 1: // 健康管家
        				// Overwrites the category id set in onItemClick with the parsed srvTypeId,
        				// which may be -1.
        				sunHomeApplication.orderInfo.setServiceTypeId(srvTypeId);
        				intent.putExtra("typeId", srvTypeId);            		    				  				    				    				    				
        				intent.setClass(getActivity().getApplicationContext(), HealthDirectorSetActivity.class);
        				startActivity(intent);
        				break;
        			// cataType 7, 9, 2, 4 and 10 open the item list; a leaf with any other
        			// cataType starts no activity.
        			case 7:
        			case 9:
        			case 2:
        			case 4:
        			case 10:
        				intent.setClass(getActivity().getApplicationContext(), ItemListActivity_Cx.class);//直接跳转到列表页面
        				startActivity(intent);
        				break;
        		}
			}
			break;
		
		}
		}
    }
    
	/**
	 * Creates its own request queue on first use and reuses it; each call replaces stringRequest
	 * with the new request.
	 */
	private void getHttpResponse(final String caller, String httpRequest) {     
        // 实例化一个RequestQueue对象
        if (mQueue == null)
        	mQueue = Volley.newRequestQueue(getActivity());
		stringRequest = new StringRequest(httpRequest, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "response:" + response);
				Gson gson = new Gson();
				try {
					// If the body is not valid JSON for HaibaoHttpResult, the method returns and
					// the carousel keeps its previous content.
					haibaoHttpResult = gson.fromJson(response, HaibaoHttpResult.class);
				} catch (JsonSyntaxException e) {
					return;
				}
				
				// The image loader is set up again on every banner response, before initialize
				// builds views that load banner URLs.
				configImageLoader();
				initialize();
				//更新UI界面
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Banner errors are only logged; the grid is not affected.
				Log.e(TAG, error.getMessage(), error);
			}
		});
		mQueue.add(stringRequest); 		
	}
	
	private void configImageLoader(){
		// 初始化ImageLoader
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_stub) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build();

		// LIFO ordering loads the most recently requested images first; disk cache file names are
		// MD5 hashes of the image URIs, and loader threads run below normal priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity().getApplicationContext())
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	@SuppressLint("NewApi")
	private void initialize() {
		// 绑定组件
		cycleViewPager = (CycleViewPager) getActivity().getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);

		infos.clear();
		views.clear();
		for (int i = 0; i < haibaoHttpResult.data.length; i++) {
				ADInfo info = new ADInfo();
				info.setUrl(haibaoHttpResult.data[i].imgURL); // url
				info.setContent("图片-->" + i); // 内容
				info.setId1(haibaoHttpResult.data[i].id1);
				info.setId2(haibaoHttpResult.data[i].id2);
				info.setId3(haibaoHttpResult.data[i].id3);
				info.setMsg(haibaoHttpResult.data[i].mgsDesc);
				info.setAndroid_activity(haibaoHttpResult.data[i].android_activity);
				info.setAndroid_params(haibaoHttpResult.data[i].android_params);
				infos.add(info);
			
		}

		// 将最后一个ImageView添加进来
		if(infos.size() > 1)
		{
			// The last banner's image goes first and the first banner's image goes last, so the
			// pager can wrap around. Example: banners A, B, C give views C, A, B, C, A, five views
			// for three entries.
			views.add(ViewFactory.getImageView(getActivity(), infos.get(infos.size() - 1).getUrl()));
			for (int i = 0; i < infos.size(); i++) {
				views.add(ViewFactory.getImageView(getActivity(), infos.get(i).getUrl()));
			}
			// 将第一个ImageView添加进来
			views.add(ViewFactory.getImageView(getActivity(), infos.get(0).getUrl()));
			cycleViewPager.setCycle(true);
		}
		else
		{
			// Zero or one banner: views match infos one to one and cycling stays off.
			for (int i = 0; i < infos.size(); i++) {
				views.add(ViewFactory.getImageView(getActivity(), infos.get(i).getUrl()));
			}
		}

		// 加载数据
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		// 设置轮播
		Log.i(TAG, "infos.size()" + infos.size());

		if(infos.size() > 1)
		{
			// Auto-scroll is turned on only for more than one banner; the 2000 value set next is
			// the interval between pages.
			cycleViewPager.setWheel(true);
		}		

		// 设置轮播时间
		cycleViewPager.setTime(2000);
		// 设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();
	}

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() 
	{
		public void onImageClick(ADInfo info, int position, View imageView) {
			Log.i(TAG, "mAdCycleViewListener");
			if (cycleViewPager.isCycle()) {
			}
			// A banner with no activity name does nothing when tapped.
			if(info.getAndroid_activity() != null && !"".equals(info.getAndroid_activity())){
				
				Intent it = new Intent();
				if(info.getAndroid_params() != null&& !"".equals(info.getAndroid_params())){
					// Example: "a=1&b=2" adds string extras a="1" and b="2"; a piece with no
					// value, such as "c" or "c=", is skipped, and "k=x=y" adds only "x" under k.
					String[] params = info.getAndroid_params().split("&");			
					for(String paramsKeyValue: params){
						if(paramsKeyValue.split("=").length > 1){
							it.putExtra(paramsKeyValue.split("=")[0], paramsKeyValue.split("=")[1]);
						}
					}
				}
				
				// The class name is resolved inside this app's own package, taken from the
				// activity context.
				it.setClassName(getActivity(), info.getAndroid_activity());
				startActivity(it);				
			}
		}
	};
    
/**
 * Asks the user to log in; the positive button opens the login screen by its class name, and both
 * buttons dismiss the dialog.
 */
protected void showLoginDialog()
{
	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); 
	builder.setTitle("未登陆，请登陆后再继续");


	builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {  
        @Override  
        public void onClick(DialogInterface dialog, int whichButton) {
        	// 跳转到登录界面
			Intent it = new Intent();
			it.setClassName(getActivity(), "com.calbetor.sunhome.LoginWithPasswordActivity");			
			startActivity(it);
							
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
    
}
