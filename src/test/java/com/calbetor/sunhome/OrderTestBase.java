package com.calbetor.sunhome;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbetor.sunhome.tabactivity.OrderListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import server.OrderRoutes;

/** Helpers for the order screens' tests: the order list's rows and the stand-in's orders. */
public abstract class OrderTestBase extends AppTestBase {

    /**
     * Every order screen keeps its rows in the ListView inside a PullToRefreshListView.
     */
    protected static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.order_list_view)).getRefreshableView();
    }

    /** The order list's row for an order, as the adapter binds it (with its click handlers), or null. */
    protected static View row(Activity activity, String orderId) {
        ListView list = list(activity);
        // Each row is built fresh with no recycled view, so this works before any layout, at one
        // inflate per row.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Matches with contains, since the row's text holds more than the bare id.
            if (text(row, R.id.order_id).contains(orderId)) {
                return row;
            }
        }
        return null;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Whether the order detail draws its chat icon grey (vendor offline); null until the IM has answered. */
    protected static Boolean chatIconGrey(Activity detail) {
        ColorFilter filter = ((ImageView) detail.findViewById(R.id.ivIm)).getColorFilter();
        // No filter yet means the IM has not answered.
        if (filter == null) {
            return null;
        }
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) filter).getColorMatrix(matrix);
        // An identity matrix has 1 at [0]; any other value, such as the roughly 0.213 a
        // saturation-0 matrix puts there, counts as grey.
        return matrix.getArray()[0] != 1f;
    }

    protected Map<String, Object> order(String id) {
        return server.area(OrderRoutes.class).order(id);
    }

    /** Opens the order list as booking and My affairs do, and waits for its first page. */
    protected OrderListActivity openOrderList(int rows) {
        login();
        OrderListActivity screen = start(OrderListActivity.class, null);
        // The wait's result is not checked; callers assert the count themselves.
        waitFor(() -> list(screen).getCount() == rows);
        return screen;
    }

    /** An upward drag at the end of the list, as the user pulls it to load more. */
    protected void pullUp(Activity activity) {
        PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.order_list_view);
        ListView list = view.getRefreshableView();
        // Selecting the last row puts the list at its end, where pulling up loads more.
        list.setSelection(list.getCount() - 1);
        // Let the scroll to the selection take effect before the touch events read positions.
        settle();
        long t = SystemClock.uptimeMillis();
        // Start 5 px above the bottom edge so the press lands inside the view.
        float from = view.getHeight() - 5;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, from, 0));
        // The first move covers 200 px and goes past the touch slop, so a drag begins.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, from - 200, 0));
        // The drag ends above the view's top, so the pull is longer than the view's height.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 20, -view.getHeight(), 0));
        // Release where the drag ended, which completes the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 20, -view.getHeight(), 0));
    }
}
