/*
 * Opens the detail of finished order 8003 by its orderId extra, as its list row does. It checks
 * the header, the amounts in yuan (120.00 minus a 20.00 coupon leaves 100.00) and the five-step
 * process list. It also checks that the call icon starts a dial Intent for the vendor's number.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

public class OrderDetailActivityTest extends OrderTestBase {

    /** The detail of a finished order as its list row opens it: prices in yuan, steps, the vendor's phone. */
    @Test
    public void showsTheOrderWithItsStepsAndCallsTheVendor() {
        login();
        OrderDetailActivity screen = start(OrderDetailActivity.class, new Intent().putExtra("orderId", "8003"));
        // The order number arrives with the server's reply, so its text signals that the rest of
        // the screen has been filled.
        assertTrue(waitFor(() -> text(screen, R.id.orderNumber).equals("单号：SH8003")));
        assertTrue(text(screen, R.id.orderState).contains("已完成"));
        assertEquals("服务地址：上海市杨浦区控江路1200号", text(screen, R.id.address));
        assertEquals("商家：静安区康乐服务中心", text(screen, R.id.supName));
        assertEquals("(上门服务类)", text(screen, R.id.serviceType));
        assertEquals("￥120.00", text(screen, R.id.orderPrice));
        assertEquals("-￥20.00", text(screen, R.id.couponPrice));
        assertTrue(text(screen, R.id.actualPay).endsWith("￥100.00"));
        assertEquals("在线支付", text(screen, R.id.payWay));

        ListView steps = (ListView) screen.findViewById(R.id.liucheng);
        assertEquals(5, steps.getAdapter().getCount());
        // Step rows are built through getView, so each one reads as the adapter binds it, without
        // layout.
        assertEquals("服务完成", text(steps.getAdapter().getView(0, null, steps), R.id.action_state));
        assertEquals("2026-11-28 10:05", text(steps.getAdapter().getView(4, null, steps), R.id.action_time));

        screen.findViewById(R.id.ivCall).performClick();
        Intent dial = nextStarted(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-62471234", dial.getDataString());
    }
}
