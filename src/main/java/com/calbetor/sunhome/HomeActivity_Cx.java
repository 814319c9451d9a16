package com.calbetor.sunhome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.androiddevelop.cycleviewpager.lib.CycleViewPager;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.yuntongxun.ecdemo.common.utils.ECNotificationManager;
import com.yuntongxun.ecdemo.common.utils.FileAccessor;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.core.ContactsCache;
import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.chatting.IMChattingHelper;
import com.yuntongxun.ecdemo.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.RESTful.NewVersionCheckReq;
import com.calbetor.sunhome.adapter.ImageAdapter_Cx;
import com.calbetor.sunhome.entity.HaibaoHttpResult;
import com.calbetor.sunhome.entity.MessageEntity;
import com.calbetor.sunhome.entity.MessageWraper;
import com.calbetor.sunhome.entity.ServiceTypeWrapper;
import com.calbetor.sunhome.entity.ServiceType_Cx;
import com.calbetor.sunhome.fragment.OrderFragment;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.views.BadgeView;
import com.calbetor.sunhome.views.WarningDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity_Cx extends Activity {

    /**
     * This value is also the Volley tag for both API requests, so they can be cancelled together
     * by tag.
     */
    private static final String TAG = "HomeActivity_Cx";

    int customerId;
    String authMark;
    LinearLayout llBack;
    LinearLayout llUser;

    TextView tvTitle;

    public static HomeActivity_Cx mHomeActivity_Cx;

    /**
     * These flags are static and shared across instances. refreshMsg is set elsewhere and read in
     * onResume.
     */
    public static boolean isQueryServicy = false;
    public static boolean isQuery = false;
    GridView gridview;
    public static boolean refreshMsg = false;
    ImageView imgMsg;
    LinearLayout ll_msg;
    BadgeView badge;
    private List<String> mTopTitles = new ArrayList<String>();
    private List<ServiceType_Cx> mListServiceType = null;
    DialogInterface mDialog = null;
    // -------- Haibao
    private HaibaoHttpResult haibaoHttpResult;
    private StringRequest stringRequest;
    private RequestQueue mQueue;
    private CycleViewPager cycleViewPager;
    private ImageAdapter_Cx mImageAdapter;
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    SunHomeApplication sunHomeApplication;

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homefragment);

        // This static reference lets other classes reach the live home screen. It points at the
        // most recently created instance.
        mHomeActivity_Cx = this;

        // -------- 海报网络请求
        getHttpResponse("haibao",
                WorldData.BaseHttp + "/BaseData/qryAppHaiBaoList");

        customerId = UserInfoUtil.getCurUserCustomerId(this);
        authMark = UserInfoUtil.getCurUserAuthMark(this);

        llBack = (LinearLayout) findViewById(R.id.ll_back);
        llBack.setVisibility(View.INVISIBLE);

        llUser = (LinearLayout) findViewById(R.id.ll_user);
        llUser.setVisibility(View.VISIBLE);
        llUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (("".equals(customerId) || "0".equals(customerId))
                        || ("".equals(authMark) || authMark == null)) {

                    Intent myContactIntent = new Intent();
                    myContactIntent.setClass(getApplicationContext(),
                            LoginWithPasswordActivity.class);

                    startActivityForResult(myContactIntent, 1);
                } else {
                    String url = WorldData.BaseHttp
                            + "/MyService/qryCustomerInfoDisabledById?"
                            + "customerId=" + customerId + "&authMark="
                            + authMark;
                    checkLogin(url);
                }

            }
        });

        tvTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTitle.setText(R.string.app_name);

        gridview = (GridView) findViewById(R.id.gvCases);

        String url = WorldData.BaseHttp
                + "/Supplier/qryCDPFCateclass?pid=0&visitChannel=1&customerId="
                + customerId;
        initData(url);

        String msgurl = WorldData.BaseHttp
                + "/BaseData/querySysNewInfo?authMark=" + authMark
                + "&customerId=" + customerId;

        initMessageData(msgurl);

        sunHomeApplication = SunHomeApplication.Instance;
        sunHomeApplication.getLocation();

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // -1 is kept when srvTypeId is missing or not numeric. It is only used by the
                // catalogue-type 1 branch.
                int iSrvTypeId = -1;
                try {
                    iSrvTypeId = Integer
                            .parseInt(mListServiceType.get(position).srvTypeId);
                } catch (Exception ex) {
                }

                int myId = mListServiceType.get(position).id;
                String myCataType = mListServiceType.get(position).cataType;
                int isLeaf = mListServiceType.get(position).isLeaf;
                // -100 matches no case in the inner switch, so an unparseable cataType leads to
                // its default and no screen is opened.
                int iCataType = -100;
                try {
                    iCataType = Integer.parseInt(myCataType);
                } catch (Exception ex) {
                } // 预防未配置数据导致不崩溃

                // The order info is filled before any screen starts, because the started screens
                // read it from the application object.
                sunHomeApplication.orderInfo.setServiceTypeId(myId);
                sunHomeApplication.orderInfo
                        .setServiceTypeName(mListServiceType.get(position).cname);
                sunHomeApplication.orderInfo.setCataType(iCataType);
                // Only id 5 clears the static isQuery flag; every other grid item sets it.
                if (myId != 5) {
                    isQuery = true;
                } else {
                    isQuery = false;
                }
                // Ids 180, 188 and 189 open fixed screens whatever their leaf or catalogue values
                // are.
                switch (myId) {
                    case 180:

                        Intent it = new Intent();
                        it.setClass(getApplicationContext(),
                                MoreRequestActivity.class);
                        startActivity(it);
                        break;
                    case 188:
                        Intent myAffairsIntent = new Intent();
                        myAffairsIntent.setClass(getApplicationContext(),
                                MyAffairsActivity_Cx.class);
                        startActivity(myAffairsIntent);
                        break;
                    case 189:
                        Intent myProfIntent = new Intent();
                        myProfIntent.setClass(getApplicationContext(),
                                MyProfileActivityCx.class);
                        startActivity(myProfIntent);
                        break;

                    default:
                        // isLeaf 0 marks a non-leaf category, and it opens the policy grid. The
                        // break exits the outer switch.
                        if (isLeaf == 0) {

                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(),
                                    PolicyGridActivity_Cx.class);
                            startActivity(intent);
                            break;
                        }
                        else {
                            Intent intent = new Intent();
                            switch (iCataType) {

                                case 1:
                                    // This overwrites the id set above with the parsed srvTypeId,
                                    // so the next screen sees the service type and not the grid
                                    // id.
                                    sunHomeApplication.orderInfo.setServiceTypeId(iSrvTypeId);
                                    intent.putExtra("typeId", iSrvTypeId);
                                    intent.setClass(getApplicationContext(), HealthDirectorSetActivity.class);
                                    startActivity(intent);
                                    break;
                                // Types 2, 4, 7, 9 and 10 fall through to the same item list
                                // screen.
                                case 2:

                                case 4:

                                case 7:

                                case 9:
                                case 10:
                                    intent.setClass(getApplicationContext(),
                                            ItemListActivity_Cx.class);
                                    startActivity(intent);
                                    break;
                                default:
                                    break;
                            }
                        }
                }
            }
        });

        //检查更新
        NewVersionCheckReq.CheckApkUpdate(HomeActivity_Cx.this,false);

        imgMsg = (ImageView) findViewById(R.id.img_msg);

        ll_msg = (LinearLayout) findViewById(R.id.ll_msg);
        ll_msg.setVisibility(View.VISIBLE);

        ll_msg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent myContactIntent = new Intent();
                myContactIntent.setClass(HomeActivity_Cx.this,
                        MessageListActivity.class);
                startActivityForResult(myContactIntent, 99);
            }
        });

        // 云通信: registered once, logged in or not, so a later log-in and a kick-off reach it.
        IntentFilter filter = new IntentFilter("com.yuntongxun.Intent_Action_SDK_CONNECT");
        filter.addAction("com.yuntongxun.ecdemo_sync_message");
        filter.addAction("com.yuntongxun.Intent_ACTION_KICK_OFF");
        filter.addAction("z.z.login");
        registerReceiver(receiver, filter);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    public void showLoadingDlg() {
        // The dialog is built and shown once and then reused. A second call while it is already
        // showing does nothing.
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this, R.style.loading_dlg_bg);
            mLoadingDialog.setContentView(R.layout.loading_dialog_layout);
            mLoadingDialog.show();
        } else if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.setTitle("");
            mLoadingDialog.show();
        }

    }

    public void closeLoadingDlg() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }

    // --------------------------KICK OFF

    private InternalReceiver receiver = new InternalReceiver();
    protected Dialog mLoadingDialog;


    /**
     * This receiver handles the messaging SDK connect and kick-off broadcasts and the "z.z.login"
     * broadcast. It ignores a null intent and an empty action. The sync_message action is received
     * but has no effect.
     */
    private class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            LogUtil.d("zzzz", "[onReceive] action:" + intent.getAction());
            if ("com.yuntongxun.ecdemo_sync_message"
                    .equals(intent.getAction())) {
            } else if ("com.yuntongxun.Intent_Action_SDK_CONNECT"
                    .equals(intent.getAction())) {
                doInitAction();
            } else if ("com.yuntongxun.Intent_ACTION_KICK_OFF"
                    .equals(intent.getAction())) {
                String kickoffText = intent
                        .getStringExtra("kickoffText");
                handlerKickOff(kickoffText);
            }  else if (intent.getAction().equals("z.z.login")) {
                // A login broadcast reruns the IM setup as the user who has just logged in.
                customerId = UserInfoUtil.getCurUserCustomerId(HomeActivity_Cx.this);
                initData();
            }

        }
    }


    /**
     * This runs the post-connect work only when the SDK reports CONNECT_SUCCESS.
     */
    private void doInitAction() {

        if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS) {

            // The flag makes the person-info fetch and the offline check run at most once per
            // activity instance, even if connect broadcasts repeat.
            if (!mInitActionFlag) {
                IMChattingHelper.getInstance().getPersonInfo();
                checkOffineMessage();
                mInitActionFlag = true;
            }
        }
    }


    private boolean mInitActionFlag;

    private void checkOffineMessage() {
        if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS) {
            ECHandlerHelper handlerHelper = new ECHandlerHelper();
            // The check runs on a handler thread after a 1000 ms delay. The connect state is
            // tested only before posting, not when the runnable runs.
            handlerHelper.postDelayedRunnOnThead(new Runnable() {
                @Override
                public void run() {
                    boolean result = IMChattingHelper.isSyncOffline();
                    // Failed message downloads are rechecked only when offline sync reports false.
                    if (!result) {
                        ECHandlerHelper.postRunnOnUI(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        IMChattingHelper.checkDownFailMsg();
                    }
                }
            }, 1000);

        }
    }


    public void handlerKickOff(String kickoffText) {
        // Showing a dialog on a finishing activity is avoided. The alert cannot be dismissed by
        // back or by an outside touch, so the user must confirm, which stops push and opens the
        // login screen.
        if (!isFinishing()) {
            ECAlertDialog buildAlert = ECAlertDialog.buildAlert(HomeActivity_Cx.this, kickoffText,
                    getString(R.string.dialog_btn_confim), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ECNotificationManager.getInstance().forceCancelNotification();
                            OrderFragment.setRefresh();
                            JPushInterface.stopPush(getApplicationContext());
                            Intent myContactIntent = new Intent();
                            myContactIntent.setClass(getApplicationContext(),
                                    LoginWithPasswordActivity.class);
                            startActivityForResult(myContactIntent, 1);
                        }
                    });
            buildAlert.setTitle("异地登陆");
            buildAlert.setCanceledOnTouchOutside(false);
            buildAlert.setCancelable(false);
            buildAlert.show();
        }
    }


    String appkey ;
    String token;

    private void initData() {
        appkey = FileAccessor.getAppKey();
        token = FileAccessor.getAppToken();
        Log.i("zzzz", "appkey:" + appkey);

        // customerId 0 means no logged-in user, so IM setup is skipped entirely.
        if (customerId != 0) {

            ClientUser clientUser = new ClientUser(customerId + "");
            Log.i("zzzz", "clientUser:" + clientUser.getUserId());

            clientUser.setAppKey(appkey);
            clientUser.setAppToken(token);
            clientUser
                    .setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
            clientUser.setPassword("");
            CCPAppManager.setClientUser(clientUser);
            // 云通信
            // The current user is inserted into the local contact table only if missing, so repeat
            // calls do not duplicate it.
            if (!ContactSqlManager.hasContact(clientUser.getUserId())) {
                ECContacts contacts = new ECContacts();
                contacts.setClientUser(clientUser);
                ContactSqlManager.insertContact(contacts);
            }
            // The SDK is initialised only when it is not already connected and the session was not
            // kicked off, so a kicked-off session is not silently logged back in.
            if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS
                    && !SDKCoreHelper.isKickOff()) {
                ContactsCache.getInstance().load();
                SDKCoreHelper.init(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 is the request code used when opening the message list. On return the badge is
        // recomputed from the list cached on the application object.
        if (requestCode == 99) {
            // 刷新消息条数
            if (sunHomeApplication.msgList == null) {
                if (badge != null)
                    badge.hide();
            } else {

                int unreadCount = getUnreadMsgCount(sunHomeApplication.msgList);

                if (unreadCount > 0) {
                    if (badge == null) {
                        badge = new BadgeView(this, ll_msg);
                    }

                    badge.setText(Integer.toString(unreadCount));
                    badge.show();
                } else if (badge != null) {
                    badge.hide();
                }

            }

        }

    }

    /******************************************************************************************
     * Haibao
     *****************************************************************************************/
    private void getHttpResponse(String title, String httpRequest) {
        // The request queue is created on the first call and reused by later ones.
        if (mQueue == null) mQueue = Volley.newRequestQueue(this);

        stringRequest = new StringRequest(httpRequest,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("zzzz", "response:" + response);

                        Gson gson = new Gson();
                        try {
                            // Malformed JSON ends processing here without the warning dialog, so
                            // the banner is simply left empty.
                            haibaoHttpResult = gson.fromJson(response, HaibaoHttpResult.class);
                        } catch (JsonSyntaxException ex) {
                            return;
                        }
                        // The image loader must be initialised before initialize() builds image
                        // views from the poster URLs.
                        configImageLoader();
                        initialize();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("hb", error.getMessage(), error);
                showWaringDialog(HomeActivity_Cx.this);
                Toast.makeText(HomeActivity_Cx.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
            }
        });

        mQueue.add(stringRequest);
    }

    private void configImageLoader() {
        // 初始化ImageLoader
        @SuppressWarnings("deprecation")
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过得DisplayImageOption对象

        // Threads run below normal priority, and LIFO order loads the most recently requested
        // images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    @SuppressLint("NewApi")
    private void initialize() {

        cycleViewPager = (CycleViewPager) getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);

        // Each poster in the response becomes one ADInfo, numbered by its index in the label. The
        // list is never cleared, so calling this twice would append a second copy of every poster.
        for (int i = 0; i < haibaoHttpResult.data.length; i++) {

            ADInfo info = new ADInfo();

            info.setUrl(haibaoHttpResult.data[i].imgURL);
            info.setContent("图片-->" + i);
            infos.add(info);
        }

        // 将最后一个ImageView添加进来
        if (infos.size() > 1) { // 多于1张图的时候才需要设置
            // With more than one poster, the view list is padded at both ends: the last image goes
            // in front and the first image goes at the back. For example, posters a, b, c give the
            // views c, a, b, c, a, which is five views for three infos. This lets the pager wrap
            // from either end.
            views.add(ViewFactory.getImageView(this,
                    infos.get(infos.size() - 1).getUrl()));
            for (int i = 0; i < infos.size(); i++) {
                views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
            }
            // 将第一个ImageView添加进来
            views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));

            // 设置循环，在调用setData方法前调用
            cycleViewPager.setCycle(true);
        } else {
            // A single poster, or none, gets exactly one view per info and no padding, so the view
            // list and the info list stay the same length.
            for (int i = 0; i < infos.size(); i++) {
                views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
            }
        }
        cycleViewPager.setData(views, infos, mAdCycleViewListener);

        Log.i("zzzz", "infos.size()" + infos.size());

        // 设置轮播
        if (infos.size() > 1) {
            cycleViewPager.setWheel(true);
        }

        // 设置轮播时间
        cycleViewPager.setTime(2000);
        // 设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.i("sunhome", "onstart");
        // The shared order info is cleared on every start and every resume, so choices made on
        // other screens do not carry back into the home screen.
        sunHomeApplication.orderInfo.clearPrefence();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("sunhome", "onresume");

        sunHomeApplication.orderInfo.clearPrefence();

        // Messages are refetched only when the static refreshMsg flag is set. It is reset to false
        // after a successful fetch.
        if (refreshMsg) {

            customerId = UserInfoUtil.getCurUserCustomerId(this);
            authMark = UserInfoUtil.getCurUserAuthMark(this);

            String msgurl = WorldData.BaseHttp
                    + "/BaseData/querySysNewInfo?authMark=" + authMark
                    + "&customerId=" + customerId;

            initMessageData(msgurl);
        }
    }



    @Override
    public void onBackPressed() {

        AlertDialog.Builder ab = new AlertDialog.Builder(this);

        ab.setMessage("您确定要退出吗？");

        ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                customerId = UserInfoUtil.getCurUserCustomerId(HomeActivity_Cx.this);
                authMark = UserInfoUtil.getCurUserAuthMark(HomeActivity_Cx.this);
                String url = WorldData.BaseHttp
                        + "/MyRegistion/userLoginOut?";
                url += "authMark=" + authMark + "&customerId="
                        + customerId;

                Log.i("sunhome", "the url is " + url);

                // Without a customer id or an auth mark there is nothing to log out on the server,
                // so the process exits at once.
                if (customerId == 0 || authMark.equalsIgnoreCase("")) {
                    dialog.dismiss();
                    onDestroy();
                    System.exit(0);
                    return;
                }

                // The dialog is kept so the logout callbacks can dismiss it before exiting.
                mDialog = dialog;

                // Every outcome of the logout request ends the process, whether it succeeds,
                // returns a non-zero ret, fails to parse or hits a network error.
                logout(url);
            }
        });

        ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        Dialog dlg = ab.create();

        dlg.show();
    }



    private void initData(String url) {

        // The title list is rebuilt from the response. It is cleared first so a reload does not
        // keep earlier names.
        mTopTitles.clear();

        Log.i("sunhome", "homefragment the list size is " + mTopTitles.size());

        showLoadingDlg();



        GsonRequest<ServiceTypeWrapper> serviceTypeWrapperQuest = new GsonRequest<ServiceTypeWrapper>(
                Request.Method.GET,
                url,
                ServiceTypeWrapper.class,
                "",
                new Response.Listener<ServiceTypeWrapper>() {

                    @Override
                    public void onResponse(
                            ServiceTypeWrapper serviceTypeWraper) {

                        // The loading dialog is closed on both success and error, so it never
                        // stays up after the request ends.
                        closeLoadingDlg();
                        mListServiceType = serviceTypeWraper.getData();
                        for (int i = 0; i < mListServiceType.size(); i++) {
                            mTopTitles.add(mListServiceType.get(i).cname);
                            Log.i("sunhome", "name:" + mTopTitles.get(i));
                        }

                        // The adapter takes the service type list that item clicks index into.
                        // Grid positions therefore match mListServiceType entries.
                        mImageAdapter = new ImageAdapter_Cx(
                                HomeActivity_Cx.this, mListServiceType);
                        gridview.setAdapter(mImageAdapter);
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

                Log.i("sunhome", "onResponse" + arg0);
                closeLoadingDlg();
                showWaringDialog(HomeActivity_Cx.this);
                Toast.makeText(HomeActivity_Cx.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
            }

        });

        serviceTypeWrapperQuest.setTag(TAG);

        VolleyHelper.getInstance(this).getAPIRequestQueue()
                .add(serviceTypeWrapperQuest);

    }


    private void initMessageData(String url) {

        mTopTitles.clear();

        Log.i("sunhome", "homefragment the list size is " + mTopTitles.size());

        Log.i("zzzz", "url:" + url);

        Class<MessageWraper> c = MessageWraper.class;
        // This progress dialog belongs to this request only and is dismissed in both callbacks.
        final ProgressDialog progressDialog = ProgressDialog.show(HomeActivity_Cx.this, "",
                "正在努力加载中");
        GsonRequest<MessageWraper> serviceTypeWrapperQuest = new GsonRequest<MessageWraper>(
                Request.Method.GET,
                url,
                c,
                "",
                new Response.Listener<MessageWraper>() {

                    @Override
                    public void onResponse(MessageWraper serviceTypeWraper) {

                        progressDialog.dismiss();

                        Log.i("zzzz", "serviceTypeWraper:"
                                + serviceTypeWraper.ret);

                        Log.i("zzzz", "serviceTypeWraper:"
                                + serviceTypeWraper.desc);

                        Log.i("zzzz", "serviceTypeWrape1r:"
                                + serviceTypeWraper.data.size());

                        refreshMsg = false;

                        // The unread count drives the badge on the message button. The badge view
                        // is created lazily the first time the count is above zero.
                        int unreadCount = getUnreadMsgCount(serviceTypeWraper.data);

                        Log.i("zzzz", "unreadCount:"
                                + unreadCount);

                        if (unreadCount > 0) {
                            if (badge == null) {
                                badge = new BadgeView(HomeActivity_Cx.this, ll_msg);
                            }

                            badge.setText(Integer.toString(unreadCount));
                            badge.show();
                        } else if (badge != null) {
                            badge.hide();
                        }

                        // The list is cached so that returning from the message list can recount
                        // without a new request.
                        sunHomeApplication.msgList = serviceTypeWraper.data;
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

                progressDialog.dismiss();
                // On error the cache is set to null, which makes onActivityResult hide the badge.
                sunHomeApplication.msgList = null;
                showWaringDialog(HomeActivity_Cx.this);
                Toast.makeText(HomeActivity_Cx.this, "网络不给力，请稍后再试",
                        Toast.LENGTH_LONG).show();
            }

        });

        serviceTypeWrapperQuest.setTag(TAG);

        VolleyHelper.getInstance(this).getAPIRequestQueue()
                .add(serviceTypeWrapperQuest);

    }

    /**
     * Counts the entries whose read_flag is exactly "0". For example, the flags "0", "1", "0" give
     * 2. An empty list gives 0.
     */
    private int getUnreadMsgCount(List<MessageEntity> data) {
        int count = 0;
        for (int i = 0; i < data.size(); i++) {

            Log.i("zzzz", "data.get(i).read_flag:"
                    + data.get(i).read_flag);

            if (data.get(i).read_flag.equals("0")) {
                count++;
            }

        }
        return count;
    }

    /**
     * All three buttons just close the dialog. It only tells the user that loading failed.
     */
    protected void showWaringDialog(Context context) {
        final WarningDialog warningDialog = new WarningDialog(context, "警告", "获取数据错误",
                "确定", "取消");
        warningDialog.show();
        warningDialog
                .setClicklistener(new WarningDialog.ClickListenerInterface() {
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
     * A separate queue is created for the logout request. Its result decides only whether push is
     * stopped and stored user info is cleared before exit.
     */
    protected void logout(String url) {
        if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            Log.i("sunhome", "message " + response);

                            int ret = response.getInt("ret");

                            // A non-zero ret means the server refused the logout, and the process
                            // exits without clearing local user info.
                            if (ret != 0) {
                                mDialog.dismiss();
                                onDestroy();
                                System.exit(0);
                                String desc = response.getString("desc");

                                Toast.makeText(getApplicationContext(),
                                        desc + "", Toast.LENGTH_SHORT).show();
                                return;
                            }


                            // 退出成功


                            JPushInterface.setAlias(HomeActivity_Cx.this.getApplicationContext(),"",null);//设置成空别名
                            // The push alias is set to empty before push is stopped, so this
                            // device no longer receives pushes addressed to the user. Stored user
                            // info is cleared only on this success path.
                            JPushInterface.stopPush(HomeActivity_Cx.this.getApplicationContext());

                            clearPrefence();
                            mDialog.dismiss();
                            onDestroy();
                            System.exit(0);

                        } catch (JSONException e) {
                            Log.i("sunhome", "error" + e.toString());
                            e.printStackTrace();

                            mDialog.dismiss();
                            onDestroy();
                            System.exit(0);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("sunhome", "certifyAccount" + error.getMessage(), error);

                mDialog.dismiss();
                onDestroy();
                System.exit(0);
            }

        });

        mQueue.add(jsonObjectRequest);

    }

    protected void clearPrefence() {

        UserInfoUtil.clearAll(this);

    }

    //判断当前的客户是否处于可用状态
    private void checkLogin(String url) {
        // This asks the server whether the customer account is usable before opening the settings
        // screen.
        if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int ret = response.getInt("ret");


                            Log.i("sunhome", "the response is " + response);

                            Intent it = new Intent();

                            // A ret of -2 sends the user to log in again. Any other ret opens the
                            // settings screen. A network error or bad JSON opens nothing.
                            if (-2 == ret) {
                                it.setClass(getApplicationContext(),
                                        LoginWithPasswordActivity.class);
                            } else {
                                it.setClass(getApplicationContext(),
                                        MoreSettingActivity.class);
                            }
                            startActivityForResult(it, 1);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("sunhome", "login" + error.getMessage(), error);

            }

        });

        mQueue.add(jsonObjectRequest);
    }

}
