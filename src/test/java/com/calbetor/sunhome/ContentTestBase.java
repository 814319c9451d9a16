package com.calbetor.sunhome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calbetor.SunHomeApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ContentRoutes;

/** Helpers for the tests of the content pages, jobs and My affairs (whose screens tint their toasts). */
public abstract class ContentTestBase extends AppTestBase {

    protected ContentRoutes content() {
        return server.area(ContentRoutes.class);
    }

    protected static SunHomeApplication app() {
        return (SunHomeApplication) RuntimeEnvironment.getApplication();
    }

    /** Taps row position of a list or grid as the user does. */
    protected static void tap(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Waits until the activity starts another one, which it answers with. */
    protected Intent started(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
