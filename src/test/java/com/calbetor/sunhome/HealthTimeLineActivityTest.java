/*
 * Tests the vendor time line screen, started with a vendor id, a type id and a rating. The screen
 * shows the vendor's phone and address and a list of the schedule days followed by further rows,
 * including the reviews. Tapping the phone starts the dialler with that number, and tapping a day
 * stores it in orderInfo before the week grid opens.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

public class HealthTimeLineActivityTest extends ServiceTestBase {

    @Test
    public void showsTheVendorsPhoneDaysAndReviewsAndDialsThatPhone() {
        chooseVendor();
        HealthTimeLineActivity screen = start(HealthTimeLineActivity.class,
                new Intent().putExtra("supId", 301).putExtra("typeId", 49).putExtra("goodbad", 4.6));
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // The seven rows are the three schedule days (matching the schedule size below) plus four
        // more; the review row sits at position 4.
        waitFor(() -> list.getAdapter().getCount() == 3 + 4 && text(screen, R.id.tv_service_phone).length() > 0);

        assertEquals("021-63581234", text(screen, R.id.tv_service_phone));
        assertEquals("上海市黄浦区西藏中路300号", text(screen, R.id.tv_service_address));
        assertEquals(3, app.orderInfo.getSchedule().size());
        // The remaining count is padded to two digits, so 2 shows as (02).
        assertEquals("剩余(02)", rowText(list, 0, R.id.action_remain));   // the first day: one full slot
        assertEquals("评价(3)", rowText(list, 4, R.id.user_name));

        screen.findViewById(R.id.llVendorPhone).performClick();
        Intent dial = nextStarted(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-63581234", dial.getDataString());

        row(list, 1).findViewById(R.id.linearLayout1).performClick();   // the second day's slots
        Intent week = nextStarted(screen);
        assertEquals(WeekInfoActivityPro.class.getName(), week.getComponent().getClassName());
        // The tapped day's entry in the schedule becomes orderInfo's date.
        assertEquals(app.orderInfo.getSchedule().get(1), app.orderInfo.getDate());
    }
}
