/*
 * Checks the vendor reviews screen and the picture preview it leads to. The list must hold three
 * reviews, with the vendor score taken from the order draft. Tapping a review's picture must open
 * the preview at location "1", whose pager holds two pictures, starts on the second and finally
 * shows the picture from the server.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class VendorYelpsActivityTest extends ServiceTestBase {

    @Test
    public void listsTheReviewsAndEnlargesTheirPictures() {
        chooseVendor();
        // The supId "4901" matches the vendor service list id that chooseVendor stores.
        VendorYelpsActivity screen = start(VendorYelpsActivity.class, new Intent().putExtra("supId", "4901"));
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // "4.6" is the goodbad score that chooseVendor put into the order draft.
        assertEquals("4.6", text(screen, R.id.textview_topright));
        assertEquals("王芳", rowText(list, 0, R.id.user_name));
        assertEquals("2026-11-02 10:20:00", rowText(list, 0, R.id.opDate));

        View row = row(list, 0);
        row.findViewById(R.id.imageView2).performClick();
        Intent preview = nextStarted(screen);
        assertEquals(PreviewPicActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is asked to open at location "1", which the pager's current item of 1 below
        // reflects.
        assertEquals("1", preview.getStringExtra("location"));

        PreviewPicActivity pictures = start(PreviewPicActivity.class, preview);
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));   // a layout pass builds the pages
        // Takes the first child of the pager's first laid-out page; the page exists only after the
        // measure pass above.
        ZoomableImageView picture = (ZoomableImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        // the review's picture from the server (an 8 px placeholder), not the 24 px loading image
        assertTrue(waitFor(() -> {
            // Each poll moves the main looper on by 100 ms, so a batched delivery can land between
            // checks; the cast assumes the drawable stays a BitmapDrawable while loading.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);   // Volley hands pictures on in 100 ms batches
            return ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 8;
        }));
    }
}
