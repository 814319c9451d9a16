package com.calbetor.sunhome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

/** Helpers for the profile, settings, update and feedback screens' tests. */
public abstract class ProfileTestBase extends AppTestBase {

    /** Starts the app from its launcher and taps the home grid's cell with this name. */
    protected Intent tapHomeCell(String name) throws Exception {
        Activity home = StartApp.launch();
        GridView grid = (GridView) home.findViewById(R.id.gvCases);
        assertTrue(waitFor(() -> grid.getAdapter() != null));
        int position = StartApp.gridNames(grid).indexOf(name);
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
        return nextStarted(home);
    }

    /** Taps the view and returns the screen it starts, once started (the tap may ask the server first). */
    protected Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return nextStarted(activity);
    }
}
