package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.ui.videomeeting.VideoconferenceConversation;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import org.junit.Test;

public class OrderDetailYunTongXunTest extends OrderTestBase {

    /** IM type 2: chat, video call and meeting with the order's vendor through the YunTongXun parts. */
    @Test
    public void chatsCallsAndMeetsTheVendor() {
        login();
        OrderDetailActivity screen = start(OrderDetailActivity.class, new Intent().putExtra("orderId", "8003"));
        assertTrue(waitFor(() -> server.lastRequest("/MyService/qrySupChatForOrder") != null));
        settle();

        screen.findViewById(R.id.ll_im).performClick();
        assertTrue(waitFor(() -> "ytx_sup302".equals(CCPAppManager.getLastChattingContactId())));
        assertEquals("静安区康乐服务中心", CCPAppManager.getLastChattingName());
        assertEquals("302", server.lastRequest("/MyRegistion/querySupplierIsLogin").get("supServiceId"));

        screen.findViewById(R.id.im_btn_video).performClick();
        assertTrue(waitFor(() -> CCPAppManager.getLastCallType() == ECVoIPCallManager.CallType.VIDEO));
        assertEquals("ytx_sup302", CCPAppManager.getLastCallContactId());

        screen.findViewById(R.id.ll_meet).performClick();
        Intent meeting = nextStarted(screen);
        assertEquals(VideoconferenceConversation.class.getName(), meeting.getComponent().getClassName());
        assertEquals("8003", meeting.getStringExtra("orderId"));
    }
}
