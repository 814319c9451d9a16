/*
 * Tests the nearby-vendor list for one service category. The screen asks the server for suppliers
 * near the position the application holds and shows them nearest first. It asks again when the
 * user picks another place, and it passes the chosen vendor on. That position comes from the
 * launcher's location lookup, so the app is launched first, and the test waits until the
 * application holds both a latitude and a street.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

public class HealthDirectorSetActivityTest extends ServiceTestBase {

    @Test
    public void listsTheNearestVendorsFirstAndFollowsAChangedPosition() throws Exception {
        StartApp.launch();   // the launcher asks the location service for the position the app keeps
        assertTrue(waitFor(() -> app.mLatitude != 0 && !app.mStreet.isEmpty()));
        chooseCategory(49, "康复训练", 1);
        HealthDirectorSetActivity screen = start(HealthDirectorSetActivity.class, new Intent().putExtra("typeId", 49));
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The query sends the application's latitude as text, which ties the list to the position
        // found at launch.
        assertEquals(String.valueOf(app.mLatitude), server.lastRequest("/BaseData/qryNearbySupplier").get("lat"));
        assertEquals("黄浦区阳光康复站", rowText(list, 0, R.id.name4));
        assertEquals("浦东新区残联康复中心", rowText(list, 2, R.id.name4));

        screen.findViewById(R.id.tv_top_address).performClick();
        Intent pick = nextStarted(screen);
        assertEquals("com.calbetor.sunhome.map.CustomerLocationActivity", pick.getComponent().getClassName());
        // a place picked there, next to the Pudong centre
        shadowOf(screen).receiveResult(pick, 20,
                new Intent().putExtra("latitude", 31.2210).putExtra("longitude", 121.5430).putExtra("address", "锦绣路-1号"));
        // Waits for a second query whose longitude is the picked 121.5430, sent as 121.543, and
        // for its three rows. The same vendors come back, but now with the Pudong centre first.
        waitFor(() -> "121.543".equals(server.lastRequest("/BaseData/qryNearbySupplier").get("lng")) && list.getAdapter().getCount() == 3);
        // The top bar shows only the part of the picked address before the '-'.
        assertEquals("锦绣路", text(screen, R.id.tv_top_address));
        assertEquals("浦东新区残联康复中心", rowText(list, 0, R.id.name4));

        row(list, 0).findViewById(R.id.llItem).performClick();
        Intent next = nextStarted(screen);
        assertEquals(HealthTimeLineActivity.class.getName(), next.getComponent().getClassName());
        // The tapped vendor's id 303 is passed to the time line as supId, and its service list id
        // 4903 is kept in orderInfo for the booking.
        assertEquals(303, next.getIntExtra("supId", 0));
        assertEquals(4903, app.orderInfo.getVendorServiceListId());
    }
}
