/*
 * Stateless static helpers used across the app's Android screens. They cover null or empty checks,
 * small UI actions (keyboard, toasts, a progress spinner, bold text), opening a file by its MIME
 * type, window and orientation flags, display measurements, and turning server status codes into
 * Chinese display labels. menuLog reads the customer id from UserInfoUtil and queues a GET through
 * VolleyHelper, only logging the outcome. Apart from TAG the methods share no state, and none of
 * them needs another to be called first.
 */
package com.calbetor.sunhome.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.sunhome.BaseActivity;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.ServiceTypeWrapper;

import java.io.File;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.List;

public final class Utils {

    private static final String TAG = "Utils";

    /**
     * Treats null and a collection of size 0 the same way.
     */
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.size() == 0;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static void hideKeyboard(Context context, EditText input) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    public static ProgressBar createProgress(Context context) {
        ProgressBar p = new ProgressBar(context);
        p.setIndeterminate(true);
        // RelativeLayout.LayoutParams takes raw pixels, so the spinner is 40x40 px at any density.
        // CENTER_IN_PARENT only takes effect when the parent is a RelativeLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(40, 40);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        p.setLayoutParams(lp);
        return p;
    }

    public static void notify(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void notify(Context context, int resId) {
        Toast.makeText(context, context.getText(resId), Toast.LENGTH_SHORT).show();
    }

    public static void open(Context context, String fileName) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.getExtension(fileName));
        if (mimeType != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(fileName)), mimeType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static String getExtension(String filename) {
        // Splits on literal dots and takes the last piece. "Report.PDF" gives "pdf", and a name
        // with no dot such as "README" gives "readme". For "a.", trailing empty pieces are
        // dropped, so the result is "a".
        String[] filenameArray = filename.split("\\.");
        return filenameArray[filenameArray.length - 1].toLowerCase();
    }

    public static void logTime(String event, long time) {
        Log.e(TAG, event + " use time: " + time);
    }

    /**
     * This is a cubic ease-out where end acts as the amount of change. With t = time/duration - 1,
     * the result is end*(t^3+1)+start, which goes from start at time 0 to start+end at
     * time=duration. Example: start 10, end 20, duration 1, time 0.5 gives t=-0.5, then
     * 20*0.875+10 = 27.5.
     */
    public static float easeOut(float time, float start, float end, float duration) {
        return end * ((time = time / duration - 1) * time * time + 1) + start;
    }

    public static void setFullScreen(Activity context, boolean fullscreen) {
        // Each branch sets one flag and clears the opposite one, so the window never carries both
        // at once.
        if (fullscreen) {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setPortraitOrientation(Activity activity, boolean portrait){
        if (portrait)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * With portrait fixed to false, the activity is locked to its current orientation: landscape
     * stays landscape and portrait stays portrait. Any other configuration value leaves the
     * requested orientation unchanged.
     */
    public static void lockScreenOrientation(Activity context)
    {
        boolean portrait = false;
        if (portrait)
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
    /**
     * Setting UNSPECIFIED releases a lock set by lockScreenOrientation and lets the system choose
     * again.
     */
    public static void unlockScreenOrientation(Activity context) {
        boolean portrait = false;
        if (!portrait)
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static void setBoldText(TextView tv) {
        tv.getPaint().setFakeBoldText(true);
    }

    /**
     * 判断某个service是否在启动状态
     */
    public static boolean isServiceRunning(Context ctx, Class<?> cls) {
        boolean isServiceRunning = false;
        ActivityManager manager = (ActivityManager) ctx.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the full list, and matching is by fully qualified class name.
        // On newer Android releases this call only reports the caller's own services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serviceInfo : services) {
            ComponentName componentName = serviceInfo.service;
            String serviceName = componentName.getClassName();
            if (serviceName.equals(cls.getName())) {
                isServiceRunning = true;
                break;
            }
        }
        return isServiceRunning;
    }

    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel instead of truncating. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * One-digit and two-digit forms ("01" and "1") give the same label. An unknown code gives "",
     * and a null code throws because equals is called on it.
     */
    public static String getInsuranceState(String stateCode) {
        String state = "";
        if (stateCode.equals("00") || stateCode.equals("0")) {
            state = "已报案";
        } else if (stateCode.equals("01") || stateCode.equals("1")) {
            state = "已受理";
        } else if (stateCode.equals("02") || stateCode.equals("2")) {
            state = "已完结";
        } else if (stateCode.equals("03") || stateCode.equals("3")) {
            state = "已注销";
        }
        return state;
    }

    /**
     * Codes "1" to "7" each have a label; anything else gives "".
     */
    public static String getMyApplyState(String stateCode) {
        String state = "";
        if (stateCode.equals("1")) {
            state = "未处理";
        } else if (stateCode.equals("2")) {
            state = "已处理";
        } else if (stateCode.equals("3")) {
            state = "本人放弃";
        } else if (stateCode.equals("4")) {
            state = "已申请";
        } else if (stateCode.equals("5")) {
            state = "未入职";
        } else if (stateCode.equals("6")) {
            state = "已联系";
        } else if (stateCode.equals("7")) {
            state = "已入职";
        }
        return state;
    }

    /**
     * Only "0", "1" and "2" are recognised; anything else gives "".
     */
    public static String getAidsApplyState(String stateCode) {
        String state = "";
        if (stateCode.equals("0")) {
            state = "待市残联处理";
        } else if (stateCode.equals("1")) {
            state = "已配发";
        } else if (stateCode.equals("2")) {
            state = "未配发";
        }
        return state;
    }

    /**
     * Despite the parameter name, this maps codes "753" to "756" to four labels, and other codes
     * give "".
     */
    public static String getAidsApplyName(String stateCode) {
        String state = "";
        if (stateCode.equals("753")) {
            state = "全额类适配";
        } else if (stateCode.equals("754")) {
            state = "补贴类适配";
        } else if (stateCode.equals("755")) {
            state = "家庭类适配";
        } else if (stateCode.equals("756")) {
            state = "电动类适配";
        }
        return state;
    }

    /**
     * Codes "0" to "4" are recognised; anything else gives "".
     */
    public static String getAidsAdpatState(String stateCode) {
        String state = "";
        if (stateCode.equals("0")) {
            state = "待街道残联预审";
        } else if (stateCode.equals("1")) {
            state = "区残联复审通过";
        } else if (stateCode.equals("2")) {
            state = "区残联复审未通过";
        } else if (stateCode.equals("3")) {
            state = "待区残联复审";
        } else if (stateCode.equals("4")) {
            state = "街道残联预审未通过";
        }
        return state;
    }

    /**
     * Takes an int, unlike the other lookups. 5 and any code outside the listed ones fall through
     * to "未知".
     */
    public static String getInsuranceComeFrom(int stateCode) {
        String state;
        if (stateCode == 1) {
            state = "管理平台";
        } else if (stateCode == 2) {
            state = "IPTV 终端";
        } else if (stateCode == 3) {
            state = "残联APP Android 手机";
        } else if (stateCode == 4) {
            state = "残联APP IOS";
        } else if (stateCode == 6) {
            state = "残联APP Android 平板";
        } else if (stateCode == 7) {
            state = "残联APP IPad";
        } else {
            state = "未知";
        }
        return state;
    }

    /**
     * Only "03" and "27" are mapped; anything else gives "".
     */
    public static String getInsuranceRiskCode(String riskCode) {
        String risk = "";
        if (riskCode.equals("03")) {
            risk = "家财险";
        } else if (riskCode.equals("27")) {
            risk = "意外险";
        }
        return risk;
    }

    public static String getInsuranceAplay(String aplayType) {
        String type = "";
        // This is the only lookup here that accepts null, which gives "".
        if (aplayType != null) {
            if (aplayType.equals("0")) {
                type = "长期有效";
            } else if (aplayType.equals("1")) {
                type = "半年有效";
            }
        }
        return type;
    }

    public static String getInsuranceCaiLiaoBeiZhu(int dataType) {
        String type = "";
        switch (dataType) {
            case 12:
                type = "原件";
                break;
            case 13:
                type = "复印件";
                break;
            case 14:
                // The \r\n makes the label for 14 show on two lines in a TextView.
                type = "原件或\r\n复印件";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * 判断当前设备是手机还是平板
     *
     * @return 平板返回 True，手机返回 False
     */
    public static boolean isPad(WindowManager wm) {
        Display display = wm.getDefaultDisplay();
        // 屏幕宽高
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(width, 2);
        double y = Math.pow(height, 2);
        double diagonal = Math.sqrt(x + y);
        // 屏幕尺寸
        double screenInches = diagonal / (160 * dm.density);
        // 不小于6英寸则为Pad
        if (screenInches >= 6.0) {
            return true;
        }
        return false;
    }

    public static void menuLog(final BaseActivity ac, String pid, String tag) {
        int customerId = UserInfoUtil.getCurUserCustomerId(ac);
        // pid is put into the URL without encoding, and visitChannel is always 1. customerId is 0
        // when no user is stored.
        String url = WorldData.BaseHttp + "/Supplier/qryCDPFCateclass?pid=" + pid +"&visitChannel=1&customerId=" + customerId;
        GsonRequest<ServiceTypeWrapper> serviceTypeWrapperQuest = new GsonRequest<>(
                Method.GET, url, ServiceTypeWrapper.class, "",
                new Response.Listener<ServiceTypeWrapper>() {
                    @Override
                    public void onResponse(ServiceTypeWrapper serviceTypeWraper) {
                        Log.i(TAG, "菜单点击次数统计成功！");

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i(TAG, "菜单点击次数统计失败！");
            }
        });
        // The tag lets callers cancel this request through the queue's cancelAll(tag).
        serviceTypeWrapperQuest.setTag(tag);
        VolleyHelper.getInstance(ac).getAPIRequestQueue().add(serviceTypeWrapperQuest);
    }

    /**
     * 进行URL编码
     */
    public static String safeEncodeUTF8(String text) {
        String rnt = "";
        try {
            // Prefixing "" turns a null text into the string "null" before encoding. Spaces become
            // "+", so "a b&c" encodes to "a+b%26c". If an exception occurs, "" is returned.
            rnt = URLEncoder.encode("" + text, "UTF-8");
        } catch (Exception ignored) {
        }
        return rnt;
    }


}
