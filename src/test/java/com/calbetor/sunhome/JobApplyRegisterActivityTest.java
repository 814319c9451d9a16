/*
 * Covers job registration. openRegister logs in, starts the form and waits until the phone field
 * is filled and both the profile request and the choice-list request have been sent, then calls
 * settle(). The first test checks the prefilled profile fields, picks a salary and a work state
 * from their choice dialogs and confirms what the server stored. The second edits the customer's
 * disability in the profile data before opening, and expects the form to refuse submission without
 * contacting the server.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import server.ProfileRoutes;

public class JobApplyRegisterActivityTest extends ContentTestBase {

    /** The catalogue's job registration (cataType 6), once the profile and salary choices have come. */
    private JobApplyRegisterActivity openRegister() {
        login();
        JobApplyRegisterActivity register = start(JobApplyRegisterActivity.class, null);
        // All three conditions must hold, because the form draws on both responses: the profile
        // fills the fields and the base data feeds the choice dialogs.
        assertTrue(waitFor(() -> "13800138000".equals(((EditText) register.findViewById(R.id.etPhone)).getText().toString())
                && server.lastRequest("/MyService/qryCustomerInfoDisabledById") != null
                && server.lastRequest("/MyService/queryBaseDate") != null));
        settle();
        return register;
    }

    @Test
    public void registersWithTheProfileAndTheChosenSalaryAndWorkState() {
        JobApplyRegisterActivity register = openRegister();
        assertEquals("张明", text(register, R.id.etReportorName));
        assertEquals("310101198505052316", text(register, R.id.etIdentifyNo));

        register.findViewById(R.id.ll_ExpectSalary).performClick();
        // The salary dialog must offer exactly these five choices in this order, because the
        // choice is made by index.
        ShadowAlertDialog salaries = shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new String[]{"2000元以下", "2000-3000元", "3000-4000元", "4000-5000元", "5000元以上"},
                salaries.getItems());
        // Index 2 selects "3000-4000元", which is the text asserted as expect_salary below.
        salaries.clickOnItem(2);
        register.findViewById(R.id.ll_WorkStatus).performClick();
        // Index 0 of the work-state dialog is stored as work_status "1", as asserted below.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) register.findViewById(R.id.etZiWoMiaoShu)).setText("会电脑打字");
        register.findViewById(R.id.btnSubmit).performClick();

        assertTrue(waitFor(register::isFinishing));
        assertEquals("求职登记成功", toast());
        Map<String, Object> stored = content().appliesOf(1001, 6).get(0);
        assertEquals("3000-4000元", stored.get("expect_salary"));
        assertEquals("1", stored.get("work_status"));
        assertEquals("会电脑打字", stored.get("describle"));
        assertEquals("13800138000", stored.get("contact_phone"));
    }

    /** A first-level mental disability is not offered a post: the registration is refused on the device. */
    @Test
    public void severeMentalDisabilityIsRefused() {
        // The profile data is changed before openRegister, so the profile request already returns
        // the mental, first-level disability.
        JsonObject disabled = server.area(ProfileRoutes.class).profiles.get(1001).getAsJsonObject("disabled");
        disabled.addProperty("disclass", "精神");
        disabled.addProperty("dislevel", "一级");
        JobApplyRegisterActivity register = openRegister();
        register.findViewById(R.id.btnSubmit).performClick();
        // The refusal is a dialog titled "无效申请", and no submitJobApply request ever reaches the
        // server.
        assertEquals("无效申请", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(server.lastRequest("/MyService/submitJobApply"));
    }
}
