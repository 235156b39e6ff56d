// Stand-in for the map vendor's marker (no map renderer here): a point kept by its AMap.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> owner;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private BitmapDescriptor icon;
    private Object object;

    /** Made by AMap.addMarker; owner is the map's marker list. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }

    /** Takes the marker off its map. */
    public void remove() {
        owner.remove(this);
    }
}
