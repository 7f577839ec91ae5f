package com.ixberen.pvmbg.magmaindonesia.utility;

public class HaversineDistance {

    public HaversineDistance() {
    }

    /**
     * Great-circle distance in kilometres between two points given in degrees, using a 6371 km
     * Earth radius. One degree of latitude comes to about 111.2 km.
     */
    public double distance(double lat1, double lon1, double lat2, double lon2) {
        Double Ang1 = lat1; //Latitude 1
        Double Ang2 = lon1; //Longitude 1
        Double Ang3 = lat2; //Latitude 2
        Double Ang4 = lon2; //Longitude 2

        Double Ang5 = toRad(Ang3 - Ang1);
        Double Ang7 = toRad(Ang4 - Ang2);

        Double Ang8 = (Math.sin(Ang5 / 2) * Math.sin(Ang5 / 2)) + (Math.cos(toRad(Ang1)) * Math.cos(toRad(Ang3)) * Math.sin(Ang7 / 2) * Math.sin(Ang7 / 2));
        // The atan2 form stays numerically stable for both very close and near-opposite points.
        Double c = 2 * Math.atan2(Math.sqrt(Ang8), Math.sqrt(1 - Ang8));
        Double r = 6371d; //6371 Radius of Earth
        Double jarak = r * c;

        return jarak;
    }

    private static Double toRad(Double value){
        return (value * 3.141592653589793D / 180.0D);
    }

}
