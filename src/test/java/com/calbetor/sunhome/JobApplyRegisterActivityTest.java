package com.calbetor.sunhome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class JobApplyRegisterActivityTest extends ContentTestBase {

    /** The catalogue's job registration (cataType 6): salary choices from the server, then the registration. */
    @Test
    public void registersWithTheChosenSalaryAndWorkState() {
        login();
        JobApplyRegisterActivity register = start(JobApplyRegisterActivity.class, null);
        assertTrue(waitFor(() -> server.lastRequest("/MyService/queryBaseDate") != null));
        settle();

        register.findViewById(R.id.ll_ExpectSalary).performClick();
        ShadowAlertDialog salaries = shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new String[]{"2000元以下", "2000-3000元", "3000-4000元", "4000-5000元", "5000元以上"},
                salaries.getItems());
        salaries.clickOnItem(2);
        register.findViewById(R.id.ll_WorkStatus).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) register.findViewById(R.id.etPhone)).setText("13900001111");
        ((EditText) register.findViewById(R.id.etZiWoMiaoShu)).setText("会电脑打字");
        register.findViewById(R.id.btnSubmit).performClick();

        assertTrue(waitFor(register::isFinishing));
        assertEquals("求职登记成功", toast());
        Map<String, Object> stored = content().appliesOf(1001, 6).get(0);
        assertEquals("3000-4000元", stored.get("expect_salary"));
        assertEquals("1", stored.get("work_status"));
        assertEquals("会电脑打字", stored.get("describle"));
        assertEquals("13900001111", stored.get("contact_phone"));
    }
}
