package com.calbetor.sunhome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

/** Helpers for the insurance screens' tests: the size of a list and pages of a pager. */
public abstract class InsuranceTestBase extends AppTestBase {

    protected static int count(ListView list) {
        // Returns zero while no adapter is set, so polling loops can call this before the data has
        // loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The fragment that a ViewPager with the given id shows as page index. */
    protected static Fragment page(FragmentActivity activity, int pagerId, int index) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<item id>". The result
        // is null until that page has been created.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + index);
    }
}
