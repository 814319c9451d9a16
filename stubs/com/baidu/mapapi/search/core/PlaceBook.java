// Part of the Baidu search/geocoder stand-ins (not an SDK class): the small list of places that
// PoiSearch and GeoCoder search. It is read once from a text file, one place a line
// "city|name|address|latitude|longitude". The file is found by the system property sunhome.places,
// by default stubs/com/baidu/mapapi/search/places.txt relative to the working directory (the repo
// root, where Maven and the README's start command run).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceBook {
    private static List<PoiInfo> sPlaces;

    private PlaceBook() {
    }

    public static synchronized List<PoiInfo> places() {
        if (sPlaces == null) {
            String path = System.getProperty("sunhome.places", "stubs/com/baidu/mapapi/search/places.txt");
            List<PoiInfo> places = new ArrayList<PoiInfo>();
            try {
                for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\\|");
                    PoiInfo info = new PoiInfo();
                    info.city = f[0];
                    info.name = f[1];
                    info.address = f[2];
                    info.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
                    places.add(info);
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the place list " + path, e);
            }
            sPlaces = Collections.unmodifiableList(places);
        }
        return sPlaces;
    }

    /** True when the place lies in the city; an empty city matches every place. */
    public static boolean inCity(PoiInfo place, String city) {
        if (city == null || city.trim().isEmpty()) {
            return true;
        }
        String c = city.trim();
        return place.city.contains(c) || c.contains(place.city);
    }
}
