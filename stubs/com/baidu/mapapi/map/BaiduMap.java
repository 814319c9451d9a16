// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays added to it (each OverlayOptions
// becomes a Marker or Polyline), the current map status and the my-location data and configuration.
// getOverlays lets a host or test read what the map holds.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private MapStatus mMapStatus = new MapStatus.Builder().build();
    private MyLocationData mMyLocationData;
    private MyLocationConfiguration mMyLocationConfiguration;

    BaiduMap() {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        mOverlays.add(overlay);
        return overlay;
    }

    public void clear() {
        mOverlays.clear();
    }

    public void setMapStatus(MapStatusUpdate update) {
        mMapStatus = update.applyTo(mMapStatus);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Applies at once with no animation, unlike the Baidu SDK.
        setMapStatus(update);
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(mOverlays);
    }
}
