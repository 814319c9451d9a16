package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

/**
 * Builds the claim query screen through an ActivityController, so that after the checks it can be
 * taken through pause, stop and destroy. It waits for the claims in the requested states, opens
 * the first claim's detail from the row's button, and finally checks that the destroyed activity
 * is no longer registered on the default EventBus.
 */
public class LipeiChaxunActivityTest extends InsuranceTestBase {

    @Test
    public void listsTheClaimsInTheAskedStatesAndOpensTheDetail() {
        login();
        ActivityController<LipeiChaxunActivity> controller =
                Robolectric.buildActivity(LipeiChaxunActivity.class, new Intent()).setup();
        LipeiChaxunActivity activity = controller.get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.order_list_view)).getRefreshableView();

        // the finished claim in state 7 is outside "1,2,3,4,5,6"
        assertTrue(waitFor(() -> count(list) == 2));
        // The state filter sent in the request is asserted as well, so the count of two rests on
        // that filter.
        assertEquals("1,2,3,4,5,6", server.lastRequest("qryInsurance").get("orderStates"));
        assertEquals("意外险", rowText(list, 0, R.id.order_list_item_server_name));
        assertEquals("已受理", rowText(list, 0, R.id.order_state));

        // The detail is opened by the button inside the row, not by clicking the row itself.
        row(list, 0).findViewById(R.id.order_list_item_btn).performClick();
        Intent detail = nextStarted(activity);
        assertEquals(InsuranceActivity.class.getName(), detail.getComponent().getClassName());
        // The claim's damage date travels to InsuranceActivity as an intent extra.
        assertEquals("2015-09-02 14:20:00", detail.getStringExtra("damageDate"));

        controller.pause().stop().destroy();
        // After destroy the activity must have left the default EventBus, so a later event cannot
        // reach a dead screen.
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }
}
