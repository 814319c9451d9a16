package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import com.calbetor.sunhome.utils.UserInfoUtil;

import server.MallRoutes;

public class MyProfileActivityCxTest extends ProfileTestBase {

    @Test
    public void showsTheUserOpensItsScreensAndLogsOut() throws Exception {
        login();
        System.err.println("T " + System.currentTimeMillis() + " login();");
        MyProfileActivityCx profile = start(MyProfileActivityCx.class, tapHomeCell("个人信息"));
        System.err.println("T " + System.currentTimeMillis() + " MyProfileActivityCx profile = start(MyPr");
        assertEquals("张明", text(profile, R.id.login_txt));
        System.err.println("T " + System.currentTimeMillis() + " assertEquals('张明', text(profile, R.id.lo");

        MyScore score = start(MyScore.class, tap(profile, R.id.ll_score));
        System.err.println("T " + System.currentTimeMillis() + " MyScore score = start(MyScore.class, tap");
        MallRoutes mall = server.area(MallRoutes.class);
        System.err.println("T " + System.currentTimeMillis() + " MallRoutes mall = server.area(MallRoutes");
        assertEquals(String.valueOf(mall.creditsOf(1001)), text(score, R.id.txt_nowScore));
        System.err.println("T " + System.currentTimeMillis() + " assertEquals(String.valueOf(mall.credits");
        assertEquals(String.valueOf(mall.usedCreditsOf(1001)), text(score, R.id.txt_usedScore));
        System.err.println("T " + System.currentTimeMillis() + " assertEquals(String.valueOf(mall.usedCre");
        assertEquals(MyProfileActivity.class.getName(), name(tap(profile, R.id.ll_login)));
        System.err.println("T " + System.currentTimeMillis() + " assertEquals(MyProfileActivity.class.get");
        assertEquals(CustomerAddressActivity.class.getName(), name(tap(profile, R.id.ll_service_address)));
        System.err.println("T " + System.currentTimeMillis() + " assertEquals(CustomerAddressActivity.cla");
        assertEquals(MyCouponActivity.class.getName(), name(tap(profile, R.id.ll_mycoupon)));
        System.err.println("T " + System.currentTimeMillis() + " assertEquals(MyCouponActivity.class.getN");
        assertEquals(MoreRequestActivity.class.getName(), name(tap(profile, R.id.ll_feedback)));
        System.err.println("T " + System.currentTimeMillis() + " assertEquals(MoreRequestActivity.class.g");
        assertEquals(MoreSettingActivity.class.getName(), name(tap(profile, R.id.layout_more_setting)));
        System.err.println("T " + System.currentTimeMillis() + " assertEquals(MoreSettingActivity.class.g");

        profile.findViewById(R.id.layout_log_out).performClick();
        System.err.println("T " + System.currentTimeMillis() + " profile.findViewById(R.id.layout_log_out");
        assertEquals("立即登陆", text(profile, R.id.login_txt));
        System.err.println("T " + System.currentTimeMillis() + " assertEquals('立即登陆', text(profile, R.id.");
        assertEquals(0, UserInfoUtil.getCurUserCustomerId(profile));
        System.err.println("T " + System.currentTimeMillis() + " assertEquals(0, UserInfoUtil.getCurUserC");
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }
}
