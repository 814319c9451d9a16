package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import com.calbetor.sunhome.utils.UserInfoUtil;

import server.AccountRoutes;

/**
 * One activity serves three flows, chosen by the intent action: login, forgotten password and
 * phone change. enterCode types the target, asks for a code, waits until AccountRoutes holds a
 * code for that target and types it in. The tests then check the result code and the user data
 * stored on the device or on the server.
 */
public class LoginWithIdentifyActivityTest extends AccountTestBase {

    /** Types the id card or phone, asks for a code and types the code the stand-in sent to it. */
    private void enterCode(Activity a, String target) {
        type(a, R.id.et_phone, target);
        click(a, R.id.bt_identify);
        AccountRoutes accounts = server.area(AccountRoutes.class);
        // The code is issued asynchronously, so this waits until lastCode returns one for exactly
        // this target.
        assertTrue(waitFor(() -> accounts.lastCode(target) != null));
        type(a, R.id.et_identify, accounts.lastCode(target));
    }

    @Test
    public void logsInWithAnSmsCode() {
        // refreshMsg is cleared first, so the final assertion proves that this login set it.
        HomeActivity_Cx.refreshMsg = false;
        LoginWithIdentifyActivity a = start(LoginWithIdentifyActivity.class,
                new Intent("com.calbetor.sunhome.LoginWithIdentifyActivity"));
        enterCode(a, "310101198505052316");
        // The code button stops being clickable once a code has been requested.
        assertTrue(waitFor(() -> !a.findViewById(R.id.bt_identify).isClickable()));   // the 60 s countdown
        click(a, R.id.tv_manage_address);

        assertTrue(waitFor(a::isFinishing));
        // Login finishes with result code 101. The password change below finishes with 100, and
        // the phone change with RESULT_OK.
        assertEquals(101, shadowOf(a).getResultCode());
        assertEquals(1001, UserInfoUtil.getCurUserCustomerId(a));
        assertEquals("310101198505052316", UserInfoUtil.getCurUserCardId(a));
        assertEquals("13800138000", UserInfoUtil.getCurUserMobliePhone(a));
        assertTrue(HomeActivity_Cx.refreshMsg);   // the launcher reads the new user on its return
    }

    @Test
    public void forgottenPasswordIsResetWithACodeSentToThePhone() {
        LoginWithIdentifyActivity a = start(LoginWithIdentifyActivity.class,
                new Intent("com.calbetor.sunhome.forgetpassword"));
        enterCode(a, "13800138000");
        click(a, R.id.tv_manage_address);

        Intent next = nextStarted(a);
        // Flag "3" marks the password reset after a code. ModifyPasswordActivityTest opens the
        // same screen with flag "2" and the old password instead.
        assertEquals("3", next.getStringExtra("flag"));
        ModifyPasswordActivity m = start(ModifyPasswordActivity.class, next);
        type(m, R.id.et_new_password, "abc789");
        type(m, R.id.et_new_password_repeat, "abc789");
        click(m, R.id.tv_manage_address);

        assertTrue(waitFor(m::isFinishing));
        assertEquals(100, shadowOf(m).getResultCode());
        // The new password must be stored for user 1001 on the server.
        assertEquals("abc789", server.area(AccountRoutes.class).user(1001).get("password").getAsString());
    }

    @Test
    public void changesThePhoneNumber() {
        login();
        LoginWithIdentifyActivity a = start(LoginWithIdentifyActivity.class,
                new Intent("com.calbetor.sunhome.modifyphone"));
        enterCode(a, "13900139000");
        click(a, R.id.tv_manage_address);

        assertTrue(waitFor(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The new number must be stored both on the server and in the device's user data.
        assertEquals("13900139000", server.area(AccountRoutes.class).user(1001).get("mobilePhone1").getAsString());
        assertEquals("13900139000", UserInfoUtil.getCurUserMobliePhone(a));
        // The change request must carry a non-empty regCode.
        assertFalse(server.lastRequest("changePhoneNumberAfterLogin").get("regCode").isEmpty());
    }
}
