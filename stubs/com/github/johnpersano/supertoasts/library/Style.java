// Stand-in for SuperToasts 2.x Style (not served by any registry): the app only passes new Style().
package com.github.johnpersano.supertoasts.library;

public class Style {
}
