/*
 * Serializable description of a single lecture: display texts, ordering and ranking numbers,
 * flags, status, code, timestamps, a count, a note and a public list of MediaStats. Most setters
 * store their argument as given, and setUpdatedAt converts seconds to milliseconds the same way
 * Course does. Some fields have getters only, some setters only, so the values available through
 * accessors are not symmetric.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Lecture implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String subtitle;
    private String description;
    private String author;
    private String thumbnail;
    private String videoUrl;
    /**
     * sortOrder and rank are separate ints, both starting at 0, and setting one never changes the
     * other.
     */
    private int sortOrder;
    private int level;
    private int duration;
    private boolean free;
    private String language;
    private String teacher;
    private String category;
    private String summary;
    /**
     * Nullable Boolean, null until setPublished is called, unlike the primitive free, which starts
     * false.
     */
    private Boolean published;
    private int rank;
    private String status;
    /**
     * No setter assigns code, so a newly built Lecture returns null from getCode().
     */
    private String code;
    private long updatedAt;
    private String endDate;
    private int count;
    private String note;
    /**
     * Starts as an empty list, so it is never null on a new instance, but as a public field it can
     * be replaced or nulled directly.
     */
    public ArrayList<MediaStats> lessons = new ArrayList<>();

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSummary() {
        return summary;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getSortOrder() {
        return sortOrder;
    }


    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isFree() {
        return free;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getLevel() {
        return level;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public String getAuthor() {
        return author;
    }


    public String getEndDate() {
        return endDate;
    }

    public int getCount() {
        return count;
    }


    public void setFree(boolean free) {
        this.free = free;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getTeacher() {
        return teacher;
    }


    public void setStatus(String status) {
        this.status = status;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setEndDate(String end) {
        this.endDate = end;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPublished(Boolean published) {
        this.published = published;
    }

    public String getCode() {
        return code;
    }

    // Input is in seconds; stored in milliseconds.
    public void setUpdatedAt(long seconds) {
        // For example 3600 seconds becomes 3600000 milliseconds; long overflow is unchecked, so
        // inputs above Long.MAX_VALUE / 1000 wrap.
        this.updatedAt = seconds * 1000L;
    }
}
