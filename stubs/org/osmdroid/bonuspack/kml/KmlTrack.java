// Stand-in for osmbonuspack's KmlTrack (not served by any registry): only used as a Styler
// parameter type; tracks are not drawn.
package org.osmdroid.bonuspack.kml;

public class KmlTrack {
}
