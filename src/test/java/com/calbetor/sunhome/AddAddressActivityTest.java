/*
 * Two tests of the add-address form. In the first, a picked location fills the community line and
 * the completed form is saved, with the address id returned to the caller. In the second, an empty
 * contact name is refused with a toast, and no request is sent.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calbetor.sunhome.map.CustomerLocationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.AddressRoutes;

public class AddAddressActivityTest extends AppTestBase {

    @Test
    public void savesAPickedAndGeocodedAddress() {
        login();
        // as CheckOrderActivity starts it, with no extras
        AddAddressActivity activity = start(AddAddressActivity.class, null);
        activity.findViewById(R.id.ll_inputAddress).performClick();
        Intent picker = nextStarted(activity);
        assertEquals(CustomerLocationActivity.class.getName(), picker.getComponent().getClassName());
        // Replies with result code 20 and the coordinate and address extras that the location
        // picker returns.
        shadowOf(activity).receiveResult(picker, 20, new Intent()
                .putExtra("latitude", 31.30349).putExtra("longitude", 121.51016)
                .putExtra("address", "复旦大学-上海市杨浦区邯郸路220号"));
        assertEquals("复旦大学-上海市杨浦区邯郸路220号", text(activity, R.id.tv_community));

        ((EditText) activity.findViewById(R.id.et_customer_name)).setText("李芳");
        ((EditText) activity.findViewById(R.id.et_customer_phone)).setText("13700137000");
        ((EditText) activity.findViewById(R.id.et_addressdetail)).setText("控江路1200号");
        activity.findViewById(R.id.bt_addAddress).performClick();

        assertTrue(waitFor(activity::isFinishing));
        // A successful save finishes the screen with result code 25.
        assertEquals(25, shadowOf(activity).getResultCode());
        List<Map<String, Object>> stored = server.area(AddressRoutes.class).of(1001);
        // Customer 1001 starts with 2 addresses, so the new one is third, at index 2.
        assertEquals(3, stored.size());
        Map<String, Object> added = stored.get(2);
        assertEquals("李芳", added.get("receiverName"));
        assertEquals("控江路1200号", added.get("detailAddress"));
        // The stored latitude is 31.27962, not the picked 31.30349, so the saved point is not the
        // picked location.
        assertEquals(31.27962, (Double) added.get("lat"), 1e-6);
        // The result carries the id the server gave the new address as custAreaId.
        assertEquals(added.get("id"), shadowOf(activity).getResultIntent().getIntExtra("custAreaId", 0));
    }

    @Test
    public void refusesAnEmptyContactName() {
        login();
        AddAddressActivity activity = start(AddAddressActivity.class, null);
        ((EditText) activity.findViewById(R.id.et_customer_phone)).setText("13700137000");
        ((EditText) activity.findViewById(R.id.et_addressdetail)).setText("控江路1200号");
        activity.findViewById(R.id.bt_addAddress).performClick();
        // Lets the click's posted work run so the toast is shown.
        settle();

        assertEquals("联系人为空，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No request recorded means the form stopped before calling the server.
        assertNull(server.lastRequest("/addCustomerArea"));
    }
}
