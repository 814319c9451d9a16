/*
 * Covers two place pickers. CustomerLocationActivity searches places by city and keyword;
 * MyLocationActivity lists the user's saved addresses. Picking a row finishes each picker with the
 * address text and the coordinates in its result Intent.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.calbetor.sunhome.Activity.OutGoing.MyLocationActivity;
import com.calbetor.sunhome.map.CustomerLocationActivity;

import org.junit.Test;

public class PlacePickerTest extends AppTestBase {

    @Test
    public void searchesPlacesInTheCityAndReturnsThePickedOne() {
        login();
        // as AddAddressActivity starts it, by class name with no extras
        CustomerLocationActivity picker = start(CustomerLocationActivity.class, null);
        ((EditText) picker.findViewById(R.id.et_city)).setText("上海");
        AutoCompleteTextView keyword = picker.findViewById(R.id.et_address);
        // The keyword field gets focus before its text is set, as typing into it would; the search
        // must return two places.
        keyword.requestFocus();
        keyword.setText("控江");
        ListView places = picker.findViewById(R.id.ll_addresses);
        assertTrue(waitFor(() -> places.getAdapter().getCount() == 2));

        // performItemClick takes the row view, its position and its id; row 0 is the first search
        // result.
        places.performItemClick(row(places, 0), 0, 0);

        assertTrue(picker.isFinishing());
        assertEquals(20, shadowOf(picker).getResultCode());
        Intent data = shadowOf(picker).getResultIntent();
        // The search result's address joins the place name and the street address with a hyphen.
        assertEquals("控江路社区卫生服务中心-上海市杨浦区控江路1200号", data.getStringExtra("address"));
        assertEquals(31.27962, data.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(121.53646, data.getDoubleExtra("longitude", 0), 1e-6);
    }

    @Test
    public void savedAddressesAreAPlaceChoice() {
        login();
        // as ZhuCanNewOrderActivity's "常用地址" choice starts it
        MyLocationActivity picker = start(MyLocationActivity.class, null);
        ListView list = picker.findViewById(R.id.lv_customer_addresses);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));

        // Picks the second saved address; its result carries the plain address with no place name.
        list.performItemClick(row(list, 1), 1, 1);

        assertTrue(picker.isFinishing());
        Intent data = shadowOf(picker).getResultIntent();
        assertEquals("上海市杨浦区控江路1200号", data.getStringExtra("address"));
        assertEquals(31.27962, data.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(121.53646, data.getDoubleExtra("longitude", 0), 1e-6);
    }
}
