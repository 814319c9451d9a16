package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.calbetor.sunhome.utils.UserInfoUtil;

import server.AccountRoutes;

/**
 * Logs in with an id number and password. It checks the finished result code, the user id, auth
 * mark and phone stored on the device, and the "z.z.login" broadcast. A wrong password must
 * instead show the server's error text and leave the screen open with no user stored.
 */
public class LoginWithPasswordActivityTest extends AccountTestBase {

    @Test
    public void logsInWithIdCardAndPassword() {
        LoginWithPasswordActivity a = start(LoginWithPasswordActivity.class, null);
        type(a, R.id.et_user, "310101198505052316");
        type(a, R.id.et_password, "123456");
        click(a, R.id.bt_login_with_password);

        assertTrue(waitFor(a::isFinishing));
        assertEquals(101, shadowOf(a).getResultCode());
        assertEquals(1001, UserInfoUtil.getCurUserCustomerId(a));
        // The stored auth mark must equal the one the server holds for user 1001.
        assertEquals(server.area(AccountRoutes.class).user(1001).get("authMark").getAsString(),
                UserInfoUtil.getCurUserAuthMark(a));
        assertEquals("13800138000", UserInfoUtil.getCurUserMobliePhone(a));
        // Every broadcast sent through the application is scanned, and any one with the
        // "z.z.login" action satisfies the check.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "z.z.login".equals(i.getAction())));
    }

    @Test
    public void wrongPasswordShowsTheServersDesc() {
        LoginWithPasswordActivity a = start(LoginWithPasswordActivity.class, null);
        type(a, R.id.et_user, "310101198505052316");
        type(a, R.id.et_password, "654321");
        click(a, R.id.bt_login_with_password);

        // The wait needs both the request and a toast, so the toast is read only after the server
        // has been asked.
        assertTrue(waitFor(() -> server.lastRequest("custRegistByIdNumberAndPassword") != null
                && ShadowToast.getTextOfLatestToast() != null));
        assertEquals("身份证号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A customer id of 0 means that no user was stored.
        assertEquals(0, UserInfoUtil.getCurUserCustomerId(a));
    }
}
