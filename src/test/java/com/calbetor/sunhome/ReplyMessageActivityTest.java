/*
 * Opens a suggestion's reply thread by its suggestId, sends a reply through send, and checks the
 * outcome on the server and on screen. For suggestion 301 the reply is stored as the third entry
 * under the user's name. For 303 the server refuses it: the thread stays at one entry and the
 * server's message replaces the success toast.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.MessageRoutes;

public class ReplyMessageActivityTest extends AppTestBase {

    /** Opens a suggestion's thread as the message board does and sends a reply. */
    private ReplyMessageActivity send(int suggestId, String text) {
        login();
        ReplyMessageActivity activity = start(ReplyMessageActivity.class, new Intent().putExtra("suggestId", suggestId));
        View send = activity.findViewById(R.id.btn_send);
        ((EditText) ((ViewGroup) send.getParent()).findViewById(R.id.reply_content)).setText(text);
        send.performClick();
        return activity;
    }

    /** Job 3: the thread is listed, a reply is stored and shown in it. */
    @Test
    public void replyIsAddedToTheThread() {
        ReplyMessageActivity activity = send(301, "需要预约吗？我周六有空。");
        ListView list = activity.findViewById(R.id.message_list_view);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));

        List<JsonObject> thread = server.area(MessageRoutes.class).thread(301);
        assertEquals("需要预约吗？我周六有空。", thread.get(2).get("reply_content").getAsString());
        assertEquals("张明", thread.get(2).get("reply_from_name").getAsString());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // populateItems creates the list's child views so that the third row, the new reply, can
        // be read.
        shadowOf(list).populateItems();
        assertEquals("需要预约吗？我周六有空。", ((TextView) list.getChildAt(2).findViewById(R.id.reply_content)).getText().toString());
    }

    /** A reply the server refuses (not the user's suggestion) reports the refusal, not success. */
    @Test
    public void refusedReplyIsReported() {
        send(303, "我也遇到了。");
        // Waits for the request to reach the server and for a toast, so the toast checked is the
        // reply's response.
        assertTrue(waitFor(() -> server.lastRequest("/BaseData/insertReplyInfo") != null && ShadowToast.shownToastCount() > 0));
        assertEquals("留言不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.area(MessageRoutes.class).thread(303).size());
    }
}
