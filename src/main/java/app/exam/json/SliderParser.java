/*
 * Builds DataEntry sliders from a JSON array with one parseSlider call per element, in order. A
 * failure while reading the array keeps the sliders parsed so far.
 */
package app.exam.json;

import app.model.DataEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SliderParser {

    public static ArrayList<DataEntry> parseSliders(JSONArray data) {
        ArrayList<DataEntry> sliders = new ArrayList<>();
        try {

            for (int i = 0; i < data.length(); i++) {
                DataEntry slider = parseSlider(data.getJSONObject(i));
                if (slider != null) {
                    sliders.add(slider);
                }
            }

        } catch (Exception jsone) {
            jsone.printStackTrace();
        }
        return sliders;
    }

    /**
     * medium_url goes to name and target_type goes to type, and both must be present before
     * target_value is read. target_value is read as text into value and separately as an object
     * into data. Since getString on Android turns an object into text, an object target fills both
     * fields.
     */
    private static DataEntry parseSlider(JSONObject value) {
        DataEntry slider = new DataEntry();
        try {
            String mediumUrl = value.getString("medium_url");
            slider.setName(mediumUrl);

            String targetType = value.getString("target_type");
            slider.setType(targetType);
            try {

                String targetValue = value.getString("target_value");
                slider.setValue(targetValue);

            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
            try {
                JSONObject targetValue = value.getJSONObject("target_value");
                slider.setData(targetValue);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }

        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }


        return slider;
    }

}
