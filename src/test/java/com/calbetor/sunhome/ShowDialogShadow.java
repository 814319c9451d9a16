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
 * This shadow calls the two-argument form as the framework does, then onPrepareDialog and show.
 * It is named in src/test/resources/robolectric.properties for every test: Robolectric keeps an
 * object's shadow class per sandbox, so a per-test @Config shadow of Activity would not take once
 * another test in the same sandbox has made an activity.
 */
@Implements(Activity.class)
public class ShowDialogShadow extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        // Called by reflection because onCreateDialog is protected; a subclass's override of the
        // two-argument form is still reached through normal dispatch.
        Dialog dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog",
                ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
        // When no dialog is built, nothing is shown and false is returned, as the framework does.
        if (dialog == null) {
            return false;
        }
        // onPrepareDialog must run after creation and before show, so a screen can refresh the
        // dialog's contents each time it appears.
        ReflectionHelpers.callInstanceMethod(activity, "onPrepareDialog", ClassParameter.from(int.class, id),
                ClassParameter.from(Dialog.class, dialog), ClassParameter.from(Bundle.class, args));
        dialog.show();
        return true;
    }
}
