package cn.com.ux.org.anycall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bairuitech.anychat.AnyChatCoreSDK;

import cn.com.ux.org.anycall.common.VideoConfig;

/**
 * The video call itself: the other party ("UserID", as a string) in the large remote surface and
 * this user ("selfID"; AnyChat's -1 also means the local user) in the small local surface. The
 * buttons switch this user's camera and microphone and end the call; ending, by either side,
 * broadcasts CN.COM.UX.ORG.ANYCALL.OVER so the waiting service resets for the next call.
 */
public class VideoActivity extends BaseAnyChatActivity {
    /**
     * Every path that ends the call goes through endCall, which sends the OVER broadcast once and
     * finishes the screen.
     */
    private static final String TAG = "VideoActivity";

    private int mRemoteUserID = ERROR_ID;
    private boolean mCameraOn = true;
    private boolean mSpeakOn = true;
    private boolean mCallEnded = false;

    private ImageButton mBtnCamera;
    private ImageButton mBtnSpeak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_session);

        String remote = getIntent().getStringExtra("UserID");
        if (!TextUtils.isEmpty(remote)) {
            // An absent or empty "UserID" leaves ERROR_ID, and then the remote stream switches
            // here and in endCall are skipped.
            mRemoteUserID = Integer.parseInt(remote);
        }
        mUserID = getIntent().getIntExtra("selfID", ERROR_ID);
        Log.i(TAG, "video with user:" + mRemoteUserID + " self:" + mUserID);

        // The SDK is already connected and in the room; this screen only takes its events.
        anyChatSDK = AnyChatCoreSDK.getInstance(this);
        // The events must be taken here, or the remote leaving, the remote hang-up and a lost link
        // would never reach this screen and the call would not end.
        anyChatSDK.SetBaseEvent(this);
        anyChatSDK.SetVideoCallEvent(this);
        VideoConfig.ApplyVideoConfig(this);

        bindVideo((SurfaceView) findViewById(R.id.surface_local), mUserID);
        bindVideo((SurfaceView) findViewById(R.id.surface_remote), mRemoteUserID);

        mBtnCamera = (ImageButton) findViewById(R.id.btn_cameraControl);
        mBtnSpeak = (ImageButton) findViewById(R.id.btn_speakControl);
        Button endCall = (Button) findViewById(R.id.endCall);
        mBtnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first so the SDK call and the button image both use the new
                // state.
                mCameraOn = !mCameraOn;
                anyChatSDK.UserCameraControl(mUserID, mCameraOn ? 1 : 0);
                showControlState();
            }
        });
        mBtnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSpeakOn = !mSpeakOn;
                anyChatSDK.UserSpeakControl(mUserID, mSpeakOn ? 1 : 0);
                showControlState();
            }
        });
        endCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endCall(true);
            }
        });

        // Both directions are opened on entry, which matches the flags starting true.
        anyChatSDK.UserCameraControl(mUserID, 1);
        anyChatSDK.UserSpeakControl(mUserID, 1);
        if (mRemoteUserID != ERROR_ID) {
            anyChatSDK.UserCameraControl(mRemoteUserID, 1);
            anyChatSDK.UserSpeakControl(mRemoteUserID, 1);
        }
        showControlState();
    }

    /** Shows the user's video in the surface whenever the surface is (re)created or resized. */
    private void bindVideo(SurfaceView surfaceView, final int userId) {
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // The SDK is given the surface's new size on each change, so the video fills the
                // whole surface.
                anyChatSDK.SetVideoPos(userId, holder.getSurface(), 0, 0, width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    private void showControlState() {
        mBtnCamera.setImageResource(mCameraOn ? R.mipmap.camera_on : R.mipmap.camera_off);
        mBtnCamera.setContentDescription(mCameraOn ? "关闭摄像头" : "打开摄像头");
        mBtnSpeak.setImageResource(mSpeakOn ? R.mipmap.speak_on : R.mipmap.speak_off);
        mBtnSpeak.setContentDescription(mSpeakOn ? "关闭麦克风" : "打开麦克风");
    }

    /**
     * Closes the streams and the screen once; when this user hangs up, the other party is told
     * that the call is finished.
     */
    private void endCall(boolean byMe) {
        // The button, the back key, the remote leaving, the remote hang-up and a lost link can all
        // arrive. Only the first one acts, so the broadcast and finish happen once.
        if (mCallEnded) {
            return;
        }
        mCallEnded = true;
        anyChatSDK.UserCameraControl(mUserID, 0);
        anyChatSDK.UserSpeakControl(mUserID, 0);
        if (mRemoteUserID != ERROR_ID) {
            anyChatSDK.UserCameraControl(mRemoteUserID, 0);
            anyChatSDK.UserSpeakControl(mRemoteUserID, 0);
            if (byMe) {
                // The other side is told only when this user hangs up. When the other side ended
                // the call, it already knows.
                anyChatSDK.VideoCallControl(4, mRemoteUserID, 0, 0, 0, "");
            }
        }
        anyChatSDK.LeaveRoom(-1);
        if (!byMe) {
            Toast.makeText(this, getString(R.string.str_endsession), Toast.LENGTH_SHORT).show();
        }
        // This is sent whichever side ended the call.
        Intent over = new Intent();
        over.setAction("CN.COM.UX.ORG.ANYCALL.OVER");
        sendBroadcast(over);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as hanging up, so the other side and the service are told.
        endCall(true);
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        // Other users entering or leaving the room do not end the call.
        if (dwUserId == mRemoteUserID && !bEnter) {
            endCall(false);
        }
    }

    @Override
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr) {
        // 4: the call was finished by the other side.
        if (dwEventType == 4) {
            endCall(false);
        } else {
            super.OnAnyChatVideoCallEvent(dwEventType, dwUserId, dwErrorCode, dwFlags, dwParam, userStr);
        }
    }

    @Override
    protected void onAnyChatLinkClose(int errorCode) {
        // A lost link is handled like an end by the other side: a toast is shown and no message
        // goes to the remote.
        endCall(false);
    }
}
