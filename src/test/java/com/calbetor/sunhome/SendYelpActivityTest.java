/*
 * Reviews finished order 8003 end to end. Its row's button starts SendYelpActivity, and the
 * submitted rating and text reach the server's evaluate call, which moves the order to opType 7.
 * Handing the review's result back to the order list drops it from 4 to 3 current orders. Finally
 * the review list for supplier 4902 shows the new review under the user's name.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.calbetor.sunhome.tabactivity.OrderListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class SendYelpActivityTest extends OrderTestBase {

    /** A finished order is reviewed from its row; it leaves the current orders and the review is listed. */
    @Test
    public void reviewsAFinishedOrderAndTheReviewIsListed() {
        OrderListActivity orders = openOrderList(4);
        assertEquals("去评论", text(row(orders, "8003"), R.id.order_list_item_btn));
        // row() rebuilds the row through the adapter on each call, so this button carries the
        // adapter's click handler.
        row(orders, "8003").findViewById(R.id.order_list_item_btn).performClick();
        Intent request = nextStarted(orders);

        SendYelpActivity yelp = start(SendYelpActivity.class, request);
        assertEquals("康复训练（上门）", text(yelp, R.id.tv_order_name));
        assertEquals("上海市杨浦区控江路1200号", text(yelp, R.id.tv_order_address));
        ((RatingBar) yelp.findViewById(R.id.yelp_skill)).setRating(3);
        ((EditText) yelp.findViewById(R.id.yelp_content)).setText("训练很专业");
        yelp.findViewById(R.id.btnSubmit).performClick();
        assertTrue(waitFor(yelp::isFinishing));
        assertEquals(7, order("8003").get("opType"));
        assertEquals("3", server.lastRequest("/MyService/evaluate").get("skill_total"));

        ShadowActivity result = shadowOf(yelp);
        assertEquals("8003", result.getResultIntent().getStringExtra("order_id"));
        assertEquals("success", result.getResultIntent().getStringExtra("sendYelp"));
        // The review's result is delivered to the list by hand with its original request Intent;
        // the list must then reload without the reviewed order.
        shadowOf(orders).receiveResult(request, result.getResultCode(), result.getResultIntent());
        assertTrue(waitFor(() -> list(orders).getCount() == 3));

        VendorYelpsActivity reviews = start(VendorYelpsActivity.class, new Intent().putExtra("supId", "4902"));
        ListView rows = (ListView) reviews.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0));
        assertEquals("张明", text(rows.getAdapter().getView(0, null, rows), R.id.user_name));
        assertEquals("训练很专业", text(rows.getAdapter().getView(0, null, rows), R.id.user_yelp));
    }
}
