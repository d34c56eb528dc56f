/*
 * Serializable description of a catalog entry: a key and value pair, a category, an age range, a
 * note, an author, a list of Lecture objects and a list of Section objects. Setters store what
 * they are given without copying or checking, and getters return those same objects. The fixed
 * serialVersionUID lets streams still load after fields are added, which then take their defaults.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Catalog implements Serializable {
    private static final long serialVersionUID = 1L;
    private String key;
    private String value;
    private String category;
    /**
     * minAge and maxAge start at 0 and are set independently, so nothing keeps minAge at or below
     * maxAge; setMinAge(12) then setMaxAge(6) stores both as given.
     */
    private int minAge;
    private int maxAge;
    private String note;
    /**
     * Both lists are null until their setters run, and they are held by reference, so a caller
     * that later changes a list it passed in also changes this catalog.
     */
    private ArrayList<Lecture> questions;
    private String author;
    private ArrayList<Section> modules;


    public void setCategory(String category) {
        this.category = category;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public void setQuestions(ArrayList<Lecture> questions) {
        this.questions = questions;
    }

    public String getAuthor() {
        return author;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public String getKey() {
        return key;
    }

    public int getMinAge() {
        return minAge;
    }

    public void setAuthor(String name) {
        this.author = name;
    }

    public void setModules(ArrayList<Section> modules) {
        this.modules = modules;
    }

    public ArrayList<Section> getModules() {
        return modules;
    }
}
