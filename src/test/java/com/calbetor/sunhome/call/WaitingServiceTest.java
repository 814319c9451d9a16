/*
 * Runs the waiting service through one incoming call. Started as the app starts it after login,
 * the service puts the user online under the card id. When the staff peer calls, it shows a 是否接听呼叫
 * prompt, and the positive button starts the video screen naming both the caller and the user. A
 * stop request then makes the service stop itself and leave the server.
 */
package com.calbetor.sunhome.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.calbetor.sunhome.utils.AnychatHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.ux.org.anycall.VideoActivity;
import cn.com.ux.org.anycall.WaitingService;

public class WaitingServiceTest extends CallTestBase {

    @Test
    public void answersAnIncomingCallAndStops() {
        login();
        Application app = RuntimeEnvironment.getApplication();
        AnychatHelper.startAnyChatService(app);   // as the order detail does for IM type 1
        ServiceController<WaitingService> service = run(WaitingService.class, nextService());
        assertTrue(waitFor(() -> AnyChatCoreSDK.onlineUserNames().contains("310101198505052316")));
        int me = myAnyChatId();

        Peer staff = peer("80101");
        staff.sdk.VideoCallControl(1, me, 0, 0, 0, "");   // the staff member calls the user
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否接听呼叫", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent video = nextScreen();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("80101", video.getStringExtra("UserID"));
        assertEquals(me, video.getIntExtra("selfID", -1));

        AnychatHelper.stopAnyChatService(app);
        // The stop helper sends a second intent. Delivering it as start id 2 is what leads the
        // service to stop itself.
        service.withIntent(nextService()).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // destroy also removes the controller from the list that hangUp walks, so the service is
        // not destroyed a second time.
        destroy(service);
        assertFalse(AnyChatCoreSDK.onlineUserNames().contains("310101198505052316"));
        app.sendBroadcast(new Intent("CN.COM.UX.ORG.ANYCALL.OVER"));   // the call screen closes after
        settle();
    }
}
