package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.MessageRoutes;

/**
 * Opens the feedback screen from the home grid cell "留言板". An empty submission must show a toast
 * and send no request. A filled one must finish the screen and add the text to the suggestions
 * list, under the logged-in customer's name.
 */
public class MoreRequestActivityTest extends ProfileTestBase {

    @Test
    public void sendsTheFeedbackAndRefusesAnEmptyOne() throws Exception {
        login();
        MoreRequestActivity feedback = start(MoreRequestActivity.class, tapHomeCell("留言板"));
        // Submitting with an empty field must be refused on the device: a toast appears and no
        // addSuggest request is made.
        feedback.findViewById(R.id.bt_ok).performClick();
        assertEquals("意见为空，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/MyService/addSuggest"));

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望增加周末上门服务");
        feedback.findViewById(R.id.bt_ok).performClick();

        assertTrue(waitFor(feedback::isFinishing));
        List<JsonObject> board = server.area(MessageRoutes.class).suggestions;
        // The newest suggestion is the last in the list, and it carries both the text and the
        // customer name.
        assertEquals("希望增加周末上门服务", board.get(board.size() - 1).get("description").getAsString());
        assertEquals("张明", board.get(board.size() - 1).get("consumer_name").getAsString());
    }
}
