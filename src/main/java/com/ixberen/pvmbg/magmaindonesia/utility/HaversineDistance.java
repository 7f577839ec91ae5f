/*
 * Computes the great-circle distance between two points given in degrees with the haversine
 * formula; with the radius 6371 the result is in kilometres.
 */
package com.ixberen.pvmbg.magmaindonesia.utility;

public class HaversineDistance {

    public HaversineDistance() {
    }

    public double distance(double lat1, double lon1, double lat2, double lon2) {
        Double dLat = toRad(lat2 - lat1);
        Double dLon = toRad(lon2 - lon1);

        Double a = (Math.sin(dLat / 2) * Math.sin(dLat / 2)) + (Math.cos(toRad(lat1)) * Math.cos(toRad(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2));
        // c is the central angle in radians, 0 for equal points and π for antipodal ones.
        Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        Double r = 6371d; //6371 Radius of Earth
        Double jarak = r * c;

        return jarak;
    }

    private static Double toRad(Double value){
        return (value * Math.PI / 180.0D);
    }

}
