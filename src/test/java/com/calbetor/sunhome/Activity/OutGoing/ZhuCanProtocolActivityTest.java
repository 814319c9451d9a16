package com.calbetor.sunhome.Activity.OutGoing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.calbetor.sunhome.R;

import org.junit.Test;

/**
 * Customer 1001 has signed the paper agreement but not the app agreement. The home grid's first
 * cell therefore finishes home and opens the agreement. Ticking the box reveals OK, and pressing
 * it records the app agreement with the customer's name on the server. After that, home's first
 * cell goes straight to the order list.
 */
public class ZhuCanProtocolActivityTest extends ZhuCanTestBase {

    /** Paper agreement signed, app agreement not: the first cell leads to the agreement, signing it opens the orders. */
    @Test
    public void signsTheAppAgreementBeforeTheOrders() {
        login();
        MyZhuCanActivity home = open(MyZhuCanActivity.class, null);
        GridView grid = home.findViewById(R.id.gvPolicyCases);
        grid.performItemClick(null, 0, 0);
        // The next screen is chosen after an asynchronous check, so the test waits for it to
        // start.
        Intent next = awaitStarted(home);
        assertTrue(home.isFinishing());
        assertEquals(ZhuCanProtocolActivity.class.getName(), next.getComponent().getClassName());

        ZhuCanProtocolActivity protocol = open(ZhuCanProtocolActivity.class, next);
        // OK stays invisible until the box is ticked.
        assertEquals(View.INVISIBLE, protocol.findViewById(R.id.bt_ok).getVisibility());
        protocol.findViewById(R.id.cbx_select).performClick();
        protocol.findViewById(R.id.bt_ok).performClick();
        assertTrue(waitFor(() -> protocol.isFinishing()));
        assertEquals("1", volunteers().agreements.get("1001").get("app"));
        assertEquals("张明", volunteers().agreements.get("1001").get("customer_name"));

        // Signing starts home again, and that intent is reopened here.
        MyZhuCanActivity again = open(MyZhuCanActivity.class, nextStarted(protocol));
        ((GridView) again.findViewById(R.id.gvPolicyCases)).performItemClick(null, 0, 0);
        assertEquals(ZhuCanOrderListActivity.class.getName(), awaitStarted(again).getComponent().getClassName());
    }
}
