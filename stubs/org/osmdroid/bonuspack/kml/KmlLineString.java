// Stand-in for osmbonuspack's KmlLineString (not served by any registry): only used as a Styler
// parameter type; line strings are not drawn.
package org.osmdroid.bonuspack.kml;

public class KmlLineString {
}
