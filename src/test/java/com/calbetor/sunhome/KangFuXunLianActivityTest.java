package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.calbetor.sunhome.ui.KangFuXunLianActivity;

/**
 * Opens the rehabilitation-training screen for category 3 and checks that it builds one titled
 * section per sub-category, each holding its own list. It also checks that the loading dialog is
 * closed once both sections exist. Clicking a row sets the service type on the app's shared order
 * info and starts HealthDirectorSetActivity.
 */
public class KangFuXunLianActivityTest extends ServiceTestBase {

    @Test
    public void showsOneSectionPerCategoryAndClosesTheDialogOnceLoaded() {
        chooseCategory(3, "康复训练", -100);
        KangFuXunLianActivity screen = start(KangFuXunLianActivity.class, new Intent().putExtra("pid", 3));
        LinearLayout container = (LinearLayout) screen.findViewById(R.id.id_container_ll);
        // The wait needs both sections added and the loading dialog hidden, since either can
        // finish first.
        waitFor(() -> container.getChildCount() == 2 && !screen.mLoadingDialog.isShowing());

        assertEquals("康复训练", text(screen, R.id.tv_top_title));
        assertFalse(screen.mLoadingDialog.isShowing());
        ListView limbs = null;
        // The section is found by its title rather than by position, so the order of the two
        // sections is not fixed by this test.
        for (int i = 0; i < 2; i++) {
            View part = container.getChildAt(i);
            if ("肢体康复".equals(((TextView) part.findViewById(R.id.id_title_tv)).getText().toString())) {
                limbs = (ListView) part.findViewById(R.id.id_lv);
            }
        }
        // If no section is titled "肢体康复", limbs stays null and this line fails with a
        // NullPointerException.
        assertEquals(2, limbs.getAdapter().getCount());
        assertEquals("肢体康复训练", rowText(limbs, 0, R.id.title));
        clickRow(limbs, 0);
        Intent next = nextStarted(screen);
        assertEquals(HealthDirectorSetActivity.class.getName(), next.getComponent().getClassName());
        // The row click stores service type id 49 in app.orderInfo before the next screen starts.
        assertEquals(49, app.orderInfo.getServiceTypeId());
    }
}
