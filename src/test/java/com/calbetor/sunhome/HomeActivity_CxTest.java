package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeActivity_CxTest extends AppTestBase {

    @Test
    public void tappingPersonalInfoOpensTheProfile() throws Exception {
        HomeActivity_Cx home = (HomeActivity_Cx) StartApp.launch();
        GridView grid = (GridView) home.findViewById(R.id.gvCases);
        waitFor(() -> grid.getAdapter() != null);
        int position = StartApp.gridNames(grid).indexOf("个人信息");
        View cell = grid.getAdapter().getView(position, null, grid);

        grid.performItemClick(cell, position, position);

        Intent next = nextStarted(home);
        assertEquals(MyProfileActivityCx.class.getName(), next.getComponent().getClassName());
        assertEquals(189, ((com.calbetor.SunHomeApplication) home.getApplication()).orderInfo.getServiceTypeId());
    }

    @Test
    public void backAsksToExit() throws Exception {
        HomeActivity_Cx home = (HomeActivity_Cx) StartApp.launch();

        home.onBackPressed();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您确定要退出吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
    }
}
