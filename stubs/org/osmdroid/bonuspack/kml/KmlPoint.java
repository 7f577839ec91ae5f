// Stand-in for osmbonuspack's KmlPoint (not served by any registry): a KML <Point> position.
package org.osmdroid.bonuspack.kml;

import org.osmdroid.util.GeoPoint;

public class KmlPoint {
    public GeoPoint mPosition;
}
