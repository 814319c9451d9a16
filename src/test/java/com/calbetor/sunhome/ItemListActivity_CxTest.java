/*
 * Checks that the category item list opens each entry according to its type. chooseCategory
 * selects a type-2 leaf and the screen loads its items. Clicking rows 0, 1 and 4 then starts a
 * rich-text detail, a picture view and a browser view, in that order. nextStarted is read right
 * after each click, so each assertion sees the intent of that click.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

public class ItemListActivity_CxTest extends ServiceTestBase {

    @Test
    public void opensEachItemByItsType() {
        chooseCategory(50, "康复知识", 2);   // a leaf of type 2 in the catalogue
        ItemListActivity_Cx screen = start(ItemListActivity_Cx.class, null);
        ListView list = (ListView) screen.findViewById(R.id.id_lv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getCount());   // five items, a gap after the third
        // Because of the gap row at position 3, the fifth item is clicked at position 4 below.
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.id_empty_line).getVisibility());

        clickRow(list, 0);   // text and pictures
        Intent next = nextStarted(screen);
        assertEquals(DetailRichTextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("颈椎康复操", next.getStringExtra("title"));
        // Only the image source inside the detail HTML is checked, by containment, so other markup
        // may change without failing the test.
        assertEquals(true, next.getStringExtra("detail").contains("src=\"http://203.0.113.10/Uploads/kangfu/jingzhui.png\""));

        clickRow(list, 1);   // a picture
        assertEquals("http://203.0.113.10/Uploads/kangfu/qixie_h.png", nextStarted(screen).getStringExtra("picUrl"));

        clickRow(list, 4);   // an outside link
        next = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://kangfu.example/", next.getDataString());
    }
}
