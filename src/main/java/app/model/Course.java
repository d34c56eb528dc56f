/*
 * Serializable description of a course: names, texts, timing, rating, flags, status, dates, a
 * count, a summary and a public list of MediaStats. Most fields have setters only, so values reach
 * the object through the setters and leave mainly by serialization. setUpdatedAt is the only
 * setter that converts its argument. meta is excluded from serialization.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Course implements Serializable {
    private static final long serialVersionUID = 1L;
    private String token;
    private String avatar;
    private String name;
    private String nickname;
    private String subtitle;
    private String description;
    private int duration;
    private double rating;
    private int sortOrder;
    private boolean free;
    private String thumbnail;
    private String language;
    private String teacher;
    private String category;
    /**
     * published is a nullable Boolean, so it stays null until set, while the primitive free
     * defaults to false.
     */
    private Boolean published;
    private int level;
    private String status;
    private long updatedAt;
    private String startDate;
    private String endDate;
    private int count;
    private String summary;
    /**
     * transient, so Java serialization skips it; a Course read back from a stream has meta null
     * even if it was set before writing.
     */
    private transient JSONObject meta;
    /**
     * Starts as an empty list, so a new Course never has it null, but being public it can be
     * replaced or set to null directly.
     */
    public ArrayList<MediaStats> lessons = new ArrayList<>();

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }


    public void setLanguage(String language) {
        this.language = language;
    }

    public void setThumbnail(String thumb) {
        this.thumbnail = thumb;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEndDate(String end) {
        this.endDate = end;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setStartDate(String start) {
        this.startDate = start;
    }


    public void setRating(double avg) {
        this.rating = avg;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public void setFree(boolean free) {
        this.free = free;
    }


    public void setLevel(int level) {
        this.level = level;
    }

    public void setPublished(Boolean published) {
        this.published = published;
    }

    // Input is in seconds; stored in milliseconds.
    public void setUpdatedAt(long seconds) {
        // For example 90 seconds becomes 90000. The multiplication is in long arithmetic with no
        // overflow check, so inputs above Long.MAX_VALUE / 1000, about 9.22e15 seconds, wrap to a
        // wrong value.
        this.updatedAt = seconds * 1000L;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setMeta(JSONObject meta) {
        this.meta = meta;
    }
}
