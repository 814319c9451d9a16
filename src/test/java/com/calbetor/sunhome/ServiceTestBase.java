package com.calbetor.sunhome;


import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import com.calbetor.SunHomeApplication;

/** Helpers for the home-service screens: the shared order draft as the callers fill it, list rows. */
public abstract class ServiceTestBase extends AppTestBase {
    protected SunHomeApplication app;

    @Before
    public void freshOrderDraft() {
        // The order draft and HomeActivity_Cx.isQuery outlive a single test, so both are reset
        // first; otherwise choices from an earlier test would leak into this one.
        app = (SunHomeApplication) RuntimeEnvironment.getApplication();
        app.orderInfo.clearPrefence();
        HomeActivity_Cx.isQuery = false;
    }

    /** What a catalogue screen stores before it opens the next one. */
    protected void chooseCategory(int id, String name, int cataType) {
        app.orderInfo.setServiceTypeId(id);
        app.orderInfo.setServiceTypeName(name);
        app.orderInfo.setCataType(cataType);
    }

    /** What the vendor list stores when a vendor is tapped: the Huangpu station's rehabilitation training. */
    protected void chooseVendor() {
        // chooseCategory runs first so that a test may override the category afterwards and keep
        // the vendor.
        chooseCategory(49, "康复训练", 1);
        app.orderInfo.setVendorId(301);
        app.orderInfo.setVendorName("黄浦区阳光康复站");
        app.orderInfo.setVendorAddress("上海市黄浦区西藏中路300号");
        app.orderInfo.setVendorServiceListId(4901);
        app.orderInfo.setIsSchedule(1);
        app.orderInfo.setGoodbad(4.6);
    }

    /** A date counted from today, as the schedules give it. */
    protected static String day(int offset) {
        // Calendar.DATE carries into the month and year, so adding 1 on a month's last day gives
        // the first of the next month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        // The date is formatted in the default time zone, the same one the screens use to read
        // "today".
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
