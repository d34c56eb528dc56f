/*
 * Keyed, labelled list of Category objects with a note; Catalog holds a list of these as its
 * modules. The list is stored and returned by reference, and the note can be set but not read.
 * Unlike Catalog and Category, the class does not implement Serializable.
 */
package app.model;

import java.util.ArrayList;

public class Section {
    private String key;
    private String label;
    private ArrayList<Category> sections;
    private String note;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ArrayList<Category> getSections() {
        return sections;
    }

    public void setSections(ArrayList<Category> sections) {
        this.sections = sections;
    }

    public String getKey() {
        return key;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLabel() {
        return label;
    }
}
