// Stand-in for the Baidu search SDK's PoiSearch: searches the place list (core.PlaceBook) for a
// keyword in a name or address within a city and delivers the page to the listener on the main
// looper. When the city has none but other cities do, the answer is AMBIGUOUS_KEYWORD with those
// cities; when no place matches, RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PlaceBook;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;
    private boolean mDestroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        String keyword = option.mKeyword == null ? "" : option.mKeyword.trim().toLowerCase();
        if (keyword.isEmpty()) {
            return false;
        }
        List<PoiInfo> inCity = new ArrayList<PoiInfo>();
        Map<String, CityInfo> elsewhere = new LinkedHashMap<String, CityInfo>();
        // The real PoiSearch queries Baidu's online search service; this stub only scans a bundled
        // place list, matching the keyword as a lowercase substring of a name or address.
        for (PoiInfo place : PlaceBook.places()) {
            if (!place.name.toLowerCase().contains(keyword) && !place.address.toLowerCase().contains(keyword)) {
                continue;
            }
            if (PlaceBook.inCity(place, option.mCity)) {
                inCity.add(place);
            } else {
                CityInfo city = elsewhere.get(place.city);
                if (city == null) {
                    city = new CityInfo();
                    city.city = place.city;
                    elsewhere.put(place.city, city);
                }
                city.num++;
            }
        }
        final PoiResult result;
        if (!inCity.isEmpty()) {
            int from = Math.min(option.mPageNum * option.mPageCapacity, inCity.size());
            int to = Math.min(from + option.mPageCapacity, inCity.size());
            result = new PoiResult(SearchResult.ERRORNO.NO_ERROR, new ArrayList<PoiInfo>(inCity.subList(from, to)), null);
        } else if (!elsewhere.isEmpty()) {
            result = new PoiResult(SearchResult.ERRORNO.AMBIGUOUS_KEYWORD, null, new ArrayList<CityInfo>(elsewhere.values()));
        } else {
            result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }
}
