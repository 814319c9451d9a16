/*
 * Pads the server's order list and pulls up to load the second page. It then switches to the
 * history tab and checks that it restarts at page 1 with order states 0 and 7. There a cancelled
 * order shows no action button, and its row opens OrderDetailActivity with its id.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.calbetor.sunhome.tabactivity.OrderListActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import server.OrderRoutes;
import server.StubServer;

public class OrderListTabActivityTest extends OrderTestBase {

    /** Current orders page by page; the history tab then starts again from its first page. */
    @Test
    public void pagesCurrentOrdersThenShowsHistoryFromItsFirstPage() {
        List<Map<String, Object>> orders = server.area(OrderRoutes.class).orders;
        for (int i = 0; i < 16; i++) {   // with the 4 seeded current orders: 20, two pages of 15
            // Copies order 0 so each extra entry keeps its fields, then gives it a distinct id and
            // creation minute, 10:10 through 10:25 for i from 0 to 15.
            Map<String, Object> o = new LinkedHashMap<>(orders.get(0));
            o.put("id", 8100 + i);
            o.put("createDate", "2026-09-01 10:" + (10 + i) + ":00.0");
            orders.add(o);
        }
        // The first page holds 15 rows, so that is the count waited for.
        OrderListActivity screen = openOrderList(15);
        assertEquals(15, list(screen).getCount());
        assertEquals("已下单", text(row(screen, "8001"), R.id.order_state));

        pullUp(screen);
        assertTrue(waitFor(() -> list(screen).getCount() == 20));
        // After the pull-up the list grows from 15 to 20 rows, and the second request asks for
        // pageNum 2.
        assertEquals("2", server.lastRequest("/MyService/qryOrders").get("pageNum"));

        screen.findViewById(R.id.tv_canjirenjie).performClick();
        assertTrue(waitFor(() -> list(screen).getCount() == 2));
        StubServer.Request history = server.lastRequest("/MyService/qryOrders");
        assertEquals("0,7", history.get("orderStates"));
        assertEquals("1", history.get("pageNum"));
        View cancelled = row(screen, "8005");
        assertEquals("已取消", text(cancelled, R.id.order_state));
        assertEquals(View.GONE, cancelled.findViewById(R.id.order_list_item_btn).getVisibility());

        cancelled.performClick();
        Intent detail = nextStarted(screen);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("8005", detail.getStringExtra("orderId"));
    }
}
