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
     * All string keys are required together. The first missing one stops parsing but still returns
     * a partly filled object. Only the flag uses optBoolean and defaults to false.
     */
    public static ContactInfo parseExam(JSONObject value) {
        ContactInfo section = null;
        try {
            section = new ContactInfo();
            section.setCity(value.getString("id"));
            section.setZipCode(value.getString("name"));
            section.setStreet(value.getString("slug"));
            section.setCountry(value.getString("description"));
            section.setPhone(value.getString("introduction"));
            section.setFax(value.getString("syllabus"));
            section.setWebsite(value.getString("pattern"));
            section.setEmail(value.getString("dates"));
            section.setMobile(value.getString("image"));
            section.setAltPhone(value.getString("logo"));
            section.setRegion(value.getString("faq"));
            section.setVerified(value.optBoolean("quick_practice_enable"));
        } catch (Exception jsone) {
            jsone.printStackTrace();
        }
        return section;
    }

    /**
     * A partly parsed exam is still added, because parseExam returns non-null once constructed.
     */
    public static ArrayList<ContactInfo> parseExams(JSONArray value) {
        ArrayList<ContactInfo> tests = new ArrayList<>();
        try {
            for (int i = 0; i < value.length(); i++) {
                ContactInfo code = parseExam(value.getJSONObject(i));
                if (code != null) {
                    tests.add(code);
                }
            }
        } catch (Exception jsone) {
            jsone.printStackTrace();
        }
        return tests;
    }

}
