// Stand-in for osmbonuspack's KmlPolygon (not served by any registry): a KML <Polygon> with its
// outer boundary and holes.
package org.osmdroid.bonuspack.kml;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

public class KmlPolygon {
    public ArrayList<GeoPoint> mCoordinates = new ArrayList<>();
    public ArrayList<ArrayList<GeoPoint>> mHoles = new ArrayList<>();
}
