// Stand-in for the map vendor's circle (no map renderer here): the options it was drawn with,
// kept by its AMap until cleared.
package com.amap.api.maps.model;

public final class Circle {

    private final CircleOptions options;

    /** Made by AMap.addCircle. */
    public Circle(CircleOptions options) {
        this.options = options;
    }
}
