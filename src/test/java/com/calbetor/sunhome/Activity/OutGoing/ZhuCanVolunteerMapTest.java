/*
 * Checks the volunteer map against the test location and server. The title counts the volunteers
 * found, their markers come first and the user's marker comes last, and "now" opens the form with
 * type 1. The second test moves the position through system properties to a place with nobody
 * near.
 */
package com.calbetor.sunhome.Activity.OutGoing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.calbetor.sunhome.R;

import org.junit.After;
import org.junit.Test;

import java.util.List;

public class ZhuCanVolunteerMapTest extends ZhuCanTestBase {

    /**
     * The properties are JVM-wide, so they are cleared to keep later tests at the default
     * position.
     */
    @After
    public void restorePosition() {
        System.clearProperty("sunhome.lat");
        System.clearProperty("sunhome.lng");
    }

    private static List<Overlay> overlays(ZhuCanVolunteerMap map) {
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.mapView)).getMap();
        return baiduMap.getOverlays();
    }

    /** On the location fix the volunteers within reach are marked, the user last; "now" opens a type 1 order. */
    @Test
    public void marksTheNearbyVolunteersAndOpensTheOrderForm() {
        login();
        ZhuCanVolunteerMap map = open(ZhuCanVolunteerMap.class, null);
        assertTrue(waitFor(() -> text(map, R.id.tv_title).equals("附近有3位志愿者")));
        // The default position's latitude is the one sent as locLat.
        assertEquals("31.238068", server.lastRequest("queryVolunteerByLoc.action").get("locLat"));
        List<Overlay> marks = overlays(map);
        // 3 volunteer markers plus the user's marker gives 4.
        assertEquals(4, marks.size());
        assertEquals(R.drawable.icon_mark_volunteer, ((Marker) marks.get(0)).getIcon().getResourceId());
        assertEquals(R.drawable.icon_mark_user, ((Marker) marks.get(3)).getIcon().getResourceId());

        map.findViewById(R.id.bt_action_now).performClick();
        Intent form = nextStarted(map);
        assertEquals(ZhuCanNewOrderActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("1", form.getStringExtra("type"));
    }

    /** With nobody near, the only marker is the user's own, drawn with the user's icon. */
    @Test
    public void marksTheUserWithTheUserIcon() {
        // Overrides the position that the test location fix reports.
        System.setProperty("sunhome.lat", "31.100000");
        System.setProperty("sunhome.lng", "121.300000");
        login();
        ZhuCanVolunteerMap map = open(ZhuCanVolunteerMap.class, null);
        assertTrue(waitFor(() -> text(map, R.id.tv_title).equals("附近有0位志愿者")));
        List<Overlay> marks = overlays(map);
        // 0 volunteers plus the user gives a single marker.
        assertEquals(1, marks.size());
        assertEquals(R.drawable.icon_mark_user, ((Marker) marks.get(0)).getIcon().getResourceId());
    }
}
