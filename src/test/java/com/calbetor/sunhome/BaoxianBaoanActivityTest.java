/*
 * Drives the claim-report screen end to end: it fills the address, damage name and appointment
 * time fields, then submits. It then reads the record the server stored for customer 1001 and
 * checks that the claims list shows the new claim first. The server adds new claims at the front
 * of the customer's list, so both the record and the list row are read at position 0.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import server.InsuranceRoutes;

public class BaoxianBaoanActivityTest extends InsuranceTestBase {

    @Test
    public void reportsAClaimThatTheClaimsListThenShows() {
        login();
        BaoxianBaoanActivity activity = start(BaoxianBaoanActivity.class, null);
        ((EditText) activity.findViewById(R.id.etAddress)).setText("上海市徐汇区漕溪北路8号");
        ((EditText) activity.findViewById(R.id.etDamageName)).setText("意外医疗");
        ((EditText) activity.findViewById(R.id.etAppointTime)).setText("2015-10-08 09:00:00");
        activity.findViewById(R.id.btnSubmit).performClick();
        // Submission runs on a request thread, and the screen finishing is the sign that the
        // server has answered, so the server's list is read only after this wait.
        assertTrue(waitFor(activity::isFinishing));

        JsonObject claim = server.area(InsuranceRoutes.class).of(1001).get(0);
        assertEquals("上海市徐汇区漕溪北路8号", claim.get("damageAddress").getAsString());
        // Neither the reporter name nor the risk code is typed into the form, so these two checks
        // cover values the screen adds on its own after login().
        assertEquals("张明", claim.get("reportorName").getAsString());
        assertEquals("27", claim.get("riskCode").getAsString());

        LipeiChaxunActivity claims = start(LipeiChaxunActivity.class, null);
        ListView list = ((PullToRefreshListView) claims.findViewById(R.id.order_list_view)).getRefreshableView();
        // Before this report the customer has two claims (the order pager test lists two), so
        // three rows means the new claim has loaded.
        assertTrue(waitFor(() -> count(list) == 3));
        assertEquals("上海市徐汇区漕溪北路8号", rowText(list, 0, R.id.order_list_item_order_address));
        assertEquals("已报案", rowText(list, 0, R.id.order_state));
    }
}
