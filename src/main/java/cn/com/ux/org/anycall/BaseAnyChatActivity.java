/*
 * Wraps the AnyChat core SDK for activities: it registers this activity as the SDK's base-event
 * and video-call listener and turns the SDK callbacks into protected hooks that subclasses
 * override, all empty by default. initSDK must run before any other SDK call, because every other
 * method uses anyChatSDK. Connect and login results come back through OnAnyChatConnectMessage and
 * OnAnyChatLoginMessage. Video-call events are dispatched by type: an incoming request opens an
 * accept/reject dialog, a reply goes to onVideoCallReply, and the server's success broadcast goes
 * to OnAnyChatVideoCall. mUserID and mRoomID are state shared with subclasses.
 */
package cn.com.ux.org.anycall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatVideoCallEvent;

public abstract class BaseAnyChatActivity extends Activity implements AnyChatBaseEvent, AnyChatVideoCallEvent {
    private static String TAG="BaseAnyChatActivity";

    /**
     * Default server host and port, read by both login methods at connect time, so a subclass must
     * change them before logging in.
     */
    protected  String mStrIP = "cloud.anychat.cn";
    protected  int  mSPort = 8906;
    /**
     * Null until initSDK runs; every SDK-calling method below dereferences it without a check.
     */
    protected AnyChatCoreSDK anyChatSDK;

    private final int SHOWLOGINSTATEFLAG 			= 1;
    private final int SHOWWAITINGSTATEFLAG 			= 2;
    private final int LOCALVIDEOAUTOROTATION		= 1;

    // 定义Activity ID
    private final int ACTIVITY_ID_MAINUI = 1;
    /**
     * Sentinel meaning "not set"; mUserID is filled by a successful login and mRoomID by a call
     * broadcast or by a subclass.
     */
    protected int  ERROR_ID=-1;
    protected int mUserID	= ERROR_ID;
    protected int mRoomID	= ERROR_ID;//当前用户进入房间号

    /**
     * Default credentials used only by longinAnyChat; subclasses override these to log in as
     * another user.
     */
    protected String getUserName(){
        return "healthUser";
    }
    protected String getUserPwd(){
        return "";
    }

    /**
     * The null check makes repeat calls on the same instance harmless: the first SDK instance and
     * its listeners stay in place. Both listeners are registered before InitSDK.
     */
    protected void initSDK(){
        if(anyChatSDK==null){
            anyChatSDK=AnyChatCoreSDK.getInstance( this );
            anyChatSDK.SetBaseEvent(this);
            anyChatSDK.SetVideoCallEvent(this);
            anyChatSDK.InitSDK(Build.VERSION.SDK_INT, 0);
            //应用标识
            AnyChatCoreSDK.SetSDKOptionString(300, "YOUR_ANYCHAT_APP_GUID");
            //本地视频自动旋转
            AnyChatCoreSDK.SetSDKOptionInt(98, 1);
        }
    }
    /**
     * Connect must come before Login; neither returns a result here, and the outcome arrives
     * through the callbacks below.
     */
    protected void longinAnyChat(){
        anyChatSDK.Connect(mStrIP, mSPort);
        anyChatSDK.Login(getUserName(), getUserPwd());
    }

    protected void loginAnyChat(String userName,String pwd){
        anyChatSDK.Connect(mStrIP, mSPort);
        anyChatSDK.Login(userName, pwd);
    }


    /**
     * Only the base-event listener is registered again here, so after the activity restarts,
     * connection, login and room events reach it again; the video-call listener is not touched.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        anyChatSDK.SetBaseEvent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Runs in the order leave every room (-1), log out, release. Any exception is ignored, and a
     * step that throws skips the steps after it.
     */
    protected void freeAnyChat(){
        try {
            anyChatSDK.LeaveRoom(-1);
            anyChatSDK.Logout();
            anyChatSDK.Release();
        }catch (Exception e){}
    }
    protected void onAnyChatConnectOk(){}
    protected void onAnyChatConnectFail(){}
    protected void onAnyChatLoginOk(){}
    protected void onAnyChatLoginFail(int errorCode){}
    protected void onAnyChatLinkClose(int errorCode){}
    /**
     * The default only records the room; serverID is ignored unless a subclass uses it.
     */
    protected void OnAnyChatVideoCall(int roomID,int serverID){
        mRoomID=roomID;
    }

    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        Log.i(TAG,"anychat connect message :" + bSuccess);
        if (bSuccess) {
            onAnyChatConnectOk();
        }
        if (!bSuccess) {
            onAnyChatConnectFail();
        }
    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        Log.i(TAG,String.format("anychat login message:user{%d},code{%d}",dwUserId,dwErrorCode));

        if(dwErrorCode==0) {
            mUserID = dwUserId;
            onAnyChatLoginOk();
        }else{
            onAnyChatLoginFail(dwErrorCode);
        }
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean dwEnter) {
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
    }


    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        Log.w(TAG,"anychat link message :" + dwErrorCode);
        anyChatSDK.LeaveRoom(-1);
        anyChatSDK.Logout();
        onAnyChatLinkClose(dwErrorCode);
    }

    //自定义函数
    public void OnAnyChatVideoCallRuest(final int dwUserId) {
        // Both buttons answer caller dwUserId through VideoCallControl: refusing sends code 100104
        // and accepting sends 0.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("呼叫请求...")
                .setIcon(R.mipmap.user)
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //回复:拒绝 (100104)
                        anyChatSDK.VideoCallControl(2, dwUserId, 100104, 0, 0, "");
                    }
                })
                .setPositiveButton("接听", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //回复:接受
                        anyChatSDK.VideoCallControl(2, dwUserId, 0, 0, 0, "");
                    }
                })
                .setMessage("是否接听呼叫").create();
        dialog.show();

    }

    /**
     * No-op by default; subclasses handle call replies here.
     */
    public void onVideoCallReply(int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr) {
    }

    @Override
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr) {
        Log.w(TAG, "anyhcah call event:"+String.format("Evety:%s,UID:%s,Err:%s,room:%d",dwEventType,dwUserId,dwErrorCode,dwParam));
        switch(dwEventType){
            //客户端请求
            case 1:
                OnAnyChatVideoCallRuest(dwUserId);
                break;
            //请求回复
            case 2:
                onVideoCallReply(dwUserId, dwErrorCode, dwFlags, dwParam, userStr);
                break;
            //服务端 A请求B成功后广播
            case 3:
                // The arguments are swapped into place: dwParam becomes the room ID and dwUserId
                // the server ID. For example, the event (3, 42, 0, 0, 1001) leads to
                // OnAnyChatVideoCall(1001, 42).
                OnAnyChatVideoCall(dwParam,dwUserId);
                break;
            default:
                break;
        }
    }
}
