package app.exam.json;

import app.model.DataEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SliderParser {

    public static ArrayList<DataEntry> parseSliders(JSONArray data) {
        ArrayList<DataEntry> news = new ArrayList<>();
        try {

            for (int i = 0; i < data.length(); i++) {
                DataEntry summary = parseSlider(data.getJSONObject(i));
                if (summary != null) {
                    news.add(summary);
                }
            }

        } catch (Exception jsone) {
            jsone.printStackTrace();
        }
        return news;
    }

    /**
     * medium_url and target_type are required. target_value may be a string or an object: only the
     * read matching its type succeeds, and the other throws and is logged.
     */
    private static DataEntry parseSlider(JSONObject value) {
        DataEntry summary = new DataEntry();
        try {
            String id = value.getString("medium_url");
            summary.setName(id);

            String value1 = value.getString("target_type");
            summary.setType(value1);
            try {

                String action = value.getString("target_value");
                summary.setValue(action);

            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
            try {
                JSONObject action = value.getJSONObject("target_value");
                summary.setData(action);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }

        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }


        return summary;
    }

}
