package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.ui.videomeeting.VideoconferenceConversation;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailYunTongXunTest extends OrderTestBase {

    /** IM type 2: chat, video call and meeting with the vendor of a video order through the YunTongXun parts. */
    @Test
    public void chatsCallsAndMeetsTheVendor() {
        login();
        // With the vendor online the icon is drawn in colour; the second test shows the offline
        // case.
        ECDevice.setUserOnline("ytx_sup301", true);   // the vendor signed in on its own device
        OrderDetailActivity screen = start(OrderDetailActivity.class, new Intent().putExtra("orderId", "8001"));
        // chatIconGrey is null until the IM answers, so wait for any value before reading it.
        assertTrue(waitFor(() -> chatIconGrey(screen) != null));
        assertFalse(chatIconGrey(screen));

        screen.findViewById(R.id.ll_im).performClick();
        // The chat opens only after the online check comes back from the server.
        assertTrue(waitFor(() -> "ytx_sup301".equals(CCPAppManager.getLastChattingContactId())));
        assertEquals("黄浦区阳光康复站", CCPAppManager.getLastChattingName());
        // The online check sends the vendor's service id 301, which matches the ytx_sup301
        // account.
        assertEquals("301", server.lastRequest("/MyRegistion/querySupplierIsLogin").get("supServiceId"));

        screen.findViewById(R.id.im_btn_video).performClick();
        // The video button places a video call to the same vendor account.
        assertTrue(waitFor(() -> CCPAppManager.getLastCallType() == ECVoIPCallManager.CallType.VIDEO));
        assertEquals("ytx_sup301", CCPAppManager.getLastCallContactId());

        screen.findViewById(R.id.ll_meet).performClick();
        // A meeting is started as an activity that carries the order id.
        Intent meeting = nextStarted(screen);
        assertEquals(VideoconferenceConversation.class.getName(), meeting.getComponent().getClassName());
        assertEquals("8001", meeting.getStringExtra("orderId"));
    }

    /** A vendor with a chat account who is signed in nowhere: the chat icon is grey and a chat is refused. */
    @Test
    public void showsAVendorWhoIsNotOnlineAsOffline() {
        login();
        OrderDetailActivity screen = start(OrderDetailActivity.class, new Intent().putExtra("orderId", "8005"));
        assertTrue(waitFor(() -> chatIconGrey(screen) != null));
        assertTrue(chatIconGrey(screen));

        screen.findViewById(R.id.ll_im).performClick();
        // The refusal toast appears only after the online check answers.
        assertTrue(waitFor(() -> "商户不在线".equals(ShadowToast.getTextOfLatestToast())));
        // No chat was opened with the offline vendor's account.
        assertNotEquals("ytx_sup303", CCPAppManager.getLastChattingContactId());
    }
}
