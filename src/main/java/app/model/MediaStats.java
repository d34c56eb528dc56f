/*
 * Serializable set of statistics for one media item: title, subtitle, URL, a timestamp, a
 * position, a duration split into minutes and seconds, views, likes, shares, author, score, rank,
 * note and tag. Each setter stores its argument unchanged, and shares and note have no getters.
 * The fixed serialVersionUID keeps older streams loadable after fields are added.
 */
package app.model;

import java.io.Serializable;

public class MediaStats implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String subtitle;
    private String url;
    /**
     * Stored exactly as passed in; unlike setUpdatedAt in Course and Lecture, no
     * seconds-to-milliseconds conversion happens here.
     */
    private long timestamp;
    private int position;
    /**
     * minutes and seconds are independent fields with no carrying, so setSeconds(75) keeps 75
     * rather than becoming 1 minute 15 seconds.
     */
    private int minutes;
    private int seconds;
    /**
     * views, likes and shares are plain ints starting at 0, with no increment helpers or negative
     * checks.
     */
    private int views;
    private int likes;
    private int shares;
    private String author;
    private int score;
    private int rank;
    private String note;
    private String tag;

    public int getScore() {
        return score;
    }

    public String getUrl() {
        return url;
    }

    public int getViews() {
        return views;
    }

    public int getMinutes() {
        return minutes;
    }

    public String getAuthor() {
        return author;
    }

    public int getSeconds() {
        return seconds;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }


    public String getSubtitle() {
        return subtitle;
    }

    public int getRank() {
        return rank;
    }

    public int getLikes() {
        return likes;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getPosition() {
        return position;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShares(int shares) {
        this.shares = shares;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
