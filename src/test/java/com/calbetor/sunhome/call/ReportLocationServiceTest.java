/*
 * Opens an in-service volunteer-help order and checks that it starts the location reporting
 * service for that order. Running that service must then post a report to the test back end
 * carrying the order id, loc_type "1", customer 1001 and the expected latitude.
 */
package com.calbetor.sunhome.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calbetor.sunhome.Activity.OutGoing.ZhuCanOrderDetailActivity;
import com.calbetor.sunhome.service.ReportLocationService;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import server.VolunteerRoutes;

public class ReportLocationServiceTest extends CallTestBase {

    @Test
    public void reportsThePositionOfTheOrderInService() {
        login();
        // the volunteer-help order detail, as its list opens an order in service
        open(ZhuCanOrderDetailActivity.class, new Intent().putExtra("id", "30002").putExtra("state", "2"));
        // nextService() waits until a started service intent appears.
        Intent report = nextService();
        assertEquals(ReportLocationService.class.getName(), report.getComponent().getClassName());
        assertEquals("30002", report.getStringExtra("orderID"));

        List<Map<String, Object>> locations = server.area(VolunteerRoutes.class).locations;
        // The size before the run makes the wait below catch only reports sent by this service.
        int before = locations.size();
        run(ReportLocationService.class, report);
        assertTrue(waitFor(() -> locations.size() > before));   // the first report comes after 1 s
        // Only the newest report is checked.
        Map<String, Object> last = locations.get(locations.size() - 1);
        assertEquals("30002", last.get("order_id"));
        assertEquals("1", last.get("loc_type"));
        assertEquals("1001", last.get("customer_id"));
        // A tolerance of 1e-6 absorbs floating-point rounding in the stored latitude.
        assertEquals(31.238068, (Double) last.get("loc_lat"), 1e-6);
    }
}
