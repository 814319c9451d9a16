/*
 * Checks booking on the weekly slot screen. The grid is filled from the vendor's service list,
 * requested as customer 1001. A free cell can be chosen, and submitting asks how the service is
 * given before the booking confirmation opens. The second test picks two slots on the same day for
 * a consultation and expects a toast and no next screen. Both tests fill the shared order draft
 * first, as the earlier screens would.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WeekInfoActivityProTest extends ServiceTestBase {

    @Test
    public void picksAFreeSlotAndGoesOnToConfirmTheBooking() {
        login();
        HomeActivity_Cx.isQuery = true;   // the launcher's choice of a service other than aids
        chooseVendor();
        app.orderInfo.setSchedule(Arrays.asList(day(1), day(2), day(3)));   // the days the vendor's page listed
        app.orderInfo.setDate(day(1));
        WeekInfoActivityPro screen = start(WeekInfoActivityPro.class, null);
        GridView grid = (GridView) screen.findViewById(R.id.gvDetail);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals("1001", server.lastRequest("/BaseData/qrySupServiceList").get("customerId"));

        // rows of eight: the time, then one cell a day from tomorrow
        assertEquals("09:00-10:00", ((TextView) row(grid, 0).findViewById(R.id.tvTimeSection)).getText().toString());
        // Cell 9 is the second row's first day column, which must show as full.
        assertEquals("满员", ((TextView) row(grid, 9).findViewById(R.id.tvManyuan)).getText().toString());
        View free = row(grid, 1);
        free.findViewById(R.id.btnYuyue).performClick();
        // Tapping the book button swaps in the already-booked button on the same cell.
        assertEquals(View.VISIBLE, free.findViewById(R.id.btnYiYuyue).getVisibility());

        screen.findViewById(R.id.ll_sumit).performClick();
        // The latest dialog after submitting is the service-way chooser.
        AlertDialog ways = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) ways.findViewById(R.id.radioButton1)).setChecked(true);   // at home
        ways.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        Intent next = nextStarted(screen);
        assertEquals(CheckOrderActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one chosen cell is kept for the order, with the id the back end gave it.
        assertEquals(1, app.selectCells.size());
        assertEquals(490101, app.selectCells.get(0).get("id"));
        // The at-home choice is stored in the order draft as service type 2.
        assertEquals(2, app.orderInfo.getServiceType());
    }

    @Test
    public void aConsultationTakesOneSlotADay() {
        login();
        HomeActivity_Cx.isQuery = true;
        chooseVendor();
        // Overrides only the category after chooseVendor, so the vendor fields stay as set there.
        chooseCategory(101, "健康咨询", 1);
        app.orderInfo.setVendorServiceListId(10101);   // two free slots tomorrow
        app.orderInfo.setSchedule(Arrays.asList(day(1)));
        app.orderInfo.setDate(day(1));
        WeekInfoActivityPro screen = start(WeekInfoActivityPro.class, null);
        GridView grid = (GridView) screen.findViewById(R.id.gvDetail);
        waitFor(() -> grid.getAdapter() != null);

        row(grid, 1).findViewById(R.id.btnYuyue).performClick();   // 10:00 tomorrow
        row(grid, 9).findViewById(R.id.btnYuyue).performClick();   // 15:00 tomorrow
        screen.findViewById(R.id.ll_sumit).performClick();

        // The toast says that only one consultation-type service can be booked on the same day.
        assertEquals("同一天只能预约一次咨询类服务！", ShadowToast.getTextOfLatestToast());
        // No started intent shows that the submission stopped at the check.
        assertNull(nextStarted(screen));
    }
}
