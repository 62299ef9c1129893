/*
 * Holds one map place: a Google Maps LatLng position, a title and an address. The constructor sets
 * all three into final fields, and they are only read back through the getters.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place on the map: position, title and address.
 */
public class HospMapItem {
    private final LatLng latLng;
    private final String title;
    private final String address;

    public HospMapItem(LatLng latLng, String title, String address) {
        this.latLng = latLng;
        this.title = title;
        this.address = address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }
}
