package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix (stubs/lib), as the stand-in LocationClient delivers
 * it: latitude and longitude in degrees, altitude in metres, accuracy radius in metres, heading in
 * degrees and the number of satellites used.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final float radius;
    private final float direction;
    private final int satelliteNumber;

    BDLocation(double latitude, double longitude, double altitude, float radius, float direction, int satelliteNumber) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.radius = radius;
        this.direction = direction;
        this.satelliteNumber = satelliteNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    @Override
    public String toString() {
        return "BDLocation{" + latitude + "," + longitude + ", alt=" + altitude + ", sat=" + satelliteNumber + "}";
    }
}
