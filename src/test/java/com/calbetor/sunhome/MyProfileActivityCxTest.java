/*
 * Opens the profile screen from the home grid's personal-info cell. It checks the signed-in name,
 * the credit totals the score screen shows against the server's figures for customer 1001, and
 * which activity each profile row starts. It then logs out on the screen itself and checks the
 * cleared name, the stored customer id and the hidden log-out row.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import com.calbetor.sunhome.utils.UserInfoUtil;

import server.MallRoutes;

public class MyProfileActivityCxTest extends ProfileTestBase {

    @Test
    public void showsTheUserOpensItsScreensAndLogsOut() throws Exception {
        login();
        MyProfileActivityCx profile = start(MyProfileActivityCx.class, tapHomeCell("个人信息"));
        assertEquals("张明", text(profile, R.id.login_txt));

        MyScore score = start(MyScore.class, tap(profile, R.id.ll_score));
        MallRoutes mall = server.area(MallRoutes.class);
        assertEquals(String.valueOf(mall.creditsOf(1001)), text(score, R.id.txt_nowScore));
        assertEquals(String.valueOf(mall.usedCreditsOf(1001)), text(score, R.id.txt_usedScore));
        assertEquals(MyProfileActivity.class.getName(), name(tap(profile, R.id.ll_login)));
        assertEquals(CustomerAddressActivity.class.getName(), name(tap(profile, R.id.ll_service_address)));
        assertEquals(MyCouponActivity.class.getName(), name(tap(profile, R.id.ll_mycoupon)));
        assertEquals(MoreRequestActivity.class.getName(), name(tap(profile, R.id.ll_feedback)));
        assertEquals(MoreSettingActivity.class.getName(), name(tap(profile, R.id.layout_more_setting)));

        profile.findViewById(R.id.layout_log_out).performClick();
        assertEquals("立即登陆", text(profile, R.id.login_txt));
        assertEquals(0, UserInfoUtil.getCurUserCustomerId(profile));
        assertEquals(View.GONE, profile.findViewById(R.id.layout_log_out).getVisibility());

        // logged in again from this screen, the log-out row is back
        login();
        // After signing in again, delivers result code 101 for the log-in row's Intent; this
        // result is what makes the screen show its log-out row again.
        shadowOf(profile).receiveResult(tap(profile, R.id.ll_login), 101, new Intent());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layout_log_out).getVisibility());
    }

    /**
     * Class name of the component an Intent targets; each row tapped here starts an explicit
     * Intent.
     */
    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }
}
