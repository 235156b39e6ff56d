// Stand-in for the map vendor's circle (no map renderer here): a centre and radius kept by its AMap.
package com.amap.api.maps.model;

public final class Circle {

    private final LatLng center;
    private final double radius;
    private final float strokeWidth;

    /** Made by AMap.addCircle. */
    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
        strokeWidth = options.strokeWidth;
    }

    public LatLng getCenter() { return center; }
    public double getRadius() { return radius; }
    public float getStrokeWidth() { return strokeWidth; }
}
