/*
 * Drives booking end to end: the order list opens the map, the map's order button opens the form,
 * and the form is filled with a phone number, two times and two saved addresses, then submitted.
 * The test then checks the order the test server stored. Last, it hands the form's and the map's
 * results back up the chain and checks the summary the list shows. pickTime answers the date
 * dialog and pickAddress answers the address picker as a user would, and login comes first.
 */
package com.calbetor.sunhome.Activity.OutGoing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.calbetor.sunhome.R;
import com.calbetor.sunhome.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class ZhuCanNewOrderActivityTest extends ZhuCanTestBase {

    /** Picks a day (0 today, 1 tomorrow) and an hour (8..22) in the date dialog the button opens. */
    private static void pickTime(ZhuCanNewOrderActivity form, int button, int day, int hour) {
        form.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.select_date)).setSelection(day);
        ((Spinner) dialog.findViewById(R.id.select_time_hour)).setSelection(hour - 8);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted to the main looper, so the chosen time is applied
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses "常用地址" and answers as that picker does. */
    private static void pickAddress(ZhuCanNewOrderActivity form, int button, String address, double lat, double lng) {
        form.findViewById(button).performClick();
        // Picks the dialog's first item, the saved-address choice, which starts the address
        // picker.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(MyLocationActivity.class.getName(), picker.getComponent().getClassName());
        // Replies under the request code the form used, with the address and coordinate extras
        // that picker returns.
        shadowOf(form).receiveResult(picker, Constants.myFavAddress,
                new Intent().putExtra("address", address).putExtra("latitude", lat).putExtra("longitude", lng));
    }

    /** List -> map -> booking form: the order reaches the server and the list shows the summary. */
    @Test
    public void booksAnOrderAndTheListShowsIt() {
        login();
        ZhuCanOrderListActivity list = open(ZhuCanOrderListActivity.class, null);
        list.findViewById(R.id.bt_neworder).performClick();
        Intent toMap = nextStarted(list);
        ZhuCanVolunteerMap map = open(ZhuCanVolunteerMap.class, toMap);
        map.findViewById(R.id.bt_action_order).performClick();
        Intent toForm = nextStarted(map);
        ZhuCanNewOrderActivity form = open(ZhuCanNewOrderActivity.class, toForm);

        ((EditText) form.findViewById(R.id.et_emergency_phone)).setText("13912340000");
        pickTime(form, R.id.bt_tvDateTime_start, 1, 9);
        pickTime(form, R.id.bt_tvDateTime_end, 1, 11);
        pickAddress(form, R.id.bt_tvLocation_start, "上海市黄浦区南京东路100号", 31.23889, 121.48477);
        pickAddress(form, R.id.bt_tvLocation_end, "上海市黄浦区瑞金二路197号", 31.21286, 121.46789);
        form.findViewById(R.id.bt_action).performClick();
        // Submission is asynchronous, so the test waits until the form finishes.
        assertTrue(waitFor(form::isFinishing));

        // The most recently stored order is the one just booked.
        Map<String, Object> order = volunteers().orders.get(volunteers().orders.size() - 1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The expected day is computed like the form's: today plus one day, as yyyy-MM-dd.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime());
        // Day 1 and hour 9 become tomorrow's date followed by 09:00.
        assertEquals(day + " 09:00", order.get("start_time"));
        assertEquals(day + " 11:00", order.get("end_time"));
        assertEquals("上海市黄浦区瑞金二路197号", order.get("end_address"));
        assertEquals("31.21286", order.get("end_lat"));
        assertEquals("就医-", order.get("srv_content"));
        // Type 2 comes from the map's order button; the map test shows that its "now" button sends
        // type 1.
        assertEquals("2", order.get("order_type"));
        assertEquals("13912340000", order.get("urgent_phone"));
        assertEquals("1", order.get("order_satus"));

        // Results are replayed in order: the form's result goes to the map under toForm, and the
        // map's result goes to the list under toMap, which makes the list show its notice.
        shadowOf(map).receiveResult(toForm, 0, shadowOf(form).getResultIntent());
        shadowOf(list).receiveResult(toMap, 0, shadowOf(map).getResultIntent());
        assertEquals("出发类型:就医-\n出发时间:" + day + " 09:00\n", notice());
    }
}
