package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import java.util.Map;

import server.AddressRoutes;

/**
 * Opens the address management list, clicks the second address and follows the editor that the
 * list starts. It then changes the phone number and checks on the server that the same address was
 * updated in place.
 */
public class ModifyCustomerAddressTest extends AppTestBase {

    @Test
    public void aRowOpensTheEditorWhichChangesThatAddress() {
        login();
        // as CustomerAddressActivity's manage button starts it
        ModifyCustomerAddress list = start(ModifyCustomerAddress.class, null);
        ListView lv = list.findViewById(R.id.lv_customer_addresses);
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 2));
        // Position 1 and id 1 select the second of the two addresses.
        lv.performItemClick(row(lv, 1), 1, 1);

        // the list opens the editor when it redraws the picked row
        assertTrue(waitFor(() -> shadowOf(list).peekNextStartedActivity() != null));
        Intent edit = nextStarted(list);
        assertEquals(AddAddressActivity.class.getName(), edit.getComponent().getClassName());
        AddAddressActivity form = start(AddAddressActivity.class, edit);
        assertEquals("张华", text(form, R.id.et_customer_name));
        ((EditText) form.findViewById(R.id.et_customer_phone)).setText("13911112222");
        form.findViewById(R.id.bt_modify_address).performClick();

        assertTrue(waitFor(form::isFinishing));
        // The editor finishes with result code 25.
        assertEquals(25, shadowOf(form).getResultCode());
        AddressRoutes addresses = server.area(AddressRoutes.class);
        // The count stays at two, so the edit replaced address 2 rather than adding one.
        assertEquals(2, addresses.of(1001).size());
        Map<String, Object> changed = addresses.find(1001, 2);
        assertEquals("13911112222", changed.get("phoneNumber"));
        // The detail address was not edited, so it must keep its stored value next to the new
        // phone number.
        assertEquals("上海市杨浦区控江路1200号", changed.get("detailAddress"));
    }
}
