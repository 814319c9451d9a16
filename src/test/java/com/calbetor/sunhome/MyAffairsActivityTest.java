/*
 * Drives My affairs' application lists. openMyAffairs signs in and opens the affairs screen.
 * openApplications taps a row of its lvApplay list and starts the screen that tap launched, and
 * openRow does the same one level down into ApplyDetailActivity. Each helper hands the Intent
 * returned by started() to start(), so each next screen is built from what the previous one
 * actually sent. requests counts the server log entries for a path, which lets the pull-to-refresh
 * test see how many list queries were made.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class MyAffairsActivityTest extends ContentTestBase {

    private MyAffairsActivity_Cx openMyAffairs() {
        login();
        return start(MyAffairsActivity_Cx.class, null);
    }

    /**
     * Both application-list screens hold one PullToRefreshListView; its inner ListView is the one
     * with the adapter and the rows.
     */
    private static ListView list(MyAffairsBaseActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.order_list_view)).getRefreshableView();
    }

    /** Opens the screen that a tap on row position of My affairs' application list starts. */
    private <T extends MyAffairsBaseActivity> T openApplications(MyAffairsActivity_Cx affairs, int position, Class<T> type) {
        clickRow((ListView) affairs.findViewById(R.id.lvApplay), position);
        T applications = start(type, started(affairs));
        // Waits until the first page has loaded, so callers can read row 0 at once.
        assertTrue(waitFor(() -> list(applications).getCount() > 0));
        return applications;
    }

    /** Taps row position of an application list and opens the detail screen it starts. */
    private ApplyDetailActivity openRow(MyAffairsBaseActivity applications, int position) {
        ListView rows = list(applications);
        // getView builds the row as the adapter binds it, click handler included, so performClick
        // fires the same listener a tap would, without the row being laid out.
        rows.getAdapter().getView(position, null, rows).performClick();
        return start(ApplyDetailActivity.class, started(applications));
    }

    private long requests(String path) {
        // Holds server.log's monitor while streaming it, so the count is taken over a list that
        // does not change mid-count.
        synchronized (server.log) {
            return server.log.stream().filter(r -> r.path.endsWith(path)).count();
        }
    }

    @Test
    public void postApplicationShowsItsStateInTheListAndTheDetail() {
        MyAffairsActivity_Cx affairs = openMyAffairs();
        // Row 2 of the affairs list opens the post applications; the query's cata_type of 5 is
        // what selects them.
        MyApplyActivity posts = openApplications(affairs, 2, MyApplyActivity.class);
        assertEquals("岗位申请单", text(posts, R.id.tv_top_title));
        assertEquals("5", server.lastRequest("/MyService/queryMyApplyInfo").get("cata_type"));
        assertEquals("电话客服", rowText(list(posts), 0, R.id.order_list_item_server_name));
        assertEquals("已联系", rowText(list(posts), 0, R.id.order_state));
        assertEquals("2026-11-28 14:15:00", rowText(list(posts), 0, R.id.order_list_item_order_time));

        ApplyDetailActivity detail = openRow(posts, 0);
        assertEquals("已联系", text(detail, R.id.order_state));
        assertEquals("阳光信息服务公司", text(detail, R.id.company_name));
    }

    @Test
    public void aidApplicationsOpenTheirDetails() {
        MyAffairsActivity_Cx affairs = openMyAffairs();
        AidsAdpatListActivity climbers = openApplications(affairs, 3, AidsAdpatListActivity.class);
        assertEquals("爬楼机", rowText(list(climbers), 0, R.id.order_list_item_server_name));
        ApplyDetailActivity climber = openRow(climbers, 0);
        assertEquals("爬楼机资格申请单", text(climber, R.id.tv_top_title));
        assertEquals("区残联复审通过", text(climber, R.id.order_state));
        assertEquals("2026-02-20", text(climber, R.id.pass_time));

        AidsApplyActivity adaptations = openApplications(affairs, 4, AidsApplyActivity.class);
        assertEquals("补贴类适配", rowText(list(adaptations), 0, R.id.order_list_item_server_name));
        ApplyDetailActivity adaptation = openRow(adaptations, 0);
        assertEquals("已配发", text(adaptation, R.id.order_state));
        assertEquals("补贴类适配", text(adaptation, R.id.tv_catid));
    }

    @Test
    public void applicationListCanBePulledToRefreshAgain() {
        MyAffairsActivity_Cx affairs = openMyAffairs();
        MyApplyActivity training = openApplications(affairs, 1, MyApplyActivity.class);
        PullToRefreshListView view = training.findViewById(R.id.order_list_view);
        pullDown(view);
        // Opening the screen already made one query, so the first pull brings the count to 2.
        // settle() lets that refresh finish before the second pull, which must then make it 3.
        assertTrue(waitFor(() -> requests("/MyService/queryMyApplyInfo") == 2));
        settle();
        pullDown(view);
        assertTrue(waitFor(() -> requests("/MyService/queryMyApplyInfo") == 3));
    }
}
