package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class DetailRichTextActivityTest extends ContentTestBase {

    /** Opened as the catalogue's item list opens a training item (cataType 7, the item's id as nodeId). */
    private DetailRichTextActivity openTraining(int nodeId) {
        login();
        app().orderInfo.setCataType(7);
        app().orderInfo.setNodeId(nodeId);
        Intent fromItemList = new Intent().putExtra("id", nodeId).putExtra("title", "盲人按摩培训班")
                .putExtra("detail", "<p>为期三个月的盲人按摩技能培训。</p>")
                .putExtra("outurl", "http://203.0.113.10/daohang.html?destination=黄浦区残联服务大厅")
                .putExtra("imgUrl", "/article/119.png").putExtra("isType", "0");
        return start(DetailRichTextActivity.class, fromItemList);
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        CharSequence message = dialog == null ? null : shadowOf(dialog).getMessage();
        return message == null ? null : message.toString();
    }

    @Test
    public void trainingApplicationPassesItsChecksAndIsStored() {
        DetailRichTextActivity detail = openTraining(119);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_map).getVisibility());
        assertEquals("13800138000", ((EditText) detail.findViewById(R.id.etPhone)).getText().toString());

        detail.findViewById(R.id.btnApply).performClick();
        assertTrue(waitFor(() -> "申请提交成功，工作人员会尽快与您联系".equals(dialogMessage())));
        assertEquals("7", server.lastRequest("/MyService/queryMyApplyInfo").get("cata_type"));
        Map<String, Object> stored = content().appliesOf(1001, 7).get(0);
        assertEquals("119", stored.get("content_id"));
        assertEquals("13800138000", stored.get("contact_phone"));
    }

    @Test
    public void trainingAlreadyAppliedForIsRefused() {
        DetailRichTextActivity detail = openTraining(75);
        detail.findViewById(R.id.btnApply).performClick();
        assertTrue(waitFor(() -> "已申请该项目，不能重复申请！".equals(toast())));
        assertNotNull(server.lastRequest("/MyService/queryMyApplyInfo"));
        assertNull(server.lastRequest("/MyService/submitJobApply"));
        assertEquals(1, content().appliesOf(1001, 7).size());
    }
}
