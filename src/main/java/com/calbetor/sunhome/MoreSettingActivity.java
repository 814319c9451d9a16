/*
 * Shows the settings screen, lets the user run an update check and open the user protocol, and,
 * when a customer is logged in, log out. Logout takes several steps: a Volley request to the
 * server's logout endpoint, a check of its "ret" field, then registering InternalReceiver and
 * calling SDKCoreHelper.logout. The logout broadcast that the receiver handles does the local
 * cleanup and finishes the activity with a Constants.logout result. EventBus registration in
 * onCreate routes UpdateService.UpdateResult posts to onEventMainThread, and onDestroy undoes both
 * the bus and the receiver registrations.
 */
package com.calbetor.sunhome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.yuntongxun.ecdemo.common.utils.ECPreferenceSettings;
import com.yuntongxun.ecdemo.common.utils.ECPreferences;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.entity.VersionInfo;
import com.calbetor.sunhome.fragment.OrderFragment;
import com.calbetor.sunhome.service.SunHomeBDCheckUpdateCallBack;
import com.calbetor.sunhome.service.UpdateService;
import com.calbetor.sunhome.utils.Constants;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.utils.NetworkHelper;
import com.calbetor.sunhome.utils.ToastHelper;

import de.greenrobot.event.EventBus;

import java.io.InvalidClassException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreSettingActivity extends BaseActivity {

    /**
     * Created only after the server accepts a logout, so it stays null until then, which is why
     * onDestroy checks it before unregistering.
     */
    InternalReceiver internalReceiver;

	Button mBtLogout = null;
	LinearLayout mLlUserProtocol = null;
	private RequestQueue mQueue;
    /**
     * Passed to JPushInterface.setAlias when the alias is cleared at logout; it only maps the
     * result code to a log line under tag "hb".
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				break;
			// The message mentions retrying, but this callback only logs and schedules nothing.
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				break;
			default:
				logs = "Failed with errorCode = " + code;
				break;
			}
			Log.i("hb", logs);
			
		}
	};

	TextView newVersionName;
	/**
	 * Read in initView from app preferences, keyed by the VersionInfo class name.
	 */
	VersionInfo newVesionInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_setting);
		initView();
		initialListener();
		initialEvent();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initialEvent, so the bus stops delivering events to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		
        //注销注册
        if (internalReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the empty catch swallows that and any other failure.
                unregisterReceiver(internalReceiver);
            } catch (Exception e) {
            }
        }
	}

	/**
	 * EventBus calls this on the main thread for each posted UpdateResult: a positive code shows
	 * msg as a success toast, a negative code shows a warning when online and a no-network error
	 * otherwise, and code 0 shows nothing beyond ending the wait.
	 */
	public void onEventMainThread(UpdateService.UpdateResult updateResult) {
		super.endLoadingWait();
		if (updateResult.code > 0) {
			ToastHelper.showSuccessToast(this, updateResult.msg, 1000);
		}
		if (updateResult.code < 0) {
			if (NetworkHelper.isConnected(this)) {
				ToastHelper.showWarnToast(this, updateResult.msg, 1000);
			} else {
				ToastHelper.showErrorToast(this, "无网络连接！", 1000);
			}
		}
	}

	/**
	 * Reads versionCode of this app's own package from PackageManager and falls back to 1 if the
	 * lookup throws NameNotFoundException.
	 */
	public int getVersionCode() {
        int versionCode = 1;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
            		getPackageName(), 0);
            versionCode = packageInfo.versionCode;            
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    } 
	
	protected void initView() {
		mBtLogout = (Button)findViewById(R.id.bt_log_out);
		int customerId = UserInfoUtil.getCurUserCustomerId(this);
		// A customerId above 0 counts as logged in; otherwise the button keeps the visibility set
		// in the layout.
		if (customerId > 0) {
			mBtLogout.setVisibility(View.VISIBLE);
		}
		mLlUserProtocol = (LinearLayout)findViewById(R.id.ll_user_protocol);

		super.inittopview();
		super.setTitleText("更多设置");
		SunHomeApplication app = SunHomeApplication.Instance;
		TextView txvVersionName = (TextView) findViewById(R.id.txt_version_name);
		txvVersionName.setText(app.getVersion());
		newVesionInfo = app.getAppPreferenceHelper().getGsonValue(VersionInfo.class, VersionInfo.class.getName());
		newVersionName = (TextView) findViewById(R.id.txt_new_version);
        // Both version views get the installed version from app.getVersion(), not the value in
        // newVesionInfo.
        newVersionName.setText(app.getVersion());
	}	
	
	private void initialListener() {
        LinearLayout ly = (LinearLayout) findViewById(R.id.update_new_version);
        ly.setClickable(true);
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open until checkResult runs; a toast appears only when no new
                // version exists.
                showLoadingDlg();
                BDAutoUpdateSDK.cpUpdateCheck(MoreSettingActivity.this, new SunHomeBDCheckUpdateCallBack(MoreSettingActivity.this) {
                    @Override
                    public void checkResult(boolean hasNewVersion) {
                        closeLoadingDlg();
                        if (!hasNewVersion)
                            ToastHelper.showSuccessToast(MoreSettingActivity.this, "已是最新版本", 0);
                    }
                });
            }
        });

        // Both values are read once here, so the logout URL uses whatever user was current when
        // the listeners were set.
        int customerId = UserInfoUtil.getCurUserCustomerId(this);
        final String authMark = UserInfoUtil.getCurUserAuthMark(this);
		mBtLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = WorldData.BaseHttp + "/MyRegistion/userLoginOut?";
                // With authMark "abc" and customerId 12 this yields BaseHttp +
                // "/MyRegistion/userLoginOut?authMark=abc&customerId=12".
                url += "authMark=" + authMark + "&customerId=" + customerId;
                // The logged text leaves out the query string.
                Log.i("sunhome", "the url is " + WorldData.BaseHttp + "/MyRegistion/userLoginOut");
                logout(url);
            }
        });
        mLlUserProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itent = new Intent();
                itent.setClassName(MoreSettingActivity.this, "com.calbetor.sunhome.UserProtocolActivity");
                startActivity(itent);
            }
        });


	}

    /**
     * Sends a JsonObjectRequest with a null body, which Volley issues as GET. Success needs "ret"
     * accepted by checkRet; the receiver is registered before SDKCoreHelper.logout so that the
     * logout broadcast that follows can reach it. A missing "ret" field (JSONException) or a
     * network error shows the warning dialog instead.
     */
    protected void logout(String url) {
        // Creates the queue on the first call and reuses it afterwards.
        if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int ret = response.getInt("ret");
                    if (checkRet(ret, MoreSettingActivity.this)) {
                        IntentFilter intentfilter = new IntentFilter();
                        intentfilter.addAction("com.yuntongxun.Intent_ACTION_KICK_OFF");
                        intentfilter.addAction("com.yuntongxun.ECDemo_logout");
                        // The same receiver instance is reused if logout succeeds more than once.
                        if (internalReceiver == null) {
                            internalReceiver = new InternalReceiver();
                        }
                        registerReceiver(internalReceiver, intentfilter);
                        SDKCoreHelper.logout(false);
                        Log.i("sunhome", "message " + response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showWarningDialog(MoreSettingActivity.this);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("sunhome", "certifyAccount" + error.getMessage(), error);
                showWarningDialog(MoreSettingActivity.this);
            }
        });
        mQueue.add(jsonObjectRequest);

    }


    private void initialEvent() {
		// greenrobot EventBus throws when an already registered subscriber registers again, so
		// registration is guarded.
		if(!(EventBus.getDefault().isRegistered(this))) {
			EventBus.getDefault().register(this);
		}
	}
    /**
     * The filter also carries the kick-off action, but only the logout action leads to any work
     * here.
     */
    private class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.yuntongxun.ECDemo_logout".equals(action)) {
                try {
                    // Clears the auto-login setting; savePreference can throw
                    // InvalidClassException, which is caught below and skips the rest of the
                    // cleanup.
                    ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, "", true);
                    OrderFragment.setRefresh();
                    // An empty alias detaches this device's JPush alias before push is stopped.
                    JPushInterface.setAlias(getApplicationContext(), "", mAliasCallback);
                    JPushInterface.stopPush(getApplicationContext());

                    clearPrefence();
                    Intent data = new Intent();
                    // The Constants.logout result code tells an activity that started this one for
                    // a result that the user logged out.
                    MoreSettingActivity.this.setResult(Constants.logout, data);
                    finish();
                } catch (InvalidClassException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
