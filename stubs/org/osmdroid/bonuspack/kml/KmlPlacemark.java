// Stand-in for osmbonuspack's KmlPlacemark (not served by any registry): a KML <Placemark> with
// its Polygon/Point geometries and ExtendedData values.
package org.osmdroid.bonuspack.kml;

import java.util.ArrayList;
import java.util.HashMap;

public class KmlPlacemark extends KmlFeature {
    ArrayList<Object> mGeometries = new ArrayList<>();
    HashMap<String, String> mExtendedData = new HashMap<>();

    /** Text of <Data name=..><value> or <SimpleData name=..>; null when absent. */
    public String getExtendedData(String name) {
        return mExtendedData.get(name);
    }
}
