/*
 * Serializable description of one displayed item: a label, subtitle, description, image URL and
 * three whole-number sizes. Every setter stores its argument as given, and the label and subtitle
 * have no getters. The fixed serialVersionUID keeps older streams loadable after fields are added.
 */
package app.model;

import java.io.Serializable;

public class ItemEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    private String label;
    private String subtitle;
    private String description;
    private String imageUrl;
    /**
     * width, height and length start at 0 and accept any int, including negatives; no unit or
     * aspect rule ties them together.
     */
    private int width;
    private int height;
    private int length;

    public void setDescription(String description) {
        this.description = description;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getDescription() {
        return description;
    }
}
