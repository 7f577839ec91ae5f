// Stand-in for osmbonuspack's KmlDocument (not served by any registry): downloads a KML file and
// reads its placemarks (Polygon and Point geometries, ExtendedData) into mKmlRoot. Document and
// Folder nesting is flattened.
package org.osmdroid.bonuspack.kml;

import android.util.Xml;

import org.osmdroid.util.GeoPoint;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads a KML file, following up to five redirects, and reads the Polygon and Point
 * coordinates and ExtendedData of each Placemark into one flat KmlFolder. Unlike osmbonuspack,
 * which keeps nested Document and Folder features and also reads styles, line strings and tracks,
 * this stub flattens all nesting and skips those elements.
 */
public class KmlDocument {
    public KmlFolder mKmlRoot = new KmlFolder();

    public KmlDocument() {
    }

    /** HTTP GET of the KML at url, parsed into mKmlRoot; true on success. */
    public boolean parseKMLUrl(String url) {
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            for (int i = 0; ; i++) {
                conn = (HttpURLConnection) u.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setInstanceFollowRedirects(false);
                int code = conn.getResponseCode();
                if (code >= 300 && code < 400 && i < 5) {
                    u = new URL(u, conn.getHeaderField("Location"));
                    conn.disconnect();
                    continue;
                }
                if (code != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                break;
            }
            InputStream in = conn.getInputStream();
            mKmlRoot = parse(in);
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private KmlFolder parse(InputStream in) throws Exception {
        KmlFolder root = new KmlFolder();
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, null);
        KmlPlacemark placemark = null;
        Object geometry = null;
        boolean inner = false;
        String dataName = null;
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            String tag = p.getName();
            if (e == XmlPullParser.START_TAG) {
                if (tag.equals("Placemark")) {
                    placemark = new KmlPlacemark();
                } else if (placemark == null) {
                    continue;
                } else if (tag.equals("Polygon") || tag.equals("Point")) {
                    geometry = tag.equals("Point") ? new KmlPoint() : new KmlPolygon();
                    placemark.mGeometries.add(geometry);
                } else if (tag.equals("innerBoundaryIs")) {
                    inner = true;
                } else if (tag.equals("coordinates")) {
                    ArrayList<GeoPoint> points = coordinates(p.nextText());
                    if (geometry instanceof KmlPoint && !points.isEmpty()) {
                        ((KmlPoint) geometry).mPosition = points.get(0);
                    } else if (geometry instanceof KmlPolygon) {
                        KmlPolygon polygon = (KmlPolygon) geometry;
                        if (inner) polygon.mHoles.add(points);
                        else polygon.mCoordinates = points;
                    }
                } else if (tag.equals("Data")) {
                    dataName = p.getAttributeValue(null, "name");
                } else if (tag.equals("value") && dataName != null) {
                    placemark.mExtendedData.put(dataName, p.nextText().trim());
                } else if (tag.equals("SimpleData")) {
                    String name = p.getAttributeValue(null, "name");
                    placemark.mExtendedData.put(name, p.nextText().trim());
                }
            } else if (e == XmlPullParser.END_TAG) {
                if (tag.equals("Placemark") && placemark != null) {
                    root.mItems.add(placemark);
                    placemark = null;
                } else if (tag.equals("Polygon") || tag.equals("Point")) {
                    geometry = null;
                } else if (tag.equals("innerBoundaryIs")) {
                    inner = false;
                } else if (tag.equals("Data")) {
                    dataName = null;
                }
            }
        }
        return root;
    }

    // KML coordinates: whitespace-separated "lon,lat[,alt]" tuples.
    private static ArrayList<GeoPoint> coordinates(String text) {
        ArrayList<GeoPoint> points = new ArrayList<>();
        for (String tuple : text.trim().split("\\s+")) {
            String[] c = tuple.split(",");
            if (c.length >= 2) {
                points.add(new GeoPoint(Double.parseDouble(c[1]), Double.parseDouble(c[0])));
            }
        }
        return points;
    }
}
