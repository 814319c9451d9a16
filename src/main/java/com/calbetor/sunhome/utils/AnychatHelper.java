/*
 * Picks the IM type and drives an external video-call component through explicit intents. Each
 * call, room or stop request targets the fixed package with either its service or its activity
 * class name and passes ids as extras. Any launch failure is caught and only printed.
 * initialIMType stores its choice in preferences based on whether an asset exists, and
 * checkAnyChatApk reports whether the package is installed.
 */
package com.calbetor.sunhome.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public class AnychatHelper
{
    private static final String ANYCHAT_ACTIVITY = "cn.com.ux.org.anycall.MainActivity";
    private static final String ANYCHAT_SERVICE = "cn.com.ux.org.anycall.WaitingService";
    private static final String ANYCHAT_APK = "com.calbetor.sunhome";

    /**
     * Chooses IM_ANYCHAT only when the "Anychat.ini" asset opens, otherwise IM_YUNTONGXUN, and
     * saves the result; the file's contents are never read.
     */
    public static void initialIMType(Context context)
    {
        int imType = Constants.IM_YUNTONGXUN;
        Boolean tryAnychat = false;

        try
        {
            InputStream inputStream = context.getAssets().open("Anychat.ini");
            inputStream.available();
            inputStream.close();
            tryAnychat = true;
        }
        catch (IOException e)
        {
            // No Anychat.ini asset, so tryAnychat stays false.
        }

        if (tryAnychat)
        {
            imType = Constants.IM_ANYCHAT;
        }

        // Save IMType
        PreferenceHelper.getInstance(context).setIMType(imType);
    }

    public static void tryInstallAnychatClient(Context context)
    {
        if (checkAnyChatApk(context))
        {
        }

    }

    /**
     * Sends nothing when the current user's card id is empty; otherwise starts the service with
     * that id as "UserID".
     */
    public static void startAnyChatService(Context ctx)
    {
        String myID = UserInfoUtil.getCurUserCardId(ctx);
        if (!TextUtils.isEmpty(myID))
        {
            Intent to_dataApk = new Intent();
            // 设置自己的呼叫帐号
            to_dataApk.putExtra("UserID", myID);
            to_dataApk.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            ComponentName cn = new ComponentName(ANYCHAT_APK, ANYCHAT_SERVICE);
            to_dataApk.setComponent(cn);
            try
            {
                ctx.startService(to_dataApk);
            }
            catch (Exception except)
            {
                except.printStackTrace();
            }
        }
    }

    /**
     * Stops by sending a startService intent with a "STOP" extra instead of calling stopService,
     * so it needs no user id.
     */
    public static void stopAnyChatService(Context ctx)
    {
        Intent to_dataApk = new Intent();
        to_dataApk.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        to_dataApk.putExtra("STOP", "STOP");
        ComponentName cn = new ComponentName(ANYCHAT_APK, ANYCHAT_SERVICE);
        to_dataApk.setComponent(cn);
        try
        {
            ctx.startService(to_dataApk);
        }
        catch (Exception except)
        {
            except.printStackTrace();
        }
    }

    /**
     * The service logs in under the user's card id (when it is not running yet) and calls the callee.
     */
    public static void callUserIDFromSvr(Context ctx, int friendID)
    {
        // Unlike startAnyChatService, the card id is sent even when it is empty.
        String myID = UserInfoUtil.getCurUserCardId(ctx);
        Intent to_dataApk = new Intent();
        to_dataApk.putExtra("UserID", myID);
        to_dataApk.putExtra("CallToID", friendID);
        to_dataApk.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        ComponentName cn = new ComponentName(ANYCHAT_APK, ANYCHAT_SERVICE);
        to_dataApk.setComponent(cn);
        try
        {
            ctx.startService(to_dataApk);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the activity rather than the service, with RoomID -1 and the callee as "ServID".
     * callUserIDFromSvr sends the callee as "CallToID" instead.
     */
    public static void callUserID(Context ctx, int friendID)
    {
        String myID = UserInfoUtil.getCurUserCardId(ctx);
        Intent to_dataApk = new Intent();
        // 设置自己的呼叫帐号
        to_dataApk.putExtra("UserID", myID);
        to_dataApk.putExtra("UserPWD", "xx");
        to_dataApk.putExtra("RoomID", -1);
        to_dataApk.putExtra("ServID", friendID);
        to_dataApk.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        ComponentName cn = new ComponentName(ANYCHAT_APK, ANYCHAT_ACTIVITY);
        to_dataApk.setComponent(cn);
        try
        {
            ctx.startActivity(to_dataApk);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Launches the activity with only the given id and password extras, with no room or callee.
     */
    public static void waitingCall(Context ctx, String myID)
    {
        Intent to_dataApk = new Intent();
        // 设置自己的呼叫帐号
        to_dataApk.putExtra("UserID", myID);
        to_dataApk.putExtra("UserPWD", "xx");
        to_dataApk.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        ComponentName cn = new ComponentName(ANYCHAT_APK, ANYCHAT_ACTIVITY);
        to_dataApk.setComponent(cn);
        try
        {
            ctx.startActivity(to_dataApk);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * roomID and serverID must be decimal integers, or Integer.valueOf throws
     * NumberFormatException before the try block.
     */
    public static void enterCallRoomFromSvr(Context ctx, String roomID, String myID,
            String serverID)
    {
        Intent to_dataApk = new Intent();
        to_dataApk.putExtra("UserID", myID);
        to_dataApk.putExtra("RoomID", Integer.valueOf(roomID));
        to_dataApk.putExtra("ServID", Integer.valueOf(serverID));
        to_dataApk.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        ComponentName cn = new ComponentName(ANYCHAT_APK, ANYCHAT_SERVICE);
        to_dataApk.setComponent(cn);
        try
        {
            ctx.startService(to_dataApk);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same extras as enterCallRoomFromSvr plus "UserPWD" but opens the activity. The
     * Integer.valueOf parses also run before the try, so a non-numeric id throws
     * NumberFormatException to the caller.
     */
    public static void enterCallRoom(Context ctx, String roomID, String myID, String serverID)
    {
        Intent to_dataApk = new Intent();
        to_dataApk.putExtra("UserID", myID);
        to_dataApk.putExtra("UserPWD", "xx");
        to_dataApk.putExtra("RoomID", Integer.valueOf(roomID));
        to_dataApk.putExtra("ServID", Integer.valueOf(serverID));
        to_dataApk.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        ComponentName cn = new ComponentName(ANYCHAT_APK, ANYCHAT_ACTIVITY);
        to_dataApk.setComponent(cn);
        try
        {
            ctx.startActivity(to_dataApk);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when PackageManager finds the package and false on NameNotFoundException; the
     * returned PackageInfo is discarded.
     */
    public static boolean checkAnyChatApk(Context context)
    {
        PackageManager pm = context.getPackageManager();
        try
        {
            pm.getPackageInfo(ANYCHAT_APK,
                    PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
        return true;
    }

}
