package com.calbetor.sunhome.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.calbetor.sunhome.utils.AnychatHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import cn.com.ux.org.anycall.MainActivity;
import cn.com.ux.org.anycall.R;
import cn.com.ux.org.anycall.VideoActivity;
import cn.com.ux.org.anycall.WaitingService;

public class VideoCallTest extends CallTestBase {

    @Test
    public void dialsTheStaffAndHangsUp() {
        login();
        Application app = RuntimeEnvironment.getApplication();
        // The peer is logged in before the call; its handler answers an incoming call and enters
        // the room it is given.
        Peer staff = peer("80101");
        AnychatHelper.callUserIDFromSvr(app, staff.id);   // as the order detail does once the staff is online
        // The intent the helper sent is run as the system would run it: create, then startCommand.
        run(WaitingService.class, nextService());

        Intent dial = nextScreen();   // the service logs in under the card id, then opens the dial screen
        assertEquals(MainActivity.class.getName(), dial.getComponent().getClassName());
        int me = myAnyChatId();
        // The dial screen gets the AnyChat id of the user's card id as selfID.
        assertEquals(me, dial.getIntExtra("selfID", -1));
        MainActivity waiting = open(MainActivity.class, dial);

        Intent video = nextScreen();   // the staff answered and both entered the call's room
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(String.valueOf(staff.id), video.getStringExtra("UserID"));
        VideoActivity call = open(VideoActivity.class, video);
        assertEquals(720, AnyChatCoreSDK.GetSDKOptionInt(38));   // the saved preset (balanced by default)
        AnyChatCoreSDK sdk = AnyChatCoreSDK.getInstance(app);
        // The user's own camera is open once the call screen has started.
        assertTrue(sdk.isCameraOpen(me));

        call.findViewById(R.id.btn_cameraControl).performClick();
        assertFalse(sdk.isCameraOpen(me));
        call.findViewById(R.id.endCall).performClick();
        // After hanging up, the wait ends only when the peer has seen event type 4.
        assertTrue(waitFor(() -> staff.events.contains(4)));
        assertTrue(call.isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent must carry the OVER action.
        assertEquals("CN.COM.UX.ORG.ANYCALL.OVER", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void aRefusedCallHandsIncomingCallsBackToTheService() {
        login();
        Application app = RuntimeEnvironment.getApplication();
        // Calls id 80101 while no peer has logged in under that name.
        AnychatHelper.callUserIDFromSvr(app, 80101);   // the staff is not online yet
        run(WaitingService.class, nextService());
        open(MainActivity.class, nextScreen());
        // The dialog appears asynchronously, so the test waits for it before pressing its positive
        // button.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        Peer staff = peer("80101");
        // The staff calls the user directly with control type 1, sent to the user's AnyChat id.
        staff.sdk.VideoCallControl(1, myAnyChatId(), 0, 0, 0, "");   // then the staff calls the user
        // asked in the service's system-alert window, not by the closed screen
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().type
                == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
    }
}
