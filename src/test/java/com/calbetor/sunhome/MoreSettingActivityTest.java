/*
 * Checks the more-settings screen with a signed-in user. The version label shows the app's
 * versionName. Tapping the update row ends in the toast saying no newer version exists. The
 * user-agreement row starts the agreement screen, which shows the user_protocol string.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MoreSettingActivityTest extends ProfileTestBase {

    @Test
    public void checksForAnUpdateAndShowsTheAgreement() {
        login();
        // as the profile's 更多设置 row starts it
        MoreSettingActivity settings = start(MoreSettingActivity.class, null);
        assertEquals("1.0", text(settings, R.id.txt_version_name)); // the manifest's versionName

        settings.findViewById(R.id.update_new_version).performClick();
        assertTrue(waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));

        UserProtocolActivity agreement = start(UserProtocolActivity.class, tap(settings, R.id.ll_user_protocol));
        assertEquals(agreement.getString(R.string.user_protocol), text(agreement, R.id.tv_user_protocol));
    }
}
