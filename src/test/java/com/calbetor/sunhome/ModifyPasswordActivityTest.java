/*
 * Changes the password the way the profile screen does, with flag "2" and the old password. It
 * checks the result code, the id number sent in the request and the new password stored on the
 * server.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import server.AccountRoutes;

public class ModifyPasswordActivityTest extends AccountTestBase {

    @Test
    public void changesThePasswordWithTheOldOne() {
        login();
        // as the profile screen starts it
        ModifyPasswordActivity m = start(ModifyPasswordActivity.class,
                new Intent().putExtra("flag", "2").putExtra("regCode", ""));
        type(m, R.id.et_old_password, "123456");
        type(m, R.id.et_new_password, "new2468");
        type(m, R.id.et_new_password_repeat, "new2468");
        click(m, R.id.tv_manage_address);

        assertTrue(waitFor(m::isFinishing));
        assertEquals(100, shadowOf(m).getResultCode());
        // The request must carry the logged-in user's id number, because no id number is typed on
        // this screen.
        assertEquals("310101198505052316", server.lastRequest("changePasswordByIdNumberAndOldPassword").get("idNumber"));
        // The server must hold the new password for user 1001.
        assertEquals("new2468", server.area(AccountRoutes.class).user(1001).get("password").getAsString());
    }
}
