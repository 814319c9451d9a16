/*
 * Rates finished order 30004: taps tags, checks the star count they produce, enters a comment and
 * submits. The server must then hold status 6, the score and the comment exactly as typed.
 */
package com.calbetor.sunhome.Activity.OutGoing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.calbetor.sunhome.R;

import org.junit.Test;

public class ZhuCanOrderPingFenActivityTest extends ZhuCanTestBase {

    /** The tags set the stars; the score and the comment mark the order rated. */
    @Test
    public void ratesAFinishedOrder() {
        login();
        ZhuCanOrderPingFenActivity a = open(ZhuCanOrderPingFenActivity.class, new Intent().putExtra("id", "30004"));
        a.findViewById(R.id.tv_01).performClick();
        a.findViewById(R.id.tv_02).performClick();
        a.findViewById(R.id.tv_05).performClick();
        // The second tap on tv_05 is part of the sequence whose result is fixed at 4.5 stars by
        // the next check.
        a.findViewById(R.id.tv_05).performClick();
        assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.ratingBar1)).getRating(), 0.01f);
        ((EditText) a.findViewById(R.id.ev_comments)).setText("很准时 & 耐心");
        a.findViewById(R.id.bt_action).performClick();

        assertTrue(waitFor(a::isFinishing));
        // Status 6 is what the order takes once rated.
        assertEquals("6", order("30004").get("order_satus"));
        assertEquals("4.5", order("30004").get("score"));
        // Checks that the comment, including its "&", reaches the server unchanged.
        assertEquals("很准时 & 耐心", order("30004").get("evaluate"));
    }
}
