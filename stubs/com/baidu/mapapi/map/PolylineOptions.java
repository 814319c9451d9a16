// Stand-in for the Baidu map SDK's PolylineOptions: the points of a line to add (nothing is drawn,
// so width and colour are accepted and not kept).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    List<LatLng> mPoints = new ArrayList<LatLng>();

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    /**
     * Fewer than two points are kept here, unlike the SDK, which throws.
     */
    public PolylineOptions points(List<LatLng> points) {
        mPoints = new ArrayList<LatLng>(points);
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Polyline(mPoints);
    }
}
