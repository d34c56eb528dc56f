// Stand-in for Firebase App Indexing's Indexable (no indexing service here): one item built for the index.
package com.google.firebase.appindexing;

public interface Indexable {
}
