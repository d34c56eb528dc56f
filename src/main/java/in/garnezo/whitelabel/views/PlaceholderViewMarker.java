/*
 * Declares an empty package-private class with no members or behaviour.
 */
package in.garnezo.whitelabel.views;

class PlaceholderViewMarker {
}
