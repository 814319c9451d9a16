/*
 * Covers the job-post flow in two tests. The first logs in, lists three posts, opens the first
 * post's detail from the intent the list started, applies, and reads the application back from the
 * content store. The second opens a detail the way a job message does, with only a post id and the
 * isFromPush flag, and waits for the post to load from the server.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import java.util.Map;

public class ItemListOfJobActivityTest extends ContentTestBase {

    /** The catalogue's job entry (cataType 5): the posts, one post's detail, applying for it. */
    @Test
    public void listsThePostsAndAppliesForOne() {
        login();
        app().orderInfo.setServiceTypeName("岗位信息");
        ItemListOfJobActivity_Cx jobs = start(ItemListOfJobActivity_Cx.class, null);
        // The post list fills asynchronously, so the adapter is awaited before its count and row
        // texts are read.
        ListView list = jobs.findViewById(R.id.lvApplay);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("电话客服", rowText(list, 1, R.id.title));
        assertEquals("阳光信息服务公司", rowText(list, 1, R.id.describe));
        clickRow(list, 0);

        // The detail is started with the intent that the list itself launched, so the extras under
        // test are the ones the list passes.
        JobDetailAndApplyActivity detail = start(JobDetailAndApplyActivity.class, started(jobs));
        assertEquals("超市理货员", text(detail, R.id.jobName));
        assertEquals("黄浦便民超市", text(detail, R.id.coperation));
        detail.findViewById(R.id.btnSubmit).performClick();
        // Finishing the detail is the sign that the apply request has completed.
        assertTrue(waitFor(detail::isFinishing));
        // appliesOf(1001, 5) returns customer 1001's stored applications of type 5, and the first
        // one must refer to post id "1", the row clicked above.
        Map<String, Object> stored = content().appliesOf(1001, 5).get(0);
        assertEquals("1", stored.get("content_id"));
        assertEquals("超市理货员", stored.get("title"));
        assertEquals("13800138000", stored.get("contact_phone"));
    }

    /** A job message opens the post by its id. */
    @Test
    public void jobMessageOpensThePostFromTheServer() {
        Intent fromMessage = new Intent().putExtra("id", "3").putExtra("isFromPush", true);
        JobDetailAndApplyActivity detail = start(JobDetailAndApplyActivity.class, fromMessage);
        // The intent carries no post text, so a filled job name proves the post was fetched by id.
        assertTrue(waitFor(() -> "保健按摩师".equals(text(detail, R.id.jobName))));
        assertEquals("视力残疾", text(detail, R.id.disablityType_1));
    }
}
