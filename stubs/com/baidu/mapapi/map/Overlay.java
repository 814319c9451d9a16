// Stand-in for the Baidu map SDK's Overlay: the common base of what BaiduMap.addOverlay returns.
package com.baidu.mapapi.map;

public abstract class Overlay {
    int mZIndex;

    public void setZIndex(int zIndex) {
        mZIndex = zIndex;
    }
}
