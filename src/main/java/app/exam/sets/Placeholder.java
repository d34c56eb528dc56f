/*
 * Declares an empty package-private class with no members.
 */
package app.exam.sets;

class Placeholder {}
