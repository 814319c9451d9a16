/*
 * Sends broadcasts to a live launcher or a destroyed one and checks their effects. A kick-off
 * action shows an alert titled 异地登陆 that carries the intent's kickoffText. A z.z.login action sets
 * the IM client user to the logged-in id 1001. After destroy, the kick-off shows no such alert.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.yuntongxun.ecdemo.common.CCPAppManager;

/** The launcher, started with nobody logged in, still hears the IM's kick-off and a log-in, and stops hearing at its end. */
public class HomeKickOffTest extends AccountTestBase {

    @Test
    public void kickOffAsksToLogInAgain() {
        HomeActivity_Cx home = start(HomeActivity_Cx.class, null);
        home.sendBroadcast(new Intent("com.yuntongxun.Intent_ACTION_KICK_OFF")
                .putExtra("kickoffText", "您的账号在其他设备登录"));

        // The dialog appears some time after the broadcast, hence waitFor. The title is compared
        // with contentEquals because the shadow returns a CharSequence.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "异地登陆".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账号在其他设备登录", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aLogInSetsUpTheImAsTheNewUser() {
        HomeActivity_Cx home = start(HomeActivity_Cx.class, null);
        login();
        // The launcher was started before login(), so it has to learn of the new user from this
        // broadcast.
        home.sendBroadcast(new Intent("z.z.login"));
        assertTrue(waitFor(() -> CCPAppManager.getClientUser() != null
                && "1001".equals(CCPAppManager.getClientUser().getUserId())));
    }

    @Test
    public void aClosedLauncherNoLongerHearsTheKickOff() {
        ActivityController<HomeActivity_Cx> home = Robolectric.buildActivity(HomeActivity_Cx.class).setup();
        home.pause().stop().destroy();
        home.get().sendBroadcast(new Intent("com.yuntongxun.Intent_ACTION_KICK_OFF")
                .putExtra("kickoffText", "您的账号在其他设备登录"));
        settle();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // An older dialog may still be the latest one, so the check fails only if the latest one
        // carries the kick-off title.
        assertFalse(latest != null && "异地登陆".equals(String.valueOf(shadowOf(latest).getTitle())));
    }
}
