// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address answer for a position
// (the app asks for none, so GeoCoder never delivers one).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    ReverseGeoCodeResult(ERRORNO error) {
        super(error);
    }
}
