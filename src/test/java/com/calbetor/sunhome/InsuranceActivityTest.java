package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.calbetor.sunhome.views.ExpandListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class InsuranceActivityTest extends InsuranceTestBase {

    @Test
    public void showsTheClaimWithItsTrackStepsAndOpensItsDocuments() {
        login();
        LipeiChaxunActivity claims = start(LipeiChaxunActivity.class, null);
        ListView list = ((PullToRefreshListView) claims.findViewById(R.id.order_list_view)).getRefreshableView();
        assertTrue(waitFor(() -> count(list) > 0));
        row(list, 0).findViewById(R.id.order_list_item_btn).performClick();

        InsuranceActivity activity = start(InsuranceActivity.class, nextStarted(claims));
        assertEquals("2015-09-02 16:05:10", text(activity, R.id.tv_creattime));
        assertEquals("已受理", text(activity, R.id.tv_instate));
        ExpandListView steps = (ExpandListView) activity.findViewById(R.id.liucheng);
        assertEquals(2, steps.getChildCount());
        assertEquals("已报案", rowText(steps, 1, R.id.action_state));

        activity.findViewById(R.id.bt_document).performClick();
        Intent docs = nextStarted(activity);
        assertEquals(InsurenceInfoActivity.class.getName(), docs.getComponent().getClassName());
        assertEquals("27", docs.getStringExtra("riskCode"));
        assertEquals("意外医疗,意外住院,意外伤残,意外身故,意外烧伤", docs.getStringExtra("reason"));
    }
}
