/*
 * Call screen driven by intent extras: it reads credentials, a room ID, a peer ID (ServID) and its
 * own ID, then initialises the SDK and logs in. After login it enters the given room, sends a call
 * request to the peer, or waits for an incoming call. Once in a room it looks among online users
 * for the peer and opens VideoActivity. mLastOperState records progress (logged in, room entered,
 * video started) and gates navigation, so the video screen opens at most once and this screen
 * closes when the user comes back to it. Status lines appear as colored HTML in mLogView, and
 * known SDK error codes are mapped to string resources.
 */
package cn.com.ux.org.anycall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MainActivity extends BaseAnyChatActivity {
    static String TAG = "MainActivity";
    TextView mLogView;
    ProgressBar mWaitingBar;
    Button mQuitBtn;
    /**
     * Default name when no UserID extra is given; onDestroy frees the SDK only when the name
     * contains "Local".
     */
    String mUserName="Local";
    String mUserPwd="";
    /**
     * Peer ID from the ServID extra. The value 0 makes waitUserOnline pick any online user named
     * "Ant".
     */
    int mServID=ERROR_ID;

    /**
     * States increase 0, 1, 2; mLastOperState stays -1 until login succeeds.
     */
    final int _STATE_LOGIN_OK=0;
    final int _STATE_ENTERROOM_OK=_STATE_LOGIN_OK+1;
    final int _STATE_VIDEOCALL=_STATE_ENTERROOM_OK+1;
    int mLastOperState=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Order matters: login needs the credentials from initPara, the SDK from initSDK, and the
        // progress bar found by initLayout.
        initPara();
        initSDK();
        initLayout();
        login();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Empty or missing strings fall back to defaults, and missing ints become ERROR_ID. A selfID
     * passed in is overwritten once a real login succeeds.
     */
    private void initPara(){
        Intent i=getIntent();
        String userName=i.getStringExtra("UserID");
        if(TextUtils.isEmpty(userName)){
            userName=mUserName;
        }
        mUserName=userName;

        String userPwd=i.getStringExtra("UserPWD");
        if(TextUtils.isEmpty(userPwd)){
            userPwd="";
        }
        mUserPwd=userPwd;

        mRoomID=i.getIntExtra("RoomID",ERROR_ID);
        mServID=i.getIntExtra("ServID",ERROR_ID);
        mUserID=i.getIntExtra("selfID",ERROR_ID);
        Log.i(TAG,"Start with:"+mUserName+" room@"+mRoomID+" serverid:"+mServID);
    }

    private void initLayout() {
        mWaitingBar = (ProgressBar) findViewById(R.id.progressWaiting);
        mLogView = (TextView) findViewById(R.id.log_txv);
        mQuitBtn = (Button) findViewById(R.id.btn_quit);

        showInfo("接入视频..");
        hideKeyboard();
        // The quit button fakes a back key press, so it goes through the same cancel, broadcast
        // and finish path as the hardware key.
        mQuitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyDown(KeyEvent.KEYCODE_BACK,new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK));
            }
        });
    }

    private void login(){
        mWaitingBar.setVisibility(View.VISIBLE);
        // A user name containing "MainActivity" skips connecting and runs the post-login flow
        // directly, using the selfID from the intent as the user ID.
        if(mUserName.contains("MainActivity")){
            //验证，不登陆
            this.onAnyChatLoginOk();
        }else {
            super.loginAnyChat(mUserName, mUserPwd);
        }
    }

    /**
     * Proceeds only from the room-entered state and moves at once to the video-call state, so
     * later online-user events cannot start a second VideoActivity. The peer ID is passed as a
     * string under "UserID".
     */
    private void  goToVideoMetting(int serverID){
        if(mLastOperState==_STATE_ENTERROOM_OK){
            mLastOperState=_STATE_VIDEOCALL;
            Intent intent = new Intent();
            intent.putExtra("UserID",String.valueOf(serverID));
            intent.putExtra("selfID",mUserID);

            intent.setClass(MainActivity.this, VideoActivity.class);
            startActivity(intent);
        }
    }

    //检查在线人员,判断 serverID 是否上线
    private void waitUserOnline(){
        // Runs after entering a room and on every user enter or leave. With mServID 0, the first
        // user named "Ant" is chosen. If none is found, the second loop looks for user ID 0,
        // because 0 is not ERROR_ID. Example: mServID 7 with online users [5, 7] opens the video
        // screen for 7.
        int[] userid = anyChatSDK.GetOnlineUser();
        if (userid != null) {
            Log.i(TAG, "Users size:" + userid.length);
            if(mServID==0){
                //服务器分配
                for (int id : userid) {
                    if (anyChatSDK.GetUserName(id).contentEquals("Ant")) {
                        goToVideoMetting(id);
                        return;
                    }
                }
            }
            if(mServID!=ERROR_ID) {
                for (int id : userid) {
                    if (id== mServID) {
                        goToVideoMetting(id);
                        return;
                    }
                }
            }
        }

    }

    private void hideKeyboard(){
        InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);//实例化输入法控制类
        // Any exception is ignored, for example when no view has focus and getCurrentFocus returns
        // null.
        try{
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception e){}
    }
    @Override
    public void onResume() {
        super.onResume();
        // After the video screen has been started, coming back here ends this screen as well.
        if(mLastOperState==_STATE_VIDEOCALL){
            showInfo("退出视频会议");
            finish();
        }
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Only a session whose user name contains "Local" releases the SDK; other names leave the
        // SDK logged in.
        if(mUserName.contains("Local")){
            //视频参数是自己,需要释放资源的
            super.freeAnyChat();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key this returns false after finishing; every other key goes to the default
        // handling.
        boolean flag=false;
        //拦截返回退出
        if(keyCode == KeyEvent.KEYCODE_BACK){
            //通知服务端已经结束视频，或 ,A通知C，不接待
            if(mServID!=ERROR_ID){
                //回复:取消 (100101)
                anyChatSDK.VideoCallControl(2, mServID, 100101, 0, 0, "");
            }
            Intent homeIntent = new Intent();
            homeIntent.setAction("CN.COM.UX.ORG.ANYCALL.OVER");
            sendBroadcast(homeIntent);
            finish();
        }else{
            flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        // On success the peer may already be online, so the user list is checked right away rather
        // than waiting for a user-at-room event.
        if (dwErrorCode == 0) {
            mLastOperState=_STATE_ENTERROOM_OK;
            showSuccess("成功进入房间:" + dwRoomId+"等待客服接入..");
            waitUserOnline();
        } else {
            showDanger("成功进入房间失败:"+getCodeMsg(dwErrorCode));
        }
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        Log.i(TAG, "USER At Room: " + dwUserId +" on:"+bEnter);
        // Any user entering or leaving triggers a new search for the peer.
        waitUserOnline();
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        Log.i(TAG, "USER OnLine: " + dwUserNum+"@"+dwRoomId);
     }

    @Override
    protected void onAnyChatLoginOk(){
        Log.i(TAG, "USER Login SelfID: " + mUserID);
        mLastOperState=_STATE_LOGIN_OK;
        // The room takes priority over the peer. Example: RoomID 5 enters room 5. With no room but
        // ServID 42, a call request goes to 42. With neither, the progress bar stays visible while
        // waiting for an incoming call.
        if(mRoomID!=ERROR_ID) {
            anyChatSDK.EnterRoom(mRoomID, "");
            showSuccess("登陆成功 SelfID:" + mUserID+",进入房间:"+mRoomID);
            mWaitingBar.setVisibility(View.GONE);
        }else if(mServID!=ERROR_ID) {
            //发起呼叫请求
            anyChatSDK.VideoCallControl(1, mServID, 0, 0, 0, "");
            showSuccess("登陆成功 SelfID:" + mUserID+",呼叫用户ID:"+mServID);
            mWaitingBar.setVisibility(View.GONE);
        }else{
            showSuccess("登陆成功 SelfID:" + mUserID+",等待呼叫！");
            mWaitingBar.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onAnyChatLoginFail(int errorCode){
        showDanger("登录失败，errorCode："+getCodeMsg(errorCode));
    }

    @Override
    protected void onAnyChatConnectFail(){
        showDanger("连接服务器失败，自动重连，请稍后...");
    }

    @Override
    protected void OnAnyChatVideoCall(int roomID,int serverID){
        mRoomID=roomID;
        mServID=serverID;
        anyChatSDK.EnterRoom(mRoomID, "");
        showSuccess("呼叫 "+serverID+" 成功,进入房间:"+mRoomID);
    }

    @Override
    public void onVideoCallReply(int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String szUserStr) {
        // Only the six listed codes open the quit dialog; success (0) and any other code are
        // ignored.
        String strMessage = null;
        //这边默认为主动视频,所以只处理非成功部分
        switch (dwErrorCode) {
            case 100101:
                strMessage = getString(R.string.str_returncode_requestcancel);
                break;
            case 100102:
                strMessage = getString(R.string.str_returncode_offline);
                break;
            case 100103:
                strMessage = getString(R.string.str_returncode_bussiness);
                break;
            case 100104:
                strMessage = getString(R.string.str_returncode_requestrefuse);
                break;
            case 100105:
                strMessage = getString(R.string.str_returncode_timeout);
                break;
            case 100106:
                strMessage = getString(R.string.str_returncode_disconnect);
                break;
            default:
                break;
        }
        if(strMessage!=null){
            showQuitDialog(strMessage);
        }

    }

    /**
     * showInfo, showDanger and showSuccess wrap the text in a colored font tag, and showToast
     * renders it with Html.fromHtml into mLogView instead of a system toast.
     */
    protected void showInfo(final String msg) {
        String toastStr = "<font color='#3F51B5'>" + msg + "</font>";
        showToast(toastStr);
    }
    protected void showDanger(final String msg) {
        String toastStr = "<font color='#d9534f'>" + msg + "</font>";
        showToast(toastStr);
    }
    protected void showSuccess(final String msg) {
        String toastStr = "<font color='#5cb85c'>" + msg + "</font>";
        showToast(toastStr);
    }
    protected void showToast(String toastStr){
        mLogView.setVisibility(View.VISIBLE);
        mLogView.setText(Html.fromHtml(toastStr));
    }
    /**
     * Confirming ends the flow like the back key, but without sending a cancel to the peer.
     */
    protected void showQuitDialog(String msg){
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("操作异常！")
                .setIcon(R.mipmap.user)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendBroadcast(new Intent("CN.COM.UX.ORG.ANYCALL.OVER"));
                        finish();
                    }
                })
                .setMessage(msg).create();
        dialog.show();
    }
    protected void hideToast(){
        mLogView.setVisibility(View.GONE);
    }
    private String getCodeMsg(int dwErrorCode){
        // Unknown codes fall back to their decimal text: 42 becomes "42", while 100105 becomes the
        // timeout string.
        String strMessage =""+dwErrorCode;
        switch (dwErrorCode) {
            case 100101:
                strMessage = getString(R.string.str_returncode_requestcancel);
                break;
            case 100102:
                strMessage = getString(R.string.str_returncode_offline);
                break;
            case 100103:
                strMessage = getString(R.string.str_returncode_bussiness);
                break;
            case 100104:
                strMessage = getString(R.string.str_returncode_requestrefuse);
                break;
            case 100105:
                strMessage = getString(R.string.str_returncode_timeout);
                break;
            case 100106:
                strMessage = getString(R.string.str_returncode_disconnect);
                break;
            default:
                break;
        }
       return strMessage;
    }
}
