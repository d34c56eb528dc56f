/*
 * Declares an empty package-private class with no members.
 */
package app.presenter;

class Placeholder {}
