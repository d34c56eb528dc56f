/*
 * Parses exam JSON into ContactInfo objects; parseExams calls parseExam on each array element and
 * collects the results in order.
 */
package app.exam.json;

import android.content.Context;

import app.model.ContactInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamParser {
    private Context context;

    public ExamParser(Context context) {
        this.context = context;
    }

    /**
     * The string keys id through faq are all required. The first missing one throws, and the exam
     * is then returned holding only the fields set before it, not null. quick_practice_enable uses
     * optBoolean, so it reads as false when absent.
     */
    public static ContactInfo parseExam(JSONObject value) {
        ContactInfo exam = null;
        try {
            exam = new ContactInfo();
            exam.setCity(value.getString("id"));
            exam.setZipCode(value.getString("name"));
            exam.setStreet(value.getString("slug"));
            exam.setCountry(value.getString("description"));
            exam.setPhone(value.getString("introduction"));
            exam.setFax(value.getString("syllabus"));
            exam.setWebsite(value.getString("pattern"));
            exam.setEmail(value.getString("dates"));
            exam.setMobile(value.getString("image"));
            exam.setAltPhone(value.getString("logo"));
            exam.setRegion(value.getString("faq"));
            exam.setVerified(value.optBoolean("quick_practice_enable"));
        } catch (Exception jsone) {
            jsone.printStackTrace();
        }
        return exam;
    }

    public static ArrayList<ContactInfo> parseExams(JSONArray value) {
        ArrayList<ContactInfo> exams = new ArrayList<>();
        try {
            for (int i = 0; i < value.length(); i++) {
                ContactInfo exam = parseExam(value.getJSONObject(i));
                if (exam != null) {
                    exams.add(exam);
                }
            }
        } catch (Exception jsone) {
            jsone.printStackTrace();
        }
        return exams;
    }

}
