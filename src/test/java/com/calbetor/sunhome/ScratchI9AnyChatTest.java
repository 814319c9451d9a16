package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScratchI9AnyChatTest extends OrderTestBase {
    @Test
    public void anychat() throws Exception {
        login();
        OrderDetailActivity screen = start(OrderDetailActivity.class, new Intent().putExtra("orderId", "8003"));
        java.lang.reflect.Field f = OrderDetailActivity.class.getDeclaredField("IM_TYPE");
        f.setAccessible(true);
        f.setInt(screen, 1);
        screen.findViewById(R.id.ll_im_refrech).performClick();
        waitFor(() -> text(screen, R.id.tv_server_online).equals("服务商在线!"));
        for (server.StubServer.Request r : server.log) System.out.println("REQ " + r.host + " " + r.path + " " + r.params);
        org.robolectric.shadows.ShadowLog.getLogs().stream().filter(l -> l.tag != null && (l.tag.contains("Order") || l.tag.contains("Volley"))).forEach(l -> System.out.println("LOG " + l.tag + " " + l.msg + " " + l.throwable));
        assertTrue(text(screen, R.id.tv_server_online).equals("服务商在线!"));
        System.out.println("online list req host=" + server.lastRequest("/business/onlineUserList").host);
        screen.findViewById(R.id.im_btn_video).performClick();
        assertTrue(waitFor(() -> server.lastRequest("/business/userInfo") != null));
        settle();
        Intent svc;
        Intent last = null;
        while ((svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            System.out.println("service " + svc.getComponent() + " " + svc.getExtras());
            last = svc;
        }
        assertEquals(30102, last.getIntExtra("CallToID", 0));
        screen.findViewById(R.id.ll_meet).performClick();
        Intent rooms = nextStarted(screen);
        System.out.println("rooms " + rooms.getComponent() + " " + rooms.getStringExtra("orderId"));
    }
}
