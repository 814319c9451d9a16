// Stand-in for the Baidu search SDK's GeoCoder: locates an address by the place list
// (core.PlaceBook). Within the city it picks the place whose name or address is the longest one
// the address text contains (or that contains the text), so "杨浦区某路1号" falls back to the
// district entry; the answer goes to the listener on the main looper, RESULT_NOT_FOUND when
// nothing matches.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceBook;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;
    private boolean mDestroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        String text = option.mAddress == null ? "" : option.mAddress.trim();
        LatLng found = null;
        int best = 0;
        if (!text.isEmpty()) {
            for (PoiInfo place : PlaceBook.places()) {
                if (!PlaceBook.inCity(place, option.mCity)) {
                    continue;
                }
                int score = match(text, place.address);
                score = Math.max(score, match(text, place.name));
                if (score > best) {
                    best = score;
                    found = place.location;
                }
            }
        }
        final GeoCodeResult result = found != null
                ? new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, found)
                : new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Length of the known text when one of the two holds the other, else 0. */
    private static int match(String text, String known) {
        if (text.contains(known)) {
            return known.length();
        }
        if (known.contains(text)) {
            return text.length();
        }
        return 0;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }
}
