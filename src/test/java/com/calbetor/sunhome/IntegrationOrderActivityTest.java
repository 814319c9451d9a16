/*
 * Opens the exchange history for the logged-in user, waits for two rows and reads each row's name,
 * credit and status texts.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;

public class IntegrationOrderActivityTest extends AppTestBase {

    @Test
    public void listsTheExchangesNewestFirst() {
        login();
        IntegrationOrderActivity activity = start(IntegrationOrderActivity.class, null);
        ListView list = activity.findViewById(R.id.message_list_view);
        // The wait requires exactly two rows. populateItems then builds the row views that rowText
        // reads: row 0 must be the goods order and row 1 the phone credit.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        shadowOf(list).populateItems();

        assertEquals("三好米5kg", rowText(list, 0, R.id.tv_good_name));
        assertEquals("690分", rowText(list, 0, R.id.tv_integration_order_credits));
        assertEquals("物流状态：已发货（顺丰速运，单号：SF1023456789）", rowText(list, 0, R.id.tv_order_status));
        assertEquals("话费10元", rowText(list, 1, R.id.tv_good_name));
        assertEquals("充值状态：充值成功", rowText(list, 1, R.id.tv_order_status));
    }
}
