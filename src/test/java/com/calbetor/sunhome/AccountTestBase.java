/*
 * Sets text in an EditText and clicks a view, both by id on an already started activity, so
 * account tests fill forms one line per step.
 */
package com.calbetor.sunhome;

import android.app.Activity;
import android.widget.EditText;

/** Helpers for the log-in and account screens' tests. */
public abstract class AccountTestBase extends AppTestBase {

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
