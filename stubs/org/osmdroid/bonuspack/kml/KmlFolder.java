// Stand-in for osmbonuspack's KmlFolder (not served by any registry): holds the placemarks of a
// KML file and turns them into osmdroid overlays.
package org.osmdroid.bonuspack.kml;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;

import java.util.ArrayList;

public class KmlFolder extends KmlFeature {
    public ArrayList<KmlPlacemark> mItems = new ArrayList<>();

    /** Returns a FolderOverlay with a Polygon per KML polygon and a Marker per KML point. */
    public Overlay buildOverlay(MapView map, Object defaultStyle, KmlFeature.Styler styler, KmlDocument kmlDocument) {
        FolderOverlay folderOverlay = new FolderOverlay();
        for (KmlPlacemark placemark : mItems) {
            for (Object geometry : placemark.mGeometries) {
                if (geometry instanceof KmlPolygon) {
                    KmlPolygon kmlPolygon = (KmlPolygon) geometry;
                    Polygon polygon = new Polygon();
                    polygon.setPoints(kmlPolygon.mCoordinates);
                    polygon.setHoles(kmlPolygon.mHoles);
                    styler.onPolygon(polygon, placemark, kmlPolygon);
                    folderOverlay.add(polygon);
                } else if (geometry instanceof KmlPoint) {
                    KmlPoint kmlPoint = (KmlPoint) geometry;
                    Marker marker = new Marker(map);
                    marker.setPosition(kmlPoint.mPosition);
                    styler.onPoint(marker, placemark, kmlPoint);
                    folderOverlay.add(marker);
                }
            }
        }
        return folderOverlay;
    }
}
