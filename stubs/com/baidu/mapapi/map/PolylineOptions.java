// Stand-in for the Baidu map SDK's PolylineOptions: width, ARGB colour and points of a line to add.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    int mWidth;
    int mColor;
    List<LatLng> mPoints = new ArrayList<LatLng>();

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        mPoints = new ArrayList<LatLng>(points);
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Polyline(mPoints, mWidth, mColor);
    }
}
