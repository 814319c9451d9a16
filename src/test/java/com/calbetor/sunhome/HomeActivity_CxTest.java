/*
 * Tests two home screen behaviours. The 个人信息 grid cell opens the profile and sets orderInfo's
 * service type id to 189. The back key asks for confirmation instead of leaving, and dismissing
 * that dialog with its negative button must keep the home screen open.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeActivity_CxTest extends AppTestBase {

    @Test
    public void tappingPersonalInfoOpensTheProfile() throws Exception {
        Intent next = tapHomeCell("个人信息");

        assertEquals(MyProfileActivityCx.class.getName(), next.getComponent().getClassName());
        assertEquals(189, ((com.calbetor.SunHomeApplication) RuntimeEnvironment.getApplication()).orderInfo.getServiceTypeId());
    }

    @Test
    public void backAsksToExit() throws Exception {
        HomeActivity_Cx home = (HomeActivity_Cx) StartApp.launch();

        home.onBackPressed();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您确定要退出吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A button click dismisses the dialog through a message on the main looper, so the looper
        // is idled before the dialog's state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
    }
}
