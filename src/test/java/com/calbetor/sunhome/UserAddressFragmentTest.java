/*
 * Shows the user-address dialog fragment for a user who has no saved address and checks that it
 * adds one on the test back end, then shows the user's contact address once it has reloaded.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.widget.TextView;

import com.calbetor.sunhome.entity.OrderInfo;
import com.calbetor.sunhome.fragment.UserAddressFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.AddressRoutes;

public class UserAddressFragmentTest extends AppTestBase {

    @Test
    public void withNoSavedAddressItAddsOneAndShowsItAfterReloading() {
        String contactAddress = login().get("contactAddress").getAsString();
        // Empties the back end's saved addresses, so the fragment starts with none.
        server.area(AddressRoutes.class).addresses.clear();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // no receiver chosen yet (the order info is one instance for the whole test run)
        OrderInfo.getInstance(host).clearPrefence();
        // as IntegrationFragment shows it for a gift order
        UserAddressFragment fragment = new UserAddressFragment();
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.IntegrationFragment);
        fragment.show(host.getFragmentManager().beginTransaction(), "dialog");
        // executePendingTransactions runs the show transaction now, so getDialog() below is not
        // null.
        host.getFragmentManager().executePendingTransactions();

        TextView address = (TextView) fragment.getDialog().findViewById(R.id.tv_customer_address);
        assertTrue(waitFor(() -> contactAddress.equals(address.getText().toString())));
        // Exactly one address for customer 1001 shows that the add happened once, not once per
        // reload.
        assertEquals(1, server.area(AddressRoutes.class).of(1001).size());
    }
}
