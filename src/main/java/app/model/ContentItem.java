/*
 * Mutable record of a label, a kind, text content and an org.json JSONObject of extra data, all
 * null until set. getExtra returns the stored object itself, so changes to it change this item.
 * The class does not implement Serializable.
 */
package app.model;

import org.json.JSONObject;

public class ContentItem {
    private String label;
    private String kind;
    private String content;
    private JSONObject extra;

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public String getKind() {
        return kind;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getContent() {
        return content;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getLabel() {
        return label;
    }
}
