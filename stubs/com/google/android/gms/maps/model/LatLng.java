/*
 * Stand-in for com.google.android.gms.maps.model.LatLng of Google Play services (maps); see
 * com.google.android.gms.maps.SupportMapFragment for why the maps library is stood in.
 */
package com.google.android.gms.maps.model;

/** A point on the earth, in degrees. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * The latitude is held within -90 and 90; the longitude is brought into -180 (inclusive)
     * to 180 (exclusive), as the maps library does.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        if (-180.0 <= longitude && longitude < 180.0) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
                && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
