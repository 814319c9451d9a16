/*
 * Follows the meeting path of an order. The room list for order 8001 loads two rooms, and a tapped
 * row starts the waiting service with the user's card id as UserID. The service then starts the
 * waiting screen for room 3011, and that screen starts the video call because the staff peer is
 * already in the room. A second test makes the list reload against a failing server, then taps the
 * first row again.
 */
package com.calbetor.sunhome.call;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calbetor.sunhome.AnyChatRoomListActivity;
import com.calbetor.sunhome.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.com.ux.org.anycall.MainActivity;
import cn.com.ux.org.anycall.VideoActivity;
import cn.com.ux.org.anycall.WaitingService;

public class AnyChatRoomListActivityTest extends CallTestBase {

    @Test
    public void entersARoomOfTheOrder() {
        login();
        Peer staff = peer("80101");
        // Entering first is what lets the waiting screen open the call at once, as checked at the
        // end.
        staff.sdk.EnterRoom(3011, "");   // the room's holder waits in it

        // the order detail's meeting button, for order 8001 (booked with vendor 301)
        AnyChatRoomListActivity rooms = open(AnyChatRoomListActivity.class, new Intent().putExtra("orderId", "8001"));
        ListView list = (ListView) rooms.findViewById(R.id.id_lv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title);
        assertEquals("康复咨询室", first.getText().toString());

        shadowOf(list).performItemClick(0);
        Intent enter = nextService();
        assertEquals("310101198505052316", enter.getStringExtra("UserID"));
        // The test runner only records a started service, so the service is run by hand from the
        // captured intent.
        run(WaitingService.class, enter);
        Intent waiting = nextScreen();
        assertEquals(MainActivity.class.getName(), waiting.getComponent().getClassName());
        assertEquals(3011, waiting.getIntExtra("RoomID", -1));
        open(MainActivity.class, waiting);

        Intent video = nextScreen();   // the holder is in the room: the call opens
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("80101", video.getStringExtra("UserID"));
        // selfID must equal the id the video server derives from the card id the app logged in
        // with.
        assertEquals(myAnyChatId(), video.getIntExtra("selfID", -1));
    }

    @Test
    public void aRowTappedAfterAFailedReloadIsTheRowOnShow() {
        login();
        ActivityController<AnyChatRoomListActivity> rooms = Robolectric.buildActivity(AnyChatRoomListActivity.class,
                new Intent().putExtra("orderId", "8001")).setup();
        ListView list = (ListView) rooms.get().findViewById(R.id.id_lv);
        waitFor(() -> list.getAdapter() != null);

        // From here on every room query throws, so the reload after restart cannot replace the
        // rows already on show.
        server.route("/MyRegistion/queryChatRoom", r -> { throw new IllegalStateException("down"); });
        rooms.pause().stop().restart().resume();   // back on the list: the query runs again and fails
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The click must still resolve to the first loaded room, so its service intent carries the
        // same UserID as before.
        shadowOf(list).performItemClick(0);
        assertEquals("310101198505052316", nextService().getStringExtra("UserID"));
        rooms.pause().stop().destroy();
    }
}
