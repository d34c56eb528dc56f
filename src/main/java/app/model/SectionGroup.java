/*
 * Serializable group of ItemEntry objects with a title, a count, a score, a maximum score and a
 * rank. Every field has a getter and setter that store and return values unchanged, and the items
 * list is shared with the caller rather than copied.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SectionGroup implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private int count;
    /**
     * score and maxScore are independent, so setScore(12) after setMaxScore(10) keeps 12; no clamp
     * or ratio is computed here.
     */
    private int score;
    private int maxScore;
    private ArrayList<ItemEntry> items;
    private int rank;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public ArrayList<ItemEntry> getItems() {
        return items;
    }

    public int getScore() {
        return score;
    }

    public void setItems(ArrayList<ItemEntry> items) {
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public String getTitle() {
        return title;
    }


    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }
}
