/*
 * Tests the order confirmation screen, which reads its booking from state shared through the
 * application object: the vendor, the service type and the chosen week-grid cells. confirm()
 * builds that state by hand from the server's slot record and then starts the screen, so each test
 * begins where the week grid would leave off. The three tests cover a plain booking, a coupon that
 * pays part of the price and a slot that is already full. Each checks both what the screen shows
 * and what the server stores.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.calbetor.sunhome.tabactivity.OrderListActivity;
import com.calbetor.sunhome.utils.DateUtil;

import server.MallRoutes;
import server.OrderRoutes;
import server.ServiceRoutes;

public class CheckOrderActivityTest extends ServiceTestBase {

    /** The week grid's choice of one slot, as it hands it on through the application. */
    private CheckOrderActivity confirm(int slotId) {
        login();
        HomeActivity_Cx.isQuery = true;
        chooseVendor();
        app.orderInfo.setServiceType(2);
        // The slot map is the server's live record, so the cell copies the slot's counts as the
        // server holds them at this moment.
        Map<String, Object> slot = server.area(ServiceRoutes.class).slot(slotId);
        Map<String, Object> cell = new HashMap<>();
        cell.put("count", slot.get("totalNum"));
        cell.put("remain", slot.get("remainNum"));
        // The server keeps prices in fen and the cell holds yuan, so the division by 100.0 turns
        // 6000 into 60.0; the coupon test shows this as ￥60.00.
        cell.put("price", (Integer) slot.get("price") / 100.0);
        // The cell's id is the slot id the order is booked against; the first test reads it back
        // as the order's detailId.
        cell.put("id", slotId);
        cell.put("startTime", slot.get("startTime"));
        cell.put("endTime", slot.get("endTime"));
        cell.put("isOrder", 0);
        List<Map<String, Object>> cells = new ArrayList<>();
        cells.add(cell);
        // Only one cell is chosen, so the screen's time list has a single row.
        app.selectCells = cells;
        CheckOrderActivity screen = start(CheckOrderActivity.class, null);
        // Waits for the submit button to show before returning the screen, so callers can tap it
        // straight away.
        waitFor(() -> screen.findViewById(R.id.bt_submitOrder).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void booksTheChosenSlotAtTheDefaultAddress() {
        CheckOrderActivity screen = confirm(490101);
        assertEquals("张明", text(screen, R.id.tv_customer_name));
        ListView times = (ListView) screen.findViewById(R.id.time_list);
        assertEquals("09:00-10:00", rowText(times, 0, R.id.tv_order_time));
        // The expected weekday is computed with the app's own DateUtil from day(1), so the check
        // holds whatever date the test runs on.
        assertEquals(DateUtil.getWeek(day(1)), rowText(times, 0, R.id.tv_order_week));

        // orders is the server's live list, so comparing its size before and after the tap shows
        // whether exactly one order was stored.
        List<Map<String, Object>> orders = server.area(OrderRoutes.class).orders;
        int before = orders.size();
        screen.findViewById(R.id.bt_submitOrder).performClick();
        waitFor(() -> screen.isFinishing());
        assertEquals(before + 1, orders.size());
        Map<String, Object> order = orders.get(before);
        // The slot id comes back as the string "490101" while customerId is an integer, so the two
        // are compared with different types.
        assertEquals("490101", order.get("detailId"));
        assertEquals(1001, order.get("customerId"));
        // No address was picked, so the order carries the user's default address.
        assertEquals("上海市黄浦区南京东路100号", order.get("contactAddress"));
        // Booking takes one place off the slot, which leaves its remaining count at 1.
        assertEquals(1, server.area(ServiceRoutes.class).slot(490101).get("remainNum"));
        assertEquals(OrderListActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    /** A coupon worth less than the slot takes off its own value; the order's detail shows the rest to pay. */
    @Test
    public void aCouponWorthLessThanTheSlotLeavesTheRestToPay() {
        // Worked price: 60.00 minus the 50.00 coupon leaves 10.00, which both the confirm screen
        // and the detail's actual-pay line show.
        CheckOrderActivity screen = confirm(490104);   // 60 yuan, a coupon of 50
        assertTrue(text(screen, R.id.tv_order_price).contains("￥10.00"));
        screen.findViewById(R.id.bt_submitOrder).performClick();
        assertTrue(waitFor(screen::isFinishing));

        List<Map<String, Object>> orders = server.area(OrderRoutes.class).orders;
        // The new order is the last entry in the list. Its id, as text, opens the detail screen
        // and is matched against the coupon's use record.
        String id = String.valueOf(orders.get(orders.size() - 1).get("id"));
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("orderId", id));
        // The order number reads SH followed by the id only once the detail has loaded, so the
        // wait keys on it before the other fields are read.
        assertTrue(waitFor(() -> text(detail, R.id.orderNumber).equals("单号：SH" + id)));
        assertEquals("(上门服务类)", text(detail, R.id.serviceType));
        assertEquals("￥60.00", text(detail, R.id.orderPrice));
        assertEquals("-￥50.00", text(detail, R.id.couponPrice));
        assertTrue(text(detail, R.id.actualPay).endsWith("￥10.00"));
        List<Map<String, Object>> used = server.area(MallRoutes.class).used;
        // The coupon's use is stored in MallRoutes against this order id, which ties the discount
        // to the order.
        assertEquals(id, used.get(used.size() - 1).get("orderId"));
    }

    @Test
    public void aFullSlotIsRefused() {
        CheckOrderActivity screen = confirm(490102);

        int before = server.area(OrderRoutes.class).orders.size();
        screen.findViewById(R.id.bt_submitOrder).performClick();
        // The wait is on the request reaching the server rather than on the screen, because the
        // screen stays open when a booking is refused; settle() then lets the reply arrive before
        // the checks.
        assertTrue(waitFor(() -> server.lastRequest("/MyService/orderBookingApeal") != null));
        settle();
        assertEquals(before, server.area(OrderRoutes.class).orders.size());
        // Slot 490102 already has no places left, and the refused booking leaves it at 0.
        assertEquals(0, server.area(ServiceRoutes.class).slot(490102).get("remainNum"));
        assertFalse(screen.isFinishing());
        assertNull(nextStarted(screen));
        assertTrue(screen.findViewById(R.id.bt_submitOrder).isClickable());   // the user can try again
    }
}
