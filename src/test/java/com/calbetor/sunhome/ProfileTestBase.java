package com.calbetor.sunhome;

import android.app.Activity;
import android.content.Intent;

/** Helpers for the profile, settings, update and feedback screens' tests. */
public abstract class ProfileTestBase extends AppTestBase {

    /** Taps the view and returns the screen it starts, once started (the tap may ask the server first). */
    protected Intent tap(Activity activity, int id) {
        // A view id missing from the activity's layout fails here with a NullPointerException, not
        // a failed assertion.
        activity.findViewById(id).performClick();
        return started(activity);
    }
}
