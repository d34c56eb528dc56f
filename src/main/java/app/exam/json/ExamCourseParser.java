/*
 * Builds Course objects from exam JSON, storing exam fields in Course's general setters even where
 * the setter name does not match the key (for example "exam_id" goes to setLanguage and "slug" to
 * setNickname). loadExams checks the response's "status" flag and hands its "data" array to
 * parseExams. parseExams calls parseExam once per element and collects the results into the exams
 * field, which getExams returns. Each key is read in its own try block, so a missing or mistyped
 * key leaves only that setter uncalled and parsing moves on to the next key.
 */
package app.exam.json;

import android.content.Context;

import java.util.ArrayList;

import app.model.Course;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamCourseParser {

    private Context context;
    /**
     * Null until loadExams runs; afterwards it is always a list, which is empty when the status is
     * false or the envelope cannot be read.
     */
    private ArrayList<Course> exams;

    public ExamCourseParser(Context ctx){

        this.context   =  ctx;
    }

    /**
     * Returns null only if constructing the Course throws; otherwise it returns the Course with
     * every readable key applied, so callers get partly filled objects rather than failures.
     */
    public static Course parseExam(JSONObject examJSON) {
        Course course = null;

        try
        {
            course = new Course();

        }catch (Exception e)
        {
            e.printStackTrace();
            return course;
        }

        try
        {
            try
            {
                course.setToken(examJSON.getString("id"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try
            {
                course.setName(examJSON.getString("name"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try
            {
                course.setNickname(examJSON.getString("slug"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try
            {
                course.setLanguage(examJSON.getString("exam_id"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }catch (Exception e)
        {
            e.printStackTrace();
            return course;
        }



        // Empty catch blocks here and below drop a missing key silently, without the stack trace
        // the earlier blocks print.
        try
        {
            course.setStatus(examJSON.getString("exam_slug"));

        }catch (Exception e)
        {

        }


        try
        {
            course.setSummary(examJSON.getString("available_from"));

        }catch (Exception e)
        {

        }

        try
        {



            try
            {
                course.setSubtitle(examJSON.getString("description"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try
            {
                course.setDescription(examJSON.getString("difficulty_level"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try
            {
                course.setAvatar(examJSON.getString("instructions"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try
            {
                // getInt also accepts a numeric string, so "30" and 30 both give a duration of 30.
                course.setDuration(examJSON.getInt("duration"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try
            {
                course.setRating(examJSON.getDouble("marks_per_question"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try
            {
                course.setSortOrder(examJSON.getInt("question_count"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try
            {
                course.setFree(examJSON.getBoolean("has_section"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try
            {
                course.setThumbnail(examJSON.getString("exam_name"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try
            {
                course.setLanguage(examJSON.getString("exam_id"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try
            {
                // Only the first entry of "collections" is used; an empty array throws and leaves
                // teacher and category unset, and a first entry with "id" but no "name" sets
                // teacher alone.
                JSONObject collection   =   examJSON.getJSONArray("collections").getJSONObject(0);
                course.setTeacher(collection.getString("id"));
                course.setCategory(collection.getString("name"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try{
                course.setPublished(examJSON.getBoolean("availableOffline"));

            }catch (JSONException e) {
                e.printStackTrace();
            }

        }catch (Exception e)
        {
            e.printStackTrace();
            return course;
        }


        try
        {
            // getInt truncates fractional numbers toward zero, so a value of 0.25 is stored as
            // level 0.
            course.setLevel(examJSON.getInt("negative_marks_per_question"));

        }catch (Exception e)
        {

        }


        try
        {
            course.setStatus(examJSON.getString("exam_slug"));

        }catch (Exception e)
        {

        }

        try
        {
            course.setUpdatedAt(examJSON.getLong("expire_on"));

        }catch (Exception e)
        {

        }

        try
        {
            course.setStartDate(examJSON.getString("visibility"));

        }catch (Exception e)
        {

        }
        try
        {
            // Stores the array's JSON text rather than the array, e.g. ["en","hi"] becomes that
            // exact string.
            course.setEndDate(examJSON.getJSONArray("language_test_available").toString());

        }catch (Exception e)
        {
            try
            {
                e.printStackTrace();

            }catch (Exception ex)
            {
                ex.printStackTrace();
                return course;
            }
        }

        try
        {
            course.setCount(examJSON.getInt("total_marks"));

        }catch (Exception e)
        {

        }

        try
        {
            // The nested JSONObject is stored as is, so the Course holds the same object the
            // response contains.
            course.setMeta(examJSON.getJSONObject("national_mock_meta"));

        }catch (Exception e)
        {

        }

        return course;
    }

    /**
     * exams is replaced before anything is read, so a result from an earlier call never survives a
     * failed or false-status load.
     */
    public void loadExams(JSONObject response) {
        exams = new ArrayList<Course>();
        try {
            Boolean status = response.getBoolean("status");
            if (!status) {
                return;
            }
            JSONArray examsArray = response.getJSONArray("data");
            exams = parseExams(examsArray);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops at the first element that is not a JSON object and returns what was collected; with
     * five elements where index 2 is a string, only elements 0 and 1 are returned.
     */
    public static ArrayList<Course> parseExams(JSONArray examsArray) {
        final ArrayList<Course> courses = new ArrayList<Course>();
        try {
            for (int i = 0; i < examsArray.length(); i++) {
                Course course = parseExam(examsArray.getJSONObject(i));
                if (course != null) {
                    courses.add(course);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courses;
    }

    /**
     * Returns null if loadExams has never been called.
     */
    public
    ArrayList<Course> getExams(){

        return this.exams;
    }

}
