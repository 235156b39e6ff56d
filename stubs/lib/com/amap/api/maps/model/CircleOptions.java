// Stand-in for the map vendor's circle description (no map renderer here).
package com.amap.api.maps.model;

public final class CircleOptions {

    LatLng center;
    double radius;
    float strokeWidth = 10f;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /** Radius in metres. */
    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
