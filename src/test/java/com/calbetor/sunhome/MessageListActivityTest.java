package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import server.ContentRoutes;
import server.MessageRoutes;

/**
 * Tests the message list opened from the launcher. message() looks up customer 1001's messages on
 * the server, openList waits for the five rows and builds their views, and tapRow clicks a row and
 * returns the intent that click starts. The first test follows the launcher's badge through "全部已读"
 * and back. The others check what opening a notice, a job message and a picture article starts,
 * and what each of them marks as read.
 */
public class MessageListActivityTest extends AppTestBase {

    /**
     * Linear search by id that returns null when no message matches, so a missing id fails at the
     * caller's get().
     */
    private JsonObject message(int id) {
        for (JsonObject m : server.area(MessageRoutes.class).of(1001)) {
            if (m.get("id").getAsInt() == id) {
                return m;
            }
        }
        return null;
    }

    /** Opens the list as the launcher does and waits for the five messages of the seed user. */
    private ListView openList() {
        login();
        MessageListActivity activity = start(MessageListActivity.class, null);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.message_list_view)).getRefreshableView();
        // The five rows load asynchronously, and populateItems then builds their views so that
        // getChildAt works.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5));
        shadowOf(list).populateItems();
        return list;
    }

    private Intent tapRow(ListView list, int position) {
        // The list's context is the activity, which is where the started intent is recorded.
        Activity activity = (Activity) list.getContext();
        list.getChildAt(position).performClick();
        // The start can follow an asynchronous step, so this waits for it before reading the
        // intent.
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return nextStarted(activity);
    }

    /** Job 1: the launcher's message icon, "全部已读", and the badge gone on return. */
    @Test
    public void allReadDropsTheLauncherBadge() {
        login();
        ActivityController<HomeActivity_Cx> controller = Robolectric.buildActivity(HomeActivity_Cx.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        HomeActivity_Cx home = controller.get();
        // The launcher shows a badge of 3 once the unread count has loaded.
        assertTrue(waitFor(() -> StartApp.badge(home) != null && "3".contentEquals(StartApp.badge(home).getText())));

        home.findViewById(R.id.ll_msg).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        // The message list is opened for a result with request code 99, which is the request code
        // handed back in receiveResult below.
        assertEquals(99, opened.requestCode);
        // Home is paused and stopped while the message list runs, as it would be when another
        // screen covers it.
        controller.pause().stop();
        MessageListActivity messages = start(MessageListActivity.class, opened.intent);
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.message_list_view)).getRefreshableView();
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5));
        messages.findViewById(R.id.ll_all_read).performClick();
        // "全部已读" sets HomeActivity_Cx.refreshMsg, and every message of user 1001 must then have
        // read_flag "1" on the server.
        assertTrue(waitFor(() -> HomeActivity_Cx.refreshMsg));
        for (JsonObject m : server.area(MessageRoutes.class).of(1001)) {
            assertEquals("1", m.get("read_flag").getAsString());
        }

        messages.finish();
        // Restart, then the result, then resume follow the lifecycle order of a real return. The
        // result is RESULT_CANCELED, so the badge refresh depends on refreshMsg and not on the
        // result code.
        controller.restart();
        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        // refreshMsg is cleared again once home has re-read the messages, and after that the badge
        // must not be visible.
        assertTrue(waitFor(() -> !HomeActivity_Cx.refreshMsg));
        assertNotEquals(View.VISIBLE, StartApp.badge(home).getVisibility());
    }

    /** Job 2: an unread notice is marked read (server and row) and opens its text; a job message opens the post. */
    @Test
    public void openingAMessageMarksItReadAndShowsIt() {
        ListView list = openList();
        // Row 2 holds message 19, an unread notice.
        Intent detail = tapRow(list, 2);
        assertEquals(MsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        MsgDetailActivity shown = start(MsgDetailActivity.class, detail);
        assertEquals(message(19).get("content").getAsString(), text(shown, R.id.tv_content));
        assertEquals("1", message(19).get("read_flag").getAsString());
        shadowOf(list).populateItems();
        ImageView dot = list.getChildAt(2).findViewById(R.id.read_flag);
        // After the tap, the row's read icon must be redrawn from huiyuan_1, and the server flag
        // must be "1".
        assertEquals(R.drawable.huiyuan_1, shadowOf(dot.getDrawable()).getCreatedFromResId());

        // Row 3 holds message 21, a job message. Its art_id becomes the post id, passed with
        // isFromPush set.
        Intent job = tapRow(list, 3);
        assertEquals(JobDetailAndApplyActivity.class.getName(), job.getComponent().getClassName());
        assertTrue(job.getBooleanExtra("isFromPush", false));
        assertEquals(message(21).get("art_id").getAsString(), job.getStringExtra("id"));
    }

    /** A picture article (istype "1", no text) opens as a picture, not as empty rich text. */
    @Test
    public void pictureArticleOpensAsPicture() {
        ListView list = openList();
        // Row 4 holds message 22. The article it points to is looked up by that message's art_id.
        Intent shown = tapRow(list, 4);
        JsonObject article = server.area(ContentRoutes.class).articles.get(message(22).get("art_id").getAsInt());
        assertEquals(DetailRichTextActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getBooleanExtra("showPicUrl", false));
        // The picture is passed as picUrl with showPicUrl set, taken from the article's
        // highPic_url.
        assertEquals(article.get("highPic_url").getAsString(), shown.getStringExtra("picUrl"));
    }
}
