package app.exam.json;

import android.content.Context;

import app.model.RegionSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseParser {
    private Context context;
    private ArrayList<RegionSettings> courses = new ArrayList<>();

    public CourseParser(Context context) {
        this.context = context;
    }

    /**
     * Each field is read independently, so a missing key only skips that setter. "discount" is
     * read twice and feeds both setLevel and setCount.
     */
    public static RegionSettings parseCourse(JSONObject value) {
        RegionSettings test = new RegionSettings();
        try {
            try {
                String code = value.getString("id");
                test.setCode(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String title = value.getString("name");
                test.setTitle(title);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String slug = value.getString("slug");
                test.setRegion(slug);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String description = value.getString("description");
                test.setSummary(description);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String dates = value.getString("duration_type");
                test.setSubject(dates);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int marks = value.getInt("discount");
                test.setLevel(marks);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int time = value.getInt("amount");
                test.setPriority(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int action = value.getInt("discount");
                test.setCount(action);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int status = value.getInt("net_amount");
                test.setLimit(status);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                int pricing = value.getInt("status");
                test.setOffset(pricing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception jsone) {
            jsone.printStackTrace();
        }
        return test;
    }

    /**
     * On a false status or an error, the course list keeps its previous value, initially empty.
     */
    public void loadCourses(JSONObject value) {
        try {
            boolean success = value.getBoolean("status");
            if (!success) {
                return;
            }
            JSONArray data = value.getJSONArray("data");
            courses = parseCourses(data);
        } catch (Exception jsone) {
            jsone.printStackTrace();
        }

    }

    /**
     * A non-object element ends parsing. Earlier entries are kept.
     */
    public static ArrayList<RegionSettings> parseCourses(JSONArray value) {
        ArrayList<RegionSettings> courses = new ArrayList<>();
        try {
            for (int i = 0; i < value.length(); i++) {
                RegionSettings section = parseCourse(value.getJSONObject(i));
                if (section != null) {
                    courses.add(section);
                }
            }
        } catch (Exception jsone) {
            jsone.printStackTrace();
        }
        return courses;
    }

    public ArrayList<RegionSettings> getCourses() {
        return courses;
    }
}
