package com.calbetor.sunhome;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host part (Robolectric): Android's Activity.showDialog(id, args) builds the dialog through
 * onCreateDialog(id, args) (whose default calls onCreateDialog(id)); Robolectric's shadow calls only
 * onCreateDialog(id), which skips a screen that overrides the two-argument form (MyProfileActivity).
 * This shadow calls the two-argument form as the framework does.
 */
@Implements(Activity.class)
public class ShowDialogShadow extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        Dialog dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog",
                ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
        if (dialog == null) {
            return false;
        }
        dialog.show();
        return true;
    }
}
