/*
 * Shared base for the app's screens: each instance registers itself with the application object on
 * create and clears that entry on destroy, and pause/resume are forwarded to the JPush library. It
 * offers one reusable loading dialog, notice and warning dialogs, and a shared top bar whose views
 * are bound only when inittopview() runs against the subclass layout, so the setters that use
 * mLlRight, mLlBack or the title views without a null check need that call first. checkRet turns
 * server result codes into true/false, and on -2 clears the cookie, stops push and offers the
 * login screen.
 */
package com.calbetor.sunhome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.LocationClient;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.utils.LogUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.views.WarningDialog;
import com.calbetor.sunhome.utils.ToastHelper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BaseActivity extends FragmentActivity {
    /**
     * Evaluated per instance, so it holds the runtime subclass's simple name and log lines from
     * these shared methods show which screen wrote them.
     */
    public String TAG = this.getClass().getSimpleName();
    public SunHomeApplication sunHomeApplication;
    protected Dialog mLoadingDialog;
    TextView mTvTitle;
    TextView mTvRight;
    ImageButton mIvBack;
    LinearLayout mLlBack;
    LinearLayout mLlRight;
    String terminalMark = "";

    /**
     * Filled once when the class loads and shared by every instance; maps each drawable resource
     * name to its id for getIconRes.
     */
    private static Map<String, Integer> iconsMap = new HashMap<>();

    // 收集所有 drawable 资源名到资源 id 的映射
    static {
        // Reflection over the generated drawable class; every public field there is a static int
        // resource id.
        final Field[] fields = R.drawable.class.getFields();
        for (final Field field : fields) {

            // Fallback so a field that cannot be read still maps to a usable icon instead of being
            // skipped.
            int iconRes = R.drawable.ic_launcher;
            try {
                // The null target works because the fields are static.
                iconRes = field.getInt(null);

            } catch (final Exception e) {
            }
            iconsMap.put(field.getName(), iconRes);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e(TAG, "onCreate");
        // The cast requires the manifest's application class to be SunHomeApplication, otherwise
        // it throws ClassCastException before any screen setup.
        sunHomeApplication = (SunHomeApplication) getApplication();
        initData();

        String acName = this.getClass().getName();
        Log.i("hb","ac create:"+acName);
        // Keyed by fully qualified class name, so a second live instance of the same screen
        // overwrites the first entry.
        sunHomeApplication.specAcMap.put(acName, this);
        sunHomeApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        String acName = this.getClass().getName();
        Log.i("hb","ac destory:"+acName);
        // The key stays in the map with a null value instead of being removed, so lookups by class
        // name return null after destroy.
        sunHomeApplication.specAcMap.put(acName, null);
        sunHomeApplication.getInstance().removeActivity(this);
    }

    private void initData() {

    }

    //弹出加载框
    public void showLoadingDlg() {
        // The dialog is built once and reused; later calls only re-show it if hidden, so repeated
        // calls never stack dialogs.
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this, R.style.loading_dlg_bg);
            mLoadingDialog.setContentView(R.layout.loading_dialog_layout);
            mLoadingDialog.show();
            // Touches outside no longer dismiss it; the back key is not blocked here.
            mLoadingDialog.setCanceledOnTouchOutside(false);
        } else if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.setTitle("");
            mLoadingDialog.show();
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    //关闭加载框
    public void closeLoadingDlg() {
        // Hides the dialog but keeps the instance for reuse, unlike endLoadingWait, which drops
        // it.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showErrorToast(String msg) {
        ToastHelper.showErrorToast(this, msg, Toast.LENGTH_SHORT);
    }

    public void clearPrefence() {
        LogUtil.e(TAG, "clearPrefence()  调用");
        UserInfoUtil.clearAll(this);
    }

    /**
     * Besides the stored cookie, this resets the push alias and stops push delivery; the alias
     * result is only logged by mAliasCallback.
     */
    public void clearCookie() {
        LogUtil.e(TAG, "clearCookie()  调用");
        UserInfoUtil.clearCookie(this);
        JPushInterface.setAlias(getApplicationContext(), "", mAliasCallback);
        JPushInterface.stopPush(getApplicationContext());
    }

    //极光推送
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        // Logs the alias result and nothing else: 0 is success, 6002 is the timeout case its
        // message names, and any other code is logged as a number; nothing retries.
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }
            Log.i("hb",""+logs);
        }
    };

    /**
     * -2 clears the cookie, stops push, offers the login dialog and returns false; -1 returns
     * false with no UI so the caller decides; 0 and any other value return true, so for example
     * ret 5 counts as success.
     */
    protected boolean checkRet(int ret, Context context) {
        LogUtil.e(TAG, context.toString() + "    checkRet " + ret);
        boolean bRet = true;
        switch (ret) {
            case -2://登陆信息不对，需要去登陆界面去登陆
                Log.i("sunhome", "the ret is -2");
                clearCookie();
                showLoginDailog(context);
                bRet = false;
                break;
            case -1:
                //由上层业务自行处理
                bRet = false;
                break;
            case 0://成功返回
                break;
        }
        return bRet;
    }

    /**
     * Same as the two-argument form except that -1 also shows desc as a short toast; the "" + desc
     * concatenation turns a null desc into the text "null".
     */
    protected boolean checkRet(int ret, Context context, String desc) {
        LogUtil.e(TAG, context.toString() + "    checkRet " + ret);
        boolean bRet = true;
        switch (ret) {
            case -2://登陆信息不对，需要去登陆界面去登陆
                Log.i("sunhome", "the ret is -2");
                clearCookie();
                showLoginDailog(context);
                bRet = false;
                break;
            case -1:
                Toast.makeText(getApplicationContext(), "" + desc, Toast.LENGTH_SHORT).show();
                bRet = false;
                break;
            case 0://成功返回
                break;
        }
        return bRet;
    }

    //检查是否已经登陆
    protected boolean checkLogined() {
        // Logged in means a nonzero stored customer id; a cleared or missing id reads as not
        // logged in.
        boolean bRet = false;
        int customerId = UserInfoUtil.getCurUserCustomerId(this);
        bRet = customerId != 0 ? true : false;
        return bRet;
    }

    protected void showLoginDailog(Context context) {
        Log.i("sunhome", "the  ret is -2  showLoginDailog ");
        // The passed context only supplies the dialog theme and window; the login launch below
        // runs on this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle("登录失效，请登陆后再继续");
        builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent it = new Intent();
                // The target is given as a class-name string, so renaming that activity fails only
                // at runtime, when the intent cannot be resolved.
                it.setClassName(getApplicationContext(), "com.calbetor.sunhome.LoginWithPasswordActivity");
                // Request code 101 delivers the login result to this activity's onActivityResult,
                // not to the context passed in.
                startActivityForResult(it, 101);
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

    /**
     * Confirm is left empty, so that button leaves the dialog open; cancel and the extra action
     * dismiss it. The listener is attached after show().
     */
    public void showWarningDialog(Context context) {
        final WarningDialog warningDialog = new WarningDialog(context, "警告", "当前网络不给力，请稍后再试", "确定", "取消");
        warningDialog.show();
        warningDialog.setClicklistener(new WarningDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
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
     * Every one of the three callbacks only dismisses the dialog.
     */
    public void showNotifyMessage(String title, String message) {
        final WarningDialog warningDialog = new WarningDialog(this, title, message, "确定", "取消");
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
     * The subclass layout must contain all six ids, or findViewById returns null and the following
     * calls throw. The title and right text set here are defaults that subclasses overwrite, and
     * both back views finish the screen.
     */
    public void inittopview() {
        mTvTitle = (TextView) findViewById(R.id.tv_top_title);
        mTvTitle.setText("添加服务地址");
        mTvRight = (TextView) findViewById(R.id.tv_refresh);
        mTvRight.setText("取消");
        mLlRight = (LinearLayout) findViewById(R.id.ll_refresh);
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mLlBack.setOnClickListener(mOnClickListener);
        mIvBack = (ImageButton) findViewById(R.id.img_top_back_back);
        mIvBack.setOnClickListener(mOnClickListener);
    }

    /**
     * The back image and back container both call finish(); other ids fall through unchanged.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_top_back_back:
                    finish();
                    break;
                case R.id.ll_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * No null check: this throws if called before inittopview().
     */
    public void setLlRightClickListener(View.OnClickListener onClickListener) {
        mLlRight.setOnClickListener(onClickListener);
    }

    /**
     * Null-checked, so calling it before inittopview() does nothing.
     */
    public void setTitleText(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    /**
     * Unlike setTitleText, this dereferences mTvTitle directly and needs inittopview() first.
     */
    public void setTitleClickListener(View.OnClickListener onClickListener) {
        mTvTitle.setOnClickListener(onClickListener);
    }

    public void setRightTvText(String titel) {
        if (mTvRight != null) {
            mTvRight.setText(titel);
        }
    }

    public void setRightTvTextClickListener(View.OnClickListener onClickListener) {
        mTvRight.setOnClickListener(onClickListener);
    }

    /**
     * Forces the right container clickable whichever visibility is chosen; GONE also frees its
     * layout space.
     */
    public void setLlRightVisibility(boolean visibility) {
        mLlRight.setClickable(true);
        if (true == visibility) {
            mLlRight.setVisibility(View.VISIBLE);
        } else {
            mLlRight.setVisibility(View.GONE);
        }
    }

    public void setLlBackVisibility(boolean visibility) {
        mLlBack.setClickable(true);
        if (true == visibility) {
            mLlBack.setVisibility(View.VISIBLE);
        } else {
            mLlBack.setVisibility(View.GONE);
        }
    }

    LocationClient mLocClient;

    protected void startLoadingWait() {
        startLoadingWait("Loading...");
    }

    protected void startLoadingWait(String msg) {
        showLoadingDlg();
    }

    /**
     * Dismisses and discards the dialog, so the next showLoadingDlg builds a fresh one.
     */
    protected void endLoadingWait() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }

    /**
     * Looks up the icon for a service id, preferring the newer name. For serviceId 7 it tries
     * "id_new_7", then "id_7", and otherwise returns the launcher icon.
     */
    public static int getIconRes(final int serviceId) {

        int iconRes = R.drawable.ic_launcher;
        Object obj = iconsMap.get("id_new_" + serviceId);
        if (obj != null) {
            iconRes = (Integer) obj;
        } else {
            obj = iconsMap.get("id_" + serviceId);
            if (obj != null) {
                iconRes = (Integer) obj;
            }
        }

        return iconRes;
    }

    /**
     * Confirm and cancel only close the dialog; the extra action also opens a fixed download
     * address in whatever app handles ACTION_VIEW.
     */
    protected void showWaringDialog(Context context, String desc) {
        final WarningDialog warningDialog = new WarningDialog(context, "提示", desc, "确定", "取消");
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
                Uri uri = Uri.parse("http://update.sunhome.example/location.apk");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause passes the activity itself, while resume below passes the application context.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(getApplicationContext());
    }


}
