/*
 * Signs in, opens the more-settings screen and taps its log-out button. It then checks that the
 * screen finishes with result code 30, that the server records customer 1001 as signed out, and
 * that the locally stored customer id drops to 0.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

import com.calbetor.sunhome.utils.UserInfoUtil;

import server.AccountRoutes;

public class MoreSettingLogoutTest extends AccountTestBase {

    @Test
    public void logsOut() {
        login();
        MoreSettingActivity a = start(MoreSettingActivity.class, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_log_out).getVisibility());
        click(a, R.id.bt_log_out);

        assertTrue(waitFor(a::isFinishing));
        assertEquals(30, shadowOf(a).getResultCode());
        assertTrue(server.area(AccountRoutes.class).isSignedOut(1001));
        assertEquals(0, UserInfoUtil.getCurUserCustomerId(a));
    }
}
