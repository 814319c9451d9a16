/*
 * Tests the claim detail screen using the extras the claims list sends, taken here from the
 * server's newest claim for customer 1001. It checks the creation time and state, and the track
 * steps the screen builds from trackInfo. It also checks the documents screen that opens with the
 * claim's risk code and its list of reasons.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.calbetor.sunhome.views.ExpandListView;
import com.google.gson.JsonObject;

import org.junit.Test;

import server.InsuranceRoutes;

public class InsuranceActivityTest extends InsuranceTestBase {

    @Test
    public void showsTheClaimWithItsTrackStepsAndOpensItsDocuments() {
        login();
        // the extras that the claims list (LipeiChaxunActivity) sends for the customer's newest claim
        JsonObject claim = server.area(InsuranceRoutes.class).of(1001).get(0);
        Intent detail = new Intent().putExtra("comeFrom", claim.get("comeFrom").getAsInt());
        // These five values are passed as strings; only comeFrom is passed as an int.
        for (String key : new String[]{"createDate", "inState", "trackInfo", "riskCode", "damageName"}) {
            detail.putExtra(key, claim.get(key).getAsString());
        }
        InsuranceActivity activity = start(InsuranceActivity.class, detail);
        assertEquals("2015-09-02 16:05:10", text(activity, R.id.tv_creattime));
        assertEquals("已受理", text(activity, R.id.tv_instate));
        ExpandListView steps = (ExpandListView) activity.findViewById(R.id.liucheng);
        // trackInfo holds two steps in the form state#time, separated by '|', newest first, so the
        // step list has two children and the second is the report.
        assertEquals(2, steps.getChildCount());
        assertEquals("已报案", rowText(steps, 1, R.id.action_state));

        activity.findViewById(R.id.bt_document).performClick();
        Intent docs = nextStarted(activity);
        assertEquals(InsurenceInfoActivity.class.getName(), docs.getComponent().getClassName());
        assertEquals("27", docs.getStringExtra("riskCode"));
        // For risk code 27 the documents screen receives these five reasons joined by commas.
        assertEquals("意外医疗,意外住院,意外伤残,意外身故,意外烧伤", docs.getStringExtra("reason"));
    }
}
