/*
 * Serializable aggregate that gathers ContactInfo, Lecture, ContentItem and DataEntry objects,
 * plus two org.json objects, so a whole section can be built through setters and passed around as
 * one value. Setters assign the caller's objects directly, and getters hand the same objects back,
 * so changing a returned list or JSONObject changes this section for every holder. Only the cover
 * URL, subtitle, primary items, attachments, config and extras have getters.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One section of an exam's home screen: display fields, contact details, lectures, two content
 * lists, attachments and two JSON objects. enabled is a nullable Boolean that can be set but not read here. All lists are kept by
 * reference and are null until set.
 */
public class HomeSection implements Serializable {
    /**
     * Fixed at 1L, so a stream written before fields were added still loads: fields missing from
     * the stream take their defaults and fields no longer declared are ignored.
     */
    private static final long serialVersionUID = 1L;
    private String title;
    private String subtitle;
    private String coverUrl;
    private String slug;
    private Boolean enabled;
    private ArrayList<ContactInfo> details;
    private ArrayList<Lecture> questions;
    private ArrayList<ContentItem> primaryItems;
    private ArrayList<ContentItem> secondaryItems;
    private ArrayList<DataEntry> attachments;
    private JSONObject config;
    private JSONObject extras;

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setCoverUrl(String cover) {
        this.coverUrl = cover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuestions(ArrayList<Lecture> questions) {
        this.questions = questions;
    }

    /**
     * config and extras are separate objects; setting one never touches the other, and both start
     * null.
     */
    public JSONObject getConfig() {
        return config;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setAttachments(ArrayList<DataEntry> attachments) {
        this.attachments = attachments;
    }

    public void setPrimaryItems(ArrayList<ContentItem> items) {
        this.primaryItems = items;
    }

    public void setSecondaryItems(ArrayList<ContentItem> secondaryItems) {
        this.secondaryItems = secondaryItems;
    }

    public ArrayList<ContentItem> getPrimaryItems() {
        return primaryItems;
    }

    public void setDetails(ArrayList<ContactInfo> details) {
        this.details = details;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public ArrayList<DataEntry> getAttachments() {
        return attachments;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }
}
