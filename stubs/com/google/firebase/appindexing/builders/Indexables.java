// Stand-in for Firebase App Indexing's Indexables (no indexing service here): the builder the app uses.
package com.google.firebase.appindexing.builders;

public final class Indexables {

    public static NoteDigitalDocumentBuilder noteDigitalDocumentBuilder() {
        return new NoteDigitalDocumentBuilder();
    }
}
