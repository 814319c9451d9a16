/*
 * Drives the credit mall screen end to end. openMall logs in, starts the activity, waits for the
 * balance and dismisses the notice dialog; exchange then picks a good by name and presses the
 * exchange button in that good's dialog. Each test follows the next dialog through dialog(), which
 * waits until the fragment tagged "dialog" has the expected class. The first test checks that a
 * completed exchange lowers the server-side balance and records an order. The second checks that a
 * refused one leaves the balance and the order list as they were.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbetor.sunhome.entity.GoodEntity;
import com.calbetor.sunhome.fragment.InputFragment;
import com.calbetor.sunhome.fragment.IntegrationFragment;
import com.calbetor.sunhome.fragment.NoticeFragment;
import com.calbetor.sunhome.fragment.UserAddressFragment;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.MallRoutes;

public class IntegrationActivityTest extends AppTestBase {

    /** Opens the mall as "my profile" does, waits for the credits, closes the first-visit notice. */
    private IntegrationActivity openMall() {
        login();
        IntegrationActivity activity = start(IntegrationActivity.class, null);
        // The balance text showing "1500积分" is the sign that the credits have loaded, so the
        // notice is looked up only after that.
        assertTrue(waitFor(() -> "1500积分".equals(text(activity, R.id.tv_integration))));
        NoticeFragment notice = dialog(activity, NoticeFragment.class);
        // Asserting four notice rows before dismissing makes a change in the notices fail here
        // rather than later in the exchange steps.
        assertEquals(4, ((ListView) notice.getDialog().findViewById(R.id.notice_list_view)).getAdapter().getCount());
        notice.getDialog().findViewById(R.id.notice_textview).performClick();
        return activity;
    }

    /** Clicks the good named so in the list shown, then "exchange" in its dialog. */
    private void exchange(IntegrationActivity activity, String name) {
        ListView list = activity.findViewById(R.id.good_list_view);
        // The list fills asynchronously, so this waits until the named good is among the adapter's
        // items before any row is touched.
        assertTrue(waitFor(() -> position(list, name) >= 0));
        // populateItems lays out the row views, and without it getChildAt below would find no
        // child for the good's position.
        shadowOf(list).populateItems();
        list.getChildAt(position(list, name)).performClick();
        dialog(activity, IntegrationFragment.class).getDialog().findViewById(R.id.tv_f_order).performClick();
    }

    /**
     * Linear search on GoodEntity.name that returns -1 when no item matches. Every adapter item is
     * cast to GoodEntity, so another item type throws.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((GoodEntity) list.getAdapter().getItem(i)).name)) {
                return i;
            }
        }
        return -1;
    }

    private <T extends DialogFragment> T dialog(IntegrationActivity activity, Class<T> type) {
        // Every dialog here uses the tag "dialog", so the wait checks the class too. A dialog from
        // the previous step still under that tag keeps the wait going until the next one replaces
        // it.
        assertTrue(waitFor(() -> type.isInstance(activity.getFragmentManager().findFragmentByTag("dialog"))));
        return type.cast(activity.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void giftIsExchangedForCreditsAndSentToTheAddress() {
        IntegrationActivity activity = openMall();
        // tv_gift is clicked before the lookup, so the good is sought in the list shown after that
        // click.
        activity.findViewById(R.id.tv_gift).performClick();
        exchange(activity, "三好米5kg");

        UserAddressFragment address = dialog(activity, UserAddressFragment.class);
        View submit = address.getDialog().findViewById(R.id.bt_submitOrder);
        // The submit button is awaited as visible before the shown address is read and before it
        // is clicked.
        assertTrue(waitFor(() -> submit.getVisibility() == View.VISIBLE));
        TextView shownAddress = address.getDialog().findViewById(R.id.tv_customer_address);
        assertEquals("上海市黄浦区南京东路100号", shownAddress.getText().toString());
        submit.performClick();

        MallRoutes mall = server.area(MallRoutes.class);
        assertTrue(waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        // The balance starts at 1500 and this good costs 690, so customer 1001 must be left with
        // 810.
        assertEquals(1500 - 690, mall.creditsOf(1001));
        // The newest order is the last one in the list.
        Map<String, Object> order = mall.orders.get(mall.orders.size() - 1);
        assertEquals("三好米5kg", order.get("good_name"));
        assertEquals("上海市黄浦区南京东路100号", order.get("user_address"));
        assertEquals("张明", order.get("receiver"));
    }

    @Test
    public void exchangeBeyondTheCreditsIsRefused() {
        IntegrationActivity activity = openMall();
        // The order count is taken before the exchange, so the last assertion can prove that no
        // order was added.
        int orders = server.area(MallRoutes.class).orders.size();
        exchange(activity, "联通流量包200M");

        InputFragment input = dialog(activity, InputFragment.class);
        ((TextView) input.getDialog().findViewById(R.id.et_f_mobilephone)).setText("13800138000");
        input.getDialog().findViewById(R.id.tv_f_exchange).performClick();

        // The refusal is checked from three sides: the toast, the insert request still reaching
        // the server with the customer's name, and the balance and order count staying unchanged.
        assertTrue(waitFor(() -> "积分不足，无法兑换".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("张明", server.lastRequest("/Integration/insertOrderInfo").get("customerName"));
        assertEquals(1500, server.area(MallRoutes.class).creditsOf(1001));
        assertEquals(orders, server.area(MallRoutes.class).orders.size());
    }
}
