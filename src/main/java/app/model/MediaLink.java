/*
 * Mutable link record of a title, URL, description, label and caption, all null until set.
 * description can be written but has no getter. The class does not implement Serializable and
 * performs no URL validation.
 */
package app.model;

public class MediaLink {
    private String title;
    private String url;
    private String description;
    private String label;
    private String caption;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public String getCaption() {
        return caption;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
