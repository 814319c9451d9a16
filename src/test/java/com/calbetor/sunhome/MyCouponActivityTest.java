/*
 * Signs in and opens the coupon screen, which first totals 6 unused coupons. Tapping the top-right
 * toggle switches it to the 2 used ones.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class MyCouponActivityTest extends AppTestBase {

    @Test
    public void showsUnusedThenUsedCoupons() {
        login();
        MyCouponActivity activity = start(MyCouponActivity.class, null);
        assertTrue(waitFor(() -> "总计有未使用补贴券6张".equals(text(activity, R.id.tv_total))));

        activity.findViewById(R.id.tv_top_right).performClick();
        assertTrue(waitFor(() -> "总计有已使用补贴券2张".equals(text(activity, R.id.tv_total))));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.order_list_view)).getRefreshableView();
        // populateItems makes the ListView create its child views, so getChildAt(0) returns the
        // first used coupon. That row shows its order id and hides its unused-only section.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("居家服务补贴券", ((TextView) row.findViewById(R.id.couponName)).getText().toString());
        assertEquals("订单号：2817", ((TextView) row.findViewById(R.id.order_id)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.ll_unused).getVisibility());
    }
}
