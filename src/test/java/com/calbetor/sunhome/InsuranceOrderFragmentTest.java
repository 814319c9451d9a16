/*
 * Opens the order list, switches to the insurance tab and checks the claims page it shows: two
 * claims for customer 1001, with claim 3 first. Tapping that row starts the claim detail with the
 * claim's damage date and track string.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.calbetor.sunhome.fragment.InsuranceOrderFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class InsuranceOrderFragmentTest extends InsuranceTestBase {

    @Test
    public void theOrderPagerListsTheClaimsAndOpensOneWithItsTrack() {
        login();
        OrderListActivity activity = start(OrderListActivity.class, null);
        activity.findViewById(R.id.ll_insurance_order).performClick();
        // After the insurance tab is tapped, the pager's page at index 1 is expected to be the
        // InsuranceOrderFragment.
        Fragment page = page(activity, R.id.pager, 1);
        assertTrue(page instanceof InsuranceOrderFragment);
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.order_list_view)).getRefreshableView();
        assertTrue(waitFor(() -> count(list) == 2));
        assertEquals("(单号:3)", rowText(list, 0, R.id.order_id));

        row(list, 0).performClick();
        Intent detail = nextStarted(activity);
        assertEquals(InsuranceActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2015-09-02 14:20:00", detail.getStringExtra("damageDate"));
        // The track string separates steps with '|' and each step's state and time with '#',
        // newest first; InsuranceActivity turns it into its step list.
        assertEquals("已受理#2015-09-03 09:12:00|已报案#2015-09-02 16:05:10", detail.getStringExtra("trackInfo"));
    }
}
