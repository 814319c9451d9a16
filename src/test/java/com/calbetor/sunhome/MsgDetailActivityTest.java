package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class MsgDetailActivityTest extends AppTestBase {

    @Test
    public void showsTheMessageContent() {
        MsgDetailActivity activity = start(MsgDetailActivity.class, new Intent().putExtra("content", "明天停水"));
        assertEquals("明天停水", text(activity, R.id.tv_content));
        assertEquals("消息详情", text(activity, R.id.tv_top_title));
    }
}
