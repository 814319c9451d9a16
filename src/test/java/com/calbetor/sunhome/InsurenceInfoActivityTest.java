/*
 * Checks the claim documents screen. It receives riskCode 27 and a comma-separated list of
 * reasons, and shows them as four tabs with arrows to slide across the rest. Each reason's
 * documents load into a list inside a view-pager page. The tests wait on that list, read its rows,
 * press the arrows and tabs, and check the warning dialog and the progress dialog when a reason
 * has no documents or no session exists.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.calbetor.sunhome.views.WarningDialog;

public class InsurenceInfoActivityTest extends InsuranceTestBase {

    private static Intent docsOf(String reasons) {
        return new Intent().putExtra("riskCode", "27").putExtra("reason", reasons);
    }

    private ListView documents(InsurenceInfoActivity activity, int index) {
        Fragment page = page(activity, R.id.viewpager, index);
        // Returns null while the page is not yet created or has no view, so waitFor can keep
        // polling until the pager fills in.
        return page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.listview);
    }

    @Test
    public void walksTheReasonTabsWithTheArrows() {
        login();
        InsurenceInfoActivity activity = start(InsurenceInfoActivity.class,
                docsOf("意外医疗,意外住院,意外伤残,意外身故,意外烧伤"));
        assertTrue(waitFor(() -> documents(activity, 0) != null && count(documents(activity, 0)) == 3));
        assertEquals("意外医疗", text(activity, R.id.textview_1));
        assertEquals("医疗费用发票", rowText(documents(activity, 0), 2, R.id.cailiao));
        assertEquals("原件", rowText(documents(activity, 0), 2, R.id.beizhu));

        View right = activity.findViewById(R.id.ll_right);
        // One press shifts the tabs by one reason. 意外医疗 drops out, so tab 1 shows 意外住院 and tab 4
        // shows the fifth reason, 意外烧伤.
        right.performClick();
        assertEquals("意外住院", text(activity, R.id.textview_1));
        assertEquals("意外烧伤", text(activity, R.id.textview_4));
        // the fifth reason is on show: the right arrow stops here
        assertFalse(right.isEnabled());
        assertTrue(waitFor(() -> documents(activity, 1) != null && count(documents(activity, 1)) == 3));
        assertEquals("出院小结", rowText(documents(activity, 1), 1, R.id.cailiao));
    }

    @Test
    public void withFewerThanFourReasonsTheTappedTabIsSelected() {
        login();
        InsurenceInfoActivity activity = start(InsurenceInfoActivity.class, docsOf("意外医疗,意外住院"));
        assertTrue(waitFor(() -> "意外住院".equals(text(activity, R.id.textview_2))));

        activity.findViewById(R.id.ll_2).performClick();
        assertTrue(activity.findViewById(R.id.ll_2).isSelected());
        assertFalse(activity.findViewById(R.id.ll_3).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view2).getVisibility());
    }

    @Test
    public void aReasonWithNoDocumentsShowsTheWarningInsteadOfTabs() {
        login();
        InsurenceInfoActivity activity = start(InsurenceInfoActivity.class, docsOf("意外骨折"));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof WarningDialog));
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void aRefusedSessionTakesTheSpinnerAway() {
        // There is no login here, so the server refuses the documents query. The spinner must
        // still close once that answer arrives.
        InsurenceInfoActivity activity = start(InsurenceInfoActivity.class, docsOf("意外医疗"));
        assertTrue(waitFor(() -> server.lastRequest("queryInsurenceDocInfo") != null));
        assertTrue(waitFor(() -> !activity.progressDialog.isShowing()));
    }
}
