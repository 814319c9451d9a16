package com.calbetor.sunhome.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.calbetor.sunhome.Activity.BaseMapActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.entity.VendorProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a vendor on the map: one vendor from "latitude"/"longitude", or each vendor of a
 * "vendoraddress" list; the map centres on the (first) vendor.
 */
public class VendorLocationActivity extends BaseMapActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_location);
        initMap();

        ArrayList<VendorProfile> vendors = getIntent().getParcelableArrayListExtra("vendoraddress");
        if (vendors != null && vendors.size() > 0) {
            List<LatLng> points = new ArrayList<LatLng>();
            for (VendorProfile vendor : vendors) {
                points.add(new LatLng(vendor.getSupplier_lat(), vendor.getSupplier_long()));
            }
            drawMapMarkerPts(points);
            setMapCenterPt(points.get(0).latitude, points.get(0).longitude);
        } else {
            double lat = getIntent().getDoubleExtra("latitude", 0);
            double lng = getIntent().getDoubleExtra("longitude", 0);
            setMapMarkerPt(lat, lng);
            setMapCenterPt(lat, lng);
        }
    }
}
