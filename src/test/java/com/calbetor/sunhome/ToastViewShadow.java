package com.calbetor.sunhome;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host part (Robolectric): for an app that targets SDK 29 or lower (this one targets 23),
 * Toast.makeText gives the toast the framework's text view (a LinearLayout holding the text), which
 * utils.ToastHelper tints. Robolectric's toast has no view; this shadow gives it the framework's.
 * Registered for every test in robolectric.properties.
 */
@Implements(Toast.class)
public class ToastViewShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // The base shadow still records the toast, so ShadowToast.getTextOfLatestToast keeps
        // working.
        Toast toast = ShadowToast.makeText(context, text, duration);
        // Without a view, ToastHelper would find nothing to tint.
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }
}
