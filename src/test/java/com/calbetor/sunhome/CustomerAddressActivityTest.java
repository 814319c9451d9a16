/*
 * Checks the customer address list in its two uses. Started with no action, as the order
 * confirmation starts it, a tap on a row writes that address into the shared orderInfo and closes
 * the screen with result code 23. Started with the profile's action string, a tap leaves orderInfo
 * unchanged and the screen stays open. The third test covers each row's edit button, which opens
 * AddAddressActivity, and its delete button, which asks for confirmation first and then reloads
 * the list from the server.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calbetor.SunHomeApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.AddressRoutes;

public class CustomerAddressActivityTest extends AppTestBase {

    @Test
    public void tappingAnAddressPutsItOnTheOrder() {
        login();
        // as CheckOrderActivity starts it
        CustomerAddressActivity activity = start(CustomerAddressActivity.class, null);
        ListView list = activity.findViewById(R.id.lv_customer_addresses);
        // User 1001 has two addresses on the server, and the wait lets the list load both before
        // any row is touched.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));

        // Row 1 is the second address, id 2; its id, text and latitude are then read back from
        // orderInfo.
        row(list, 1).performClick();

        SunHomeApplication app = (SunHomeApplication) activity.getApplication();
        assertEquals(23, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(2, app.orderInfo.getReceiverAddressId());
        assertEquals("上海市杨浦区控江路1200号", app.orderInfo.getReceiverAddress());
        // The latitude is a double, so it is compared within 1e-6.
        assertEquals(31.27962, app.orderInfo.getReceiverLat(), 1e-6);
    }

    @Test
    public void fromTheProfileATapOnAnAddressLeavesTheOrderAlone() {
        login();
        CustomerAddressActivity activity = start(CustomerAddressActivity.class,
                new Intent("com.zte.sunhome.fragment.MyProfileFragment"));   // as MyProfileActivityCx starts it
        ListView list = activity.findViewById(R.id.lv_customer_addresses);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        SunHomeApplication app = (SunHomeApplication) activity.getApplication();
        // Whatever id is held before the tap serves as the reference, since the tap must leave it
        // unchanged.
        int chosen = app.orderInfo.getReceiverAddressId();

        row(list, 1).performClick();

        assertFalse(activity.isFinishing());
        assertEquals(chosen, app.orderInfo.getReceiverAddressId());
    }

    @Test
    public void editOpensTheFormAndDeleteAfterConfirmationReloads() {
        login();
        CustomerAddressActivity activity = start(CustomerAddressActivity.class, null);
        ListView list = activity.findViewById(R.id.lv_customer_addresses);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));

        row(list, 0).findViewById(R.id.btn_edit).performClick();
        Intent edit = nextStarted(activity);
        assertEquals(AddAddressActivity.class.getName(), edit.getComponent().getClassName());
        // The edit button passes opType 1. The default 0 applies only when the extra is missing,
        // so this check fails if the button sends none.
        assertEquals(1, edit.getIntExtra("opType", 0));

        row(list, 0).findViewById(R.id.btn_delete).performClick();
        // Delete does not act at once: it shows a dialog, and only that dialog's positive button
        // sends the request.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals(1, server.area(AddressRoutes.class).of(1001).size());
        // Row 0 held address 1, so after the delete only id 2 is left for user 1001.
        assertEquals(2, server.area(AddressRoutes.class).of(1001).get(0).get("id"));
    }
}
