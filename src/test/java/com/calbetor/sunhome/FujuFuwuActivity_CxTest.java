package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

public class FujuFuwuActivity_CxTest extends AppTestBase {

    /** Of the four categories only 辅具适配 has items: the screen stays open and lists them. */
    @Test
    public void emptyCategoriesLeaveTheOthersOnShow() {
        login();
        FujuFuwuActivity_Cx screen = start(FujuFuwuActivity_Cx.class, null);
        ListView adapt = screen.findViewById(R.id.lvApplay_2);
        assertTrue(waitFor(() -> adapt.getAdapter() != null));
        settle();
        assertEquals(1, adapt.getAdapter().getCount());
        assertFalse(screen.isFinishing());
    }
}
