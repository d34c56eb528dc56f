/*
 * Converts course JSON into RegionSettings objects. loadCourses checks the response's status,
 * parses its data array through parseCourses and stores the list for getCourses. parseCourses and
 * parseCourse are static, for callers that already hold the array. Each field has its own try
 * block, so a missing key only leaves that field at its default.
 */
package app.exam.json;

import android.content.Context;

import app.model.RegionSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseParser {
    private Context context;
    /**
     * Starts as an empty list and is only ever replaced by the non-null result of parseCourses, so
     * getCourses never returns null. A failed or false-status load keeps the list that was there
     * before.
     */
    private ArrayList<RegionSettings> courses = new ArrayList<>();

    public CourseParser(Context context) {
        this.context = context;
    }

    /**
     * Keys map to fields as id to code, name to title, slug to region, description to summary,
     * duration_type to subject, amount to priority, net_amount to limit and status to offset.
     * discount is written both to level and to count.
     */
    public static RegionSettings parseCourse(JSONObject value) {
        RegionSettings course = new RegionSettings();
        try {
            try {
                String code = value.getString("id");
                course.setCode(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String title = value.getString("name");
                course.setTitle(title);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String slug = value.getString("slug");
                course.setRegion(slug);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String description = value.getString("description");
                course.setSummary(description);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String durationType = value.getString("duration_type");
                course.setSubject(durationType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int discount = value.getInt("discount");
                course.setLevel(discount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int amount = value.getInt("amount");
                course.setPriority(amount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int discount = value.getInt("discount");
                course.setCount(discount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int netAmount = value.getInt("net_amount");
                course.setLimit(netAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This is the course's own status, read as an int. It is separate from the boolean
            // status of the response envelope that loadCourses checks.
            try {
                int status = value.getInt("status");
                course.setOffset(status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception jsone) {
            jsone.printStackTrace();
        }
        return course;
    }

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

    public static ArrayList<RegionSettings> parseCourses(JSONArray value) {
        ArrayList<RegionSettings> courses = new ArrayList<>();
        try {
            // parseCourse never returns null, so each object element yields one entry. The first
            // element that is not an object ends the loop.
            for (int i = 0; i < value.length(); i++) {
                RegionSettings course = parseCourse(value.getJSONObject(i));
                if (course != null) {
                    courses.add(course);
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
