package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

/**
 * The catalogue path from a category with children down to a leaf: the grid, then the list of the
 * tapped cell's children, then the vendors of the leaf's service type.
 */
public class PolicyGridActivity_CxTest extends ServiceTestBase {

    @Test
    public void browsesTwoLevelsDownToTheVendorsOfALeaf() {
        chooseCategory(8, "康复服务", 0);   // the launcher's tap on a category with children
        PolicyGridActivity_Cx grid = start(PolicyGridActivity_Cx.class, null);
        GridView cells = (GridView) grid.findViewById(R.id.gvPolicyCases);
        // The grid's adapter is set only after the server answers, so the assertions wait for it.
        waitFor(() -> cells.getAdapter() != null);
        assertEquals("康复服务", text(grid, R.id.tv_top_title));
        assertEquals("康复辅导", rowText(cells, 2, R.id.ItemText));

        clickRow(cells, 2);   // not a leaf: the next level
        Intent next = nextStarted(grid);
        assertEquals(PolicyListActivity_Cx.class.getName(), next.getComponent().getClassName());
        PolicyListActivity_Cx list = start(PolicyListActivity_Cx.class, next);
        ListView rows = (ListView) list.findViewById(R.id.lvApplay);
        waitFor(() -> rows.getAdapter() != null);
        // The list screen's request carries the pid of the cell it was opened for, not the draft's
        // category id of 8.
        assertEquals("51", server.lastRequest("/Supplier/qryCDPFCateclass").get("pid"));
        assertEquals(5, rows.getAdapter().getCount());   // four rows and a gap after the third

        clickRow(rows, 0);   // a leaf of type 1: the vendors of its service type
        next = nextStarted(list);
        assertEquals(HealthDirectorSetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("typeId", 0));
        // The leaf's type goes into the shared order draft as well as into the intent.
        assertEquals(101, app.orderInfo.getServiceTypeId());
    }
}
