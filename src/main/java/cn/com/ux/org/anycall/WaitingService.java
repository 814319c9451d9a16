/*
 * Runs a background service that keeps one AnyChat SDK session logged in and turns its callbacks
 * into activity launches for calls. onStartCommand reads target IDs from the start intent. On the
 * first start it initialises the SDK, reads the user name, connects and logs in; on later starts
 * it re-registers the callbacks, leaves any room and tries the call at once. A successful login
 * records the assigned user ID and calls tryCallServer, which opens MainActivity when a call
 * target or a room and server pair is set. Video-call events then move mLastOperState from logged
 * in to room entered to video call, and VideoActivity opens once the server user is seen in the
 * room.
 */
package cn.com.ux.org.anycall;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatVideoCallEvent;

public class WaitingService extends Service implements AnyChatBaseEvent,
        AnyChatVideoCallEvent {


    private static String TAG = "WaitingService";

    //检测服务器地址
    protected AnyChatCoreSDK anyChatSDK;
    /**
     * Host and port handed to Connect in longin.
     */
    protected String mStrIP = "cloud.anychat.cn";
    protected int mSPort = 8906;


    // 视频采集数据本地自动旋转
    private final int LOCALVIDEOAUTOROTATION = 1;
    /**
     * mLastOperState holds one of these three values, or -1 before any login.
     */
    final int _STATE_LOGIN_OK = 0;//登录成功
    final int _STATE_ENTERROOM_OK = 1;//进入用户房间
    final int _STATE_VIDEOCALL = 2;//进入视频通信

    /**
     * goToVideoMetting proceeds only from _STATE_ENTERROOM_OK, so VideoActivity opens at most once
     * per room entry.
     */
    int mLastOperState = -1;

    //配置
    protected int ERROR_ID = -1;
    /**
     * Every ID field uses ERROR_ID (-1) to mean unset. mUserID is filled only by a successful
     * login callback, so any intent built before then carries -1 as selfID.
     */
    protected int mUserID = ERROR_ID;
    protected int mRoomID = ERROR_ID;
    protected int mServID = ERROR_ID;
    protected int mCallToID = ERROR_ID;
    String mUserName = "demo_user";
    String mUserPwd = "";

    /**
     * CallToID is absent from this intent, so onStartCommand leaves mCallToID at ERROR_ID and
     * tryCallServer opens nothing for a call target.
     */
    public static void startWaitingService(Context context, String userID) {
        Intent intent = new Intent(context, WaitingService.class);
        intent.putExtra("UserID", userID);
        context.startService(intent);
    }

    /**
     * Adds CallToID, which makes tryCallServer open MainActivity with that ID passed as ServID.
     */
    public static void startCallToService(Context context, String userID, int targetID) {
        Intent intent = new Intent(context, WaitingService.class);
        intent.putExtra("UserID", userID);
        intent.putExtra("CallToID", targetID);
        context.startService(intent);
    }

    /**
     * The receiver registered here is unregistered in onDestroy. Its broadcast resets the SDK
     * session without stopping the service.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //创建Filter对象
        IntentFilter filter_dynamic = new IntentFilter();
        //为Filter设置Action,这个Action可以在其他地方通过sendBroadcast发出
        filter_dynamic.addAction("CN.COM.UX.ORG.ANYCALL.OVER");
        //注册Receiver
        registerReceiver(dynamicReceiver, filter_dynamic);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "Waiting Service destory");
        unregisterReceiver(dynamicReceiver);
        freeAnyChat();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a non-empty STOP extra stops the service without touching the SDK.
        if (intent == null) {
            stopSelf();
        } else {
            String stop = intent.getStringExtra("STOP");
            if (!TextUtils.isEmpty(stop)) {
                stopSelf();
            } else {
                // All three IDs are overwritten on every start, so a start that omits them puts
                // any values from an earlier start back to ERROR_ID.
                mCallToID = intent.getIntExtra("CallToID", ERROR_ID);
                mServID = intent.getIntExtra("ServID", ERROR_ID);
                mRoomID = intent.getIntExtra("RoomID", ERROR_ID);
                String idInfo = String.format("onStartCommand [CALL:%d,ServID:%d,RoomID:%d]", mCallToID, mServID, mRoomID);
                Log.i(TAG, idInfo);

                // anyChatSDK doubles as the session flag. When it is null, the SDK is created and
                // a login starts, and tryCallServer runs later from the login callback. Otherwise
                // the existing session is reused and the call is tried right away. UserID is read
                // only on this first path, so a later start with a different user keeps the first
                // name.
                if (anyChatSDK == null) {
                    initSDK();
                    // 获取登录配置
                    initPara(intent);
                    //连接登录
                    longin();
                } else {
                    resetChatSDK();
                    tryCallServer();
                }
            }
        }
        return Service.START_NOT_STICKY;
    }


    /**
     * 获取登陆信息
     *
     * @param intent
     */
    private void initPara(Intent intent) {
        // 用户名从intent里获取
        String userId = intent.getStringExtra("UserID");
        // A missing or empty UserID keeps the current name, which is "demo_user" on first use.
        if (TextUtils.isEmpty(userId)) {
            userId = mUserName;
        }
        mUserName = userId;
        Log.i(TAG, "Start server with:" + mUserName);
    }


    /**
     * 初始化检测SDK 信息
     */
    protected void initSDK() {
        // Both event handlers are registered before InitSDK, and the options are set after it. If
        // the SDK already exists, it is only reset.
        if (anyChatSDK == null) {

            anyChatSDK = AnyChatCoreSDK.getInstance(this);

            anyChatSDK.SetBaseEvent(this);

            anyChatSDK.SetVideoCallEvent(this);

            anyChatSDK.InitSDK(Build.VERSION.SDK_INT, 0);

            // 设置应用ID
            AnyChatCoreSDK.SetSDKOptionString(300, "YOUR_APP_GUID");

            // 开启本地视频采集数据自动旋转
            AnyChatCoreSDK.SetSDKOptionInt(98, LOCALVIDEOAUTOROTATION);
        } else {
            resetChatSDK();
        }
    }


    /**
     * 服务启动或者异常恢复检测SDK，确保状态正常
     */
    protected void resetChatSDK() {
        //重新配置事件
        anyChatSDK.SetBaseEvent(this);

        // Handlers are registered again and any room is left, so a restart or the OVER broadcast
        // begins with no room joined.
        anyChatSDK.SetVideoCallEvent(this);

        //把用户所有退出
        anyChatSDK.LeaveRoom(-1);
    }


    /**
     * 彻底停止SDK对象
     */
    protected void freeAnyChat() {
        // The steps run in order: leave, log out, release, then clear the field. Any exception,
        // including one from a null SDK, is swallowed so onDestroy still finishes.
        try {
            anyChatSDK.LeaveRoom(-1);
            anyChatSDK.Logout();
            anyChatSDK.Release();
            anyChatSDK = null;
        } catch (Exception e) {
            //ignore
        }
    }


    /**
     * 尝试开始和服务端开始会话
     */
    protected void tryCallServer() {
        // The two checks are independent, so with both a call target and a room/server pair set,
        // MainActivity starts twice, once with each set of extras. FLAG_ACTIVITY_NEW_TASK is
        // needed because the start comes from a service rather than an activity.
        if (mCallToID != ERROR_ID) {
            Intent intent = new Intent();
            intent.putExtra("UserID", "MainActivity");
            intent.putExtra("ServID", mCallToID);
            intent.putExtra("selfID", mUserID);
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        if (mRoomID != ERROR_ID && mServID != ERROR_ID) {
            Intent intent = new Intent();
            intent.putExtra("UserID", "MainActivity");
            intent.putExtra("RoomID", mRoomID);
            intent.putExtra("ServID", mServID);
            intent.putExtra("selfID", mUserID);
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    /**
     * 连接登录服务器AnyChat
     */
    protected void longin() {
        //连接云通信
        anyChatSDK.Connect(mStrIP, mSPort);
        //用户登录
        anyChatSDK.Login(mUserName, mUserPwd);
    }

    /**
     * 登录成功后更新状态并尝试呼叫
     */
    protected void onAnyChatLoginOk() {
        Log.i(TAG, "USER Login SelfID: " + mUserID);
        // The logged-in state is recorded before the call is tried, so a later room entry can
        // advance it.
        mLastOperState = _STATE_LOGIN_OK;

        //需要业务判断是否呼叫 可以增加其它判断条件
        tryCallServer();
    }

    /**
     * 登录失败
     *
     * @param errorCode
     */
    protected void onAnyChatLoginFail(int errorCode) {
        Log.i(TAG, "USER Login failed: " + errorCode);
    }


    /**
     * 流程控制转入到视频呼叫
     */
    private void goToVideoMetting(int serverID) {
        // Only the room-entered state advances. After the switch to _STATE_VIDEOCALL, repeated
        // presence checks from member changes do nothing until a new room entry or
        // onVideoCallFinish resets the state.
        if (mLastOperState == _STATE_ENTERROOM_OK) {
            mLastOperState = _STATE_VIDEOCALL;

            Intent intent = new Intent();
            // The peer ID travels as a string under UserID, while selfID carries the integer login
            // ID.
            intent.putExtra("UserID", String.valueOf(serverID));
            intent.putExtra("selfID", mUserID);
            intent.setClass(this, VideoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    /**
     * 查找指定用户是否上在房间
     */
    private void waitUserOnline() {
        // Scans the online list for mServID and hands off at the first match. A null list or an
        // unset mServID does nothing. For example, users {12, 5} with mServID 5 opens the video
        // screen for 5.
        int[] users = anyChatSDK.GetOnlineUser();
        if (users != null) {
            Log.i(TAG, "Users size:" + users.length);
            if (mServID != ERROR_ID) {
                for (int id : users) {
                    if (id == mServID) {
                        goToVideoMetting(id);
                        break;
                    }
                }
            }
        }

    }

    @Override
    public void OnAnyChatConnectMessage(boolean b) {
        // 网络连接服务
        Log.i(TAG, "anychat connect message :" + b);

    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        // 登录
        Log.i(TAG, String.format("anychat login message:user{%d},code{%d}", dwUserId, dwErrorCode));
        // Error code 0 means success. The callback's ID becomes mUserID before onAnyChatLoginOk
        // runs, so the launched intents carry it.
        if (dwErrorCode == 0) {
            mUserID = dwUserId;
            onAnyChatLoginOk();
        } else {
            onAnyChatLoginFail(dwErrorCode);
        }
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        // 进入用户房间
        if (dwErrorCode == 0) {
            // A failed entry leaves the state unchanged, so no video screen opens.
            mLastOperState = _STATE_ENTERROOM_OK;
            waitUserOnline();
        }
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        // 用户进出房间，主要是房间内成员变更
        Log.i(TAG, "USER At Room: " + dwUserId + " on:" + bEnter);
        // The check runs again on every member change because the server user may join after this
        // client has entered.
        waitUserOnline();
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        // 房间人数变更
        Log.i(TAG, "USER OnLine: " + dwUserNum + "@" + dwRoomId);

    }

    @Override
    public void OnAnyChatLinkCloseMessage(int i) {
        // 连接断开
        Log.i(TAG, "Link close :" + i);
    }

    /**
     * Answers an incoming call from a dialog. Both buttons send VideoCallControl event 2 to the
     * caller: refusal uses 100104, the code onVideoCallReply maps to the refusal message, and
     * acceptance uses 0.
     */
    protected void onVideoCallRuest(final int dwUserId) {
        //回答
        AlertDialog mDlgCallRequest = new AlertDialog.Builder(this, 5)
                .setTitle("呼叫请求...")
                .setIcon(R.mipmap.user)
                .setNegativeButton("拒绝",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 回复呼叫：拒绝
                                anyChatSDK.VideoCallControl(2, dwUserId,
                                        100104, 0, 0, "");
                            }
                        })
                .setPositiveButton("接听",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 回复呼叫：接听
                                anyChatSDK.VideoCallControl(2, dwUserId, 0, 0, 0, "");
                            }
                        })
                .setMessage("是否接听呼叫")
                .create();

        // A system-alert window type is set because a service has no activity window to attach the
        // dialog to.
        mDlgCallRequest.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mDlgCallRequest.show();
    }


    /**
     * The start event carries the room in dwParam and the peer in dwUserId. Storing them lets the
     * enter-room callback look for that peer.
     */
    protected void onVideoCallStart(int roomID, int serverID) {
        Log.i(TAG, "on video call [room:" + roomID + ", caller id:" + serverID + "]");
        mRoomID = roomID;
        mServID = serverID;
        anyChatSDK.EnterRoom(mRoomID, "");

    }


    /**
     * 结束视频呼叫
     */
    protected void onVideoCallFinish() {
        Log.i(TAG, "on video call finished!");
        // Leaves the room, clears the room and server IDs and returns to the logged-in state, so
        // the next call starts fresh.
        anyChatSDK.LeaveRoom(-1);

        mRoomID = ERROR_ID;
        mServID = ERROR_ID;
        mLastOperState = _STATE_LOGIN_OK;
    }


    /**
     * anychat 呼叫接口反馈，接受或者拒绝
     *
     * @param dwUserId
     * @param dwErrorCode
     * @param dwFlags
     * @param dwParam
     * @param szUserStr
     */
    protected void onVideoCallReply(int dwUserId, int dwErrorCode,
                                    int dwFlags, int dwParam, String szUserStr) {
        String strMessage = null;
        // Known reply codes map to string resources for logging only. Unknown codes, including 0
        // for an accepted reply, log nothing.
        switch (dwErrorCode) {
            case 100104:
                strMessage = getString(R.string.str_returncode_requestrefuse);
                break;
            case 100105:
                strMessage = getString(R.string.str_returncode_timeout);
                break;
            case 100102:
                strMessage = getString(R.string.str_returncode_offline);
                break;
            case 100106:
                strMessage = getString(R.string.str_returncode_disconnect);
                break;
            case 100101:
                strMessage = getString(R.string.str_returncode_requestcancel);
                break;
            case 100103:
                strMessage = getString(R.string.str_returncode_bussiness);
                break;
            default:
                break;
        }
        if (strMessage != null) {
            Log.w(TAG, "ERR:" + strMessage);
        }
    }

    @Override
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr) {
        // 业务触发
        Log.w(TAG, "anyhcah call event:"
                + String.format("Evety:%s,UID:%s,Err:%s,room:%d",
                dwEventType, dwUserId, dwErrorCode, dwParam));

        // Event types 1 to 4 are request, reply, start and finish as marked; every other type is
        // ignored.
        switch (dwEventType) {
            case 1: // 呼叫请求
                onVideoCallRuest(dwUserId);
                break;
            case 2: // 呼叫回复
                onVideoCallReply(dwUserId, dwErrorCode, dwFlags, dwParam, userStr);
                break;
            case 3: // 通话开始
                onVideoCallStart(dwParam, dwUserId);
                break;
            case 4: // 通话结束
                onVideoCallFinish();
                break;
            default:
                break;
        }

    }


    /**
     * Handles the OVER broadcast registered in onCreate by resetting the session, which leaves the
     * service and its login running.
     */
    private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "onReceive brodcast");
            //拿到intent对象后可以获取传来的参数，如下代码
            String action = intent.getAction();
            if (action.equals("CN.COM.UX.ORG.ANYCALL.OVER")) {
                resetChatSDK();
            }
        }
    };


}
