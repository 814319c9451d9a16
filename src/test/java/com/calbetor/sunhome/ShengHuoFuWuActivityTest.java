/*
 * Checks the life-services tab screen against the test back end: which customer the category
 * request carries, how entries are laid out, and what tapping an entry starts. The first test
 * starts logged in and switches tabs. The second starts signed out, goes through the login prompt,
 * then hands a successful login result back to the screen so that it asks for the list again as
 * the user.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import com.calbetor.sunhome.tabactivity.ShengHuoFuWuActivity;

public class ShengHuoFuWuActivityTest extends ServiceTestBase {

    @Test
    public void listsATabTwoPerRowAndOpensAnEntry() {
        login();
        // Puts category id 10 and cataType -100 into the shared order draft before the screen
        // starts, as a catalogue screen would before opening this one.
        chooseCategory(10, "生活服务", -100);
        ShengHuoFuWuActivity screen = start(ShengHuoFuWuActivity.class, null);
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2);   // three films, two per row
        // The list request must carry the logged-in customer, 1001.
        assertEquals("1001", server.lastRequest("/Supplier/qryCDPFCateclass").get("customerId"));

        screen.findViewById(R.id.tv_duomeitiku).performClick();
        // Waiting on the pid as well as the count ties the single row to the answer for pid 44,
        // not to a request that is still in flight for the first tab.
        waitFor(() -> list.getAdapter().getCount() == 1 && "44".equals(server.lastRequest("/Supplier/qryCDPFCateclass").get("pid")));
        View row = row(list, 0);
        assertEquals("生活常识题库", ((TextView) row.findViewById(R.id.tv_right)).getText().toString());

        row.findViewById(R.id.ll_left_hot).performClick();   // an outside link
        Intent next = nextStarted(screen);
        // The entry opens as an ACTION_VIEW intent that carries the link, not as one of the app's
        // own screens.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://tiku.example/jiaotong", next.getDataString());
    }

    @Test
    public void afterLoggingInFromThePromptTheListIsAskedForAsTheUser() {
        chooseCategory(10, "生活服务", -100);
        ShengHuoFuWuActivity screen = start(ShengHuoFuWuActivity.class, null);   // signed out: the prompt
        // The prompt's positive button leads to the login screen; settle() lets the work posted by
        // the click run before the started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ShadowActivity.IntentForResult logIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LoginWithPasswordActivity.class.getName(), logIn.intent.getComponent().getClassName());

        login();
        // login() comes first so that the list request which follows carries customer 1001; the
        // result is delivered with request code 101 and a status of "true".
        shadowOf(screen).receiveResult(logIn.intent, 101, new Intent().putExtra("status", "true"));
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("1001", server.lastRequest("/Supplier/qryCDPFCateclass").get("customerId"));
    }
}
