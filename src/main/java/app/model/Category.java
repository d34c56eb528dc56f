/*
 * Serializable named, coded group of Lecture objects kept in cards. The list starts null, and
 * setCards and getCards pass the same object through, so edits made through either are seen by
 * every holder of that list.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String code;
    private ArrayList<Lecture> cards;

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCards(ArrayList<Lecture> cards) {
        this.cards = cards;
    }

    public ArrayList<Lecture> getCards() {
        return cards;
    }

    public String getName() {
        return name;
    }
}
