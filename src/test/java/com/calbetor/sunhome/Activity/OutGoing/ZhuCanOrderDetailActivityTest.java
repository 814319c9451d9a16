/*
 * Opens the detail screen for accepted order 30002 and checks the fields loaded from the server.
 * It also checks the volunteer path drawn from the location poll, the tab indicator switching
 * pages, the dial intent for the volunteer's phone, and cancelling through the confirm dialog,
 * which sets the stored status to 0.
 */
package com.calbetor.sunhome.Activity.OutGoing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.calbetor.sunhome.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class ZhuCanOrderDetailActivityTest extends ZhuCanTestBase {

    /** An accepted order: details, the volunteer's path from the poll, the map tab, a call, then cancel. */
    @Test
    public void showsTheOrderAndTheVolunteersPathThenCancels() {
        login();
        ZhuCanOrderDetailActivity a = open(ZhuCanOrderDetailActivity.class,
                new Intent().putExtra("id", "30002").putExtra("state", "2"));
        // Details load asynchronously; the volunteer's name appearing shows they have arrived.
        assertTrue(waitFor(() -> text(a, R.id.tv_order_info_volname).equals("李志强")));
        assertEquals("状        态: 已接单", text(a, R.id.tv_order_info_state));
        assertEquals("2025-03-08 09:30 至 2025-03-08 10:30", text(a, R.id.tv_order_info_time));
        assertEquals("男", text(a, R.id.tv_order_info_gender));

        List<Overlay> map = ((MapView) a.findViewById(R.id.mapView)).getMap().getOverlays();
        // Waits for four overlays, the fourth being the path Polyline, which here has 3 points.
        assertTrue(waitFor(() -> map.size() == 4));
        assertEquals(3, ((Polyline) map.get(3)).getPoints().size());
        // The location poll is keyed by the volunteer id 2001 taken from the order.
        assertEquals("2001", server.lastRequest("queryVolunteerLocRec.action").get("volunteer_id"));

        // The indicator's first child holds the tab views, which are clicked by index.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        // The selected tab is drawn in a different text color from the other.
        assertNotEquals(((TextView) tabs.getChildAt(0)).getCurrentTextColor(), ((TextView) tabs.getChildAt(1)).getCurrentTextColor());

        a.findViewById(R.id.img_phone_call).performClick();
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13912345601", dial.getDataString());

        a.findViewById(R.id.bt_01).performClick();
        // Confirming the alert sends the cancel; the screen then finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(a::isFinishing));
        assertEquals("0", order("30002").get("order_satus"));
    }
}
