/*
 * Checks that each of the insurance menu's two entries starts its own screen: report-a-claim
 * starts BaoxianBaoanActivity and the claims query starts LipeiChaxunActivity.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BaoxianServiceActivityTest extends InsuranceTestBase {

    @Test
    public void opensReportAClaimAndTheClaimsList() {
        login();
        BaoxianServiceActivity_Cx activity = start(BaoxianServiceActivity_Cx.class, null);
        activity.findViewById(R.id.ll_baoxian_baoan).performClick();
        // nextStarted takes the intent off the queue, so the second check sees only the launch
        // from the second tap.
        assertEquals(BaoxianBaoanActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.ll_lipei_chaxun).performClick();
        assertEquals(LipeiChaxunActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
