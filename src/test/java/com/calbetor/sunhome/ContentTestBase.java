package com.calbetor.sunhome;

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
        // The cast holds because Robolectric creates the application class the manifest names.
        return (SunHomeApplication) RuntimeEnvironment.getApplication();
    }

    protected static String toast() {
        // Null when no toast has been shown during the test.
        return ShadowToast.getTextOfLatestToast();
    }
}
