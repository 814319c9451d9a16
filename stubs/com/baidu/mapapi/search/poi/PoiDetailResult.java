// Stand-in for the Baidu search SDK's PoiDetailResult: details of one place.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private final String mName;
    private final String mAddress;

    PoiDetailResult(ERRORNO error, String name, String address) {
        super(error);
        mName = name;
        mAddress = address;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }
}
