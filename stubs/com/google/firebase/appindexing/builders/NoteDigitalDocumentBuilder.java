// Stand-in for Firebase App Indexing's NoteDigitalDocumentBuilder (no indexing service here): a note with a text.
package com.google.firebase.appindexing.builders;

public class NoteDigitalDocumentBuilder extends IndexableBuilder<NoteDigitalDocumentBuilder> {

    NoteDigitalDocumentBuilder() {
        super("NoteDigitalDocument");
    }

    public NoteDigitalDocumentBuilder setText(String text) {
        values.put("text", text);
        return this;
    }
}
