package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher, started with nobody logged in, still hears the IM's kick-off. */
public class HomeKickOffTest extends AccountTestBase {

    @Test
    public void kickOffAsksToLogInAgain() {
        // Started with no intent and nobody logged in, so the kick-off receiver must be registered
        // even without a user.
        HomeActivity_Cx home = start(HomeActivity_Cx.class, null);
        home.sendBroadcast(new Intent("com.yuntongxun.Intent_ACTION_KICK_OFF")
                .putExtra("kickoffText", "您的账号在其他设备登录"));

        // Wait for a dialog with this title, so that a dialog left over from an earlier step
        // cannot satisfy the wait.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "异地登陆".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账号在其他设备登录", shadowOf(dialog).getMessage().toString());
    }
}
