/*
 * Loads the order list against the test server and walks its filters. It starts with all 6 orders,
 * then applies the "doing" filter and cancels an order from a row's button. Next it changes an
 * order on the server and reloads with a pull. Finally it uses the finished filter, whose row
 * button opens rating with the order id.
 */
package com.calbetor.sunhome.Activity.OutGoing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbetor.sunhome.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ZhuCanOrderListActivityTest extends ZhuCanTestBase {

    private static ListView list(ZhuCanOrderListActivity a) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.order_list_view)).getRefreshableView();
        // Makes the list create row views for its adapter items, so getChildAt works. It is called
        // on each lookup so rows reflect the latest data.
        shadowOf(list).populateItems();
        return list;
    }

    /** The row showing the order, or null. */
    private static View row(ZhuCanOrderListActivity a, String orderId) {
        ListView list = list(a);
        // Searches only the child views that exist; returns null when no row's id text contains
        // orderId.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_order_id)).getText().toString().contains(orderId)) {
                return row;
            }
        }
        return null;
    }

    /** All orders, then the "doing" filter; a row cancels its order; a pull reloads; a finished one goes to rating. */
    @Test
    public void filtersCancelsAndRefreshes() {
        login();
        ZhuCanOrderListActivity a = open(ZhuCanOrderListActivity.class, null);
        assertTrue(waitFor(() -> list(a).getCount() == 6));

        a.findViewById(R.id.tv_order_doing).performClick();
        assertTrue(waitFor(() -> list(a).getCount() == 2));
        // The "doing" filter asks for statuses 2, 3 and 4 in one request.
        assertEquals("2,3,4", server.lastRequest("queryOrderList.action").get("order_satus"));
        View row = row(a, "30002");
        assertEquals("已接单", ((TextView) row.findViewById(R.id.tv_order_state)).getText().toString());

        row.findViewById(R.id.bt_action).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cancelling sets 30002 to status 0, which drops it from the filter: 2 rows become 1.
        assertTrue(waitFor(() -> "0".equals(order("30002").get("order_satus")) && list(a).getCount() == 1));

        // The server data is changed directly, so only a reload can show it. Status 3 is in 2,3,4,
        // so the count goes back to 2.
        order("30001").put("order_satus", "3");
        pullDown(a.findViewById(R.id.order_list_view));
        assertTrue(waitFor(() -> row(a, "30001") != null));
        assertEquals(2, list(a).getCount());

        a.findViewById(R.id.tv_order_finish).performClick();
        assertTrue(waitFor(() -> row(a, "30004") != null && list(a).getCount() == 2));
        row(a, "30004").findViewById(R.id.bt_action).performClick();
        Intent rate = nextStarted(a);
        assertEquals(ZhuCanOrderPingFenActivity.class.getName(), rate.getComponent().getClassName());
        // The rating screen receives the order id as the "id" extra.
        assertEquals("30004", rate.getStringExtra("id"));
    }
}
