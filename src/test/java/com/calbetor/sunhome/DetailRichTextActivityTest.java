/*
 * Exercises the training application on the rich-text detail screen, reached from the launcher's
 * 技能培训 cell and a row of its item list. A tap on the apply button asks /MyService/queryMyApplyInfo
 * about earlier applies and submits only when no rule refuses. Each test reads the outcome from
 * the latest alert dialog, the latest toast, or the applies the server holds for user 1001.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.calbetor.sunhome.utils.UserInfoUtil;

import server.AccountRoutes;

import java.util.Map;

public class DetailRichTextActivityTest extends ContentTestBase {

    /** A 技能培训 item opened as the user does: the launcher's cell, then the item's row in its list. */
    private DetailRichTextActivity openTraining(int row) throws Exception {
        login();
        ItemListActivity_Cx items = start(ItemListActivity_Cx.class, tapHomeCell("技能培训"));
        ListView list = (ListView) items.findViewById(R.id.id_lv);
        // The click must wait until the adapter is set, or it would find no row to press.
        assertTrue(waitFor(() -> list.getAdapter() != null));
        clickRow(list, row);
        return start(DetailRichTextActivity.class, started(items));
    }

    /**
     * Returns null both when no alert dialog has been shown and when the latest one has no
     * message. Callers polling with waitFor can then compare with equals and need no null check.
     */
    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        CharSequence message = dialog == null ? null : shadowOf(dialog).getMessage();
        return message == null ? null : message.toString();
    }

    @Test
    public void trainingApplicationPassesItsChecksAndIsStored() throws Exception {
        DetailRichTextActivity detail = openTraining(1);   // 电脑操作培训班, id 119
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_map).getVisibility());
        // The phone field is prefilled from the logged-in user's record. The stored apply must
        // carry that same number as contact_phone.
        assertEquals("13800138000", ((EditText) detail.findViewById(R.id.etPhone)).getText().toString());

        detail.findViewById(R.id.btnApply).performClick();
        assertTrue(waitFor(() -> "申请提交成功，工作人员会尽快与您联系".equals(dialogMessage())));
        // The eligibility query carries cata_type 7, the same second argument appliesOf reads
        // below.
        assertEquals("7", server.lastRequest("/MyService/queryMyApplyInfo").get("cata_type"));
        Map<String, Object> stored = content().appliesOf(1001, 7).get(0);
        assertEquals("119", stored.get("content_id"));
        assertEquals("13800138000", stored.get("contact_phone"));
    }

    @Test
    public void trainingAlreadyAppliedForIsRefused() throws Exception {
        DetailRichTextActivity detail = openTraining(0);   // 盲人按摩培训班, id 75, applied for already
        detail.findViewById(R.id.btnApply).performClick();
        assertTrue(waitFor(() -> "已申请该项目，不能重复申请！".equals(toast())));
        assertNotNull(server.lastRequest("/MyService/queryMyApplyInfo"));
        assertNull(server.lastRequest("/MyService/submitJobApply"));
        assertEquals(1, content().appliesOf(1001, 7).size());
    }

    /** The eligibility check sends the session token as the apply does, reserved characters included. */
    @Test
    public void aTokenWithReservedCharactersStillApplies() throws Exception {
        DetailRichTextActivity detail = openTraining(1);
        // The token changes both on the server's user and in the app's saved session. A refusal
        // here could then only come from how the characters +, / and = travel in the request.
        server.area(AccountRoutes.class).user(1001).addProperty("authMark", "AM+10/01==");
        UserInfoUtil.saveCurUserAuthMark(detail, "AM+10/01==");
        detail.findViewById(R.id.btnApply).performClick();
        assertTrue(waitFor(() -> "申请提交成功，工作人员会尽快与您联系".equals(dialogMessage())));
    }

    /** Without a card number on record the age is unknown: the age rule refuses, and nothing is sent. */
    @Test
    public void trainingWithoutACardNumberIsRefusedByTheAgeRule() throws Exception {
        DetailRichTextActivity detail = openTraining(1);
        // Saved after the screen opened, so the tap reads the empty value and not the logged-in
        // user's card number.
        UserInfoUtil.saveCurUserCardId(detail, "");
        detail.findViewById(R.id.btnApply).performClick();
        assertTrue(waitFor(() -> "只有16周岁至59周岁才能申请培训".equals(toast())));
        assertNull(server.lastRequest("/MyService/submitJobApply"));
    }
}
