/*
 * Mutable entry of a name, a type, a string value and an org.json JSONObject of data, all null
 * until set. getData returns the stored object itself, so changes made to it show in this entry.
 * The class does not implement Serializable.
 */
package app.model;

import org.json.JSONObject;

public class DataEntry {
    private String name;
    private String type;
    private String value;
    private JSONObject data;


    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public JSONObject getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }
}
