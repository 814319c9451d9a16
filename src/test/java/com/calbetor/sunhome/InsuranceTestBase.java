package com.calbetor.sunhome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** Helpers for the insurance screens' tests: rows of a list and pages of a pager. */
public abstract class InsuranceTestBase extends AppTestBase {

    /** The row view that the list shows at position. */
    protected static View row(ListView list, int position) {
        View v = list.getChildAt(position - list.getFirstVisiblePosition());
        return v != null ? v : list.getAdapter().getView(position, null, list);
    }

    protected static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    protected static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The fragment that a ViewPager with the given id shows as page index. */
    protected static Fragment page(FragmentActivity activity, int pagerId, int index) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + index);
    }
}
