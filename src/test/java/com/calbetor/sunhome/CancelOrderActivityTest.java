/*
 * Follows one order's cancellation from the list row's button through CancelOrderActivity and
 * back. The cancel screen is started with the exact intent the list sent. Its result is then
 * handed to the list by hand, because Robolectric does not pass results between activities on its
 * own, and the list must reload from the server.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calbetor.sunhome.tabactivity.OrderListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class CancelOrderActivityTest extends OrderTestBase {

    /** A placed order's button cancels it with the reasons given; the list then loads again without it. */
    @Test
    public void cancelsWithTheReasonsGivenAndTheListLoadsAgain() {
        OrderListActivity orders = openOrderList(4);
        assertEquals("取消订单", text(row(orders, "8001"), R.id.order_list_item_btn));
        row(orders, "8001").findViewById(R.id.order_list_item_btn).performClick();
        Intent request = nextStarted(orders);
        assertEquals("8001", request.getStringExtra("order_id"));

        CancelOrderActivity cancel = start(CancelOrderActivity.class, request);
        // The ticked box supplies a fixed reason. The typed text is appended directly after it
        // with no separator, as the stored cancelReason below shows.
        cancel.findViewById(R.id.checkBox1).performClick();
        ((EditText) cancel.findViewById(R.id.other)).setText("改天再约");
        cancel.findViewById(R.id.bt_cancelOrder).performClick();
        assertTrue(waitFor(cancel::isFinishing));
        // The server's record for 8001 now holds opType 0 and the joined reason.
        assertEquals(0, order("8001").get("opType"));
        assertEquals("时间有变，无法接受服务。改天再约", order("8001").get("cancelReason"));

        ShadowActivity result = shadowOf(cancel);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals("success", result.getResultIntent().getStringExtra("cancelOrder"));
        // Delivers the cancel screen's result to the list as if the list had been returned to,
        // which makes it reload: four orders drop to three, and 8001 no longer has a row.
        shadowOf(orders).receiveResult(request, result.getResultCode(), result.getResultIntent());
        assertTrue(waitFor(() -> list(orders).getCount() == 3));
        assertNull(row(orders, "8001"));
    }
}
