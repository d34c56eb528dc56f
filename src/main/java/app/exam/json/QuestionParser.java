/*
 * Turns question JSON into Question objects in two ways: parseQuestion reads each key with get and
 * prints a stack trace when one is missing, while parseQuestionLenient uses has and opt so missing
 * keys give empty or zero values. loadQuestion and loadQuestions unwrap the "status" and "data"
 * envelope into one question or the questions list. fetchQuestions and parseChoices instead treat
 * "data" as an array of id strings and build id-only questions. mathTexFlags marks which answer
 * choices contain "math-tex" and its result is stored as the hint.
 */
package app.exam.json;

import android.content.Context;

import java.util.ArrayList;

import app.model.Question;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionParser {

    private Context context;
    /**
     * Null until loadQuestions runs, then always a list.
     */
    private ArrayList<Question> questions;

    public QuestionParser(Context ctx) {

        this.context = ctx;
    }

    /**
     * Stops at the first element that is not an object and returns what was collected.
     */
    public static ArrayList<Question> parseQuestions(JSONArray questionsArray) {
        final ArrayList<Question> parsedQuestions = new ArrayList<Question>();
        try {
            for (int i = 0; i < questionsArray.length(); i++) {
                Question question = parseQuestion(questionsArray.getJSONObject(i));
                if (question != null) {
                    parsedQuestions.add(question);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parsedQuestions;
    }

    /**
     * Each key is read in its own try block, so a missing key only skips that field; never returns
     * null.
     */
    public static Question parseQuestion(JSONObject questionJson) {
        final Question question = new Question();

        try
        {
            question.setCode(questionJson.getString("_id"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            // "id" is read after "_id", so when both exist "id" wins; when only "_id" exists its
            // value stays.
            question.setCode(questionJson.getString("id"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            question.setDescription(questionJson.getString("difficulty_level"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            // The question text is stored through setType.
            question.setType(questionJson.getString("question"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            // True when the text contains "math-tex" in any letter case, e.g. "<span
            // class=MATH-TEX>" gives true.
            question.setRequired(questionJson.getString("question").toLowerCase().contains("math-tex"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            // The solution text goes to status, and multiple is set by the same case-insensitive
            // "math-tex" test.
            final  String solution = questionJson.getString("solution");
            question.setStatus(solution);
            question.setMultiple(solution.toLowerCase().contains("math-tex"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            question.setCount(questionJson.getInt("answer_choice_count"));

        }catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            question.setName(questionJson.getString("correct_answer_type"));

        }catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            question.setOptions(questionJson.getJSONArray("answer_choices"));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            question.setOptions(questionJson.getJSONArray("answer_choices"));

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // The correct answers are kept as the array's JSON text.
            question.setExplanation(questionJson.getJSONArray("correct_answers").toString());

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            question.setQuestion(questionJson.getJSONArray("answer_choice_index").toString());

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // The numeric "status" is stored as the page value.
            question.setPage(questionJson.getInt("status"));

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // The hint holds the JSON text of the flag array built from the choices.
            question.setHint(mathTexFlags(questionJson.getJSONArray("answer_choices")).toString());

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return question;
    }

    /**
     * Sets true at the index of each choice whose text contains "math-tex"; put(i, true) pads
     * earlier indices with null, so choices ["a","x math-tex","b"] give [null,true], and none
     * matching gives []. A null array throws from the loop condition, which the caller's try block
     * catches.
     */
    private static JSONArray mathTexFlags(JSONArray array){

        final JSONArray results  = new JSONArray();

        for(int i = 0; i < array.length(); i++){
            try {

                if(array.getString(i).toLowerCase().contains("math-tex")){
                    results.put(i,true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return results;

    }

    /**
     * Returns null when the status is false or any envelope key cannot be read; otherwise returns
     * the parsed question.
     */
    public Question loadQuestion(JSONObject response){
        Question question    =   new Question();

        try {
            Boolean status = response.getBoolean("status");
            if (!status) {
                return null;
            }
            JSONObject data = response.getJSONObject("data");
            question     =   parseQuestion(data);


        } catch (Exception e) {
            e.printStackTrace();
            question = null;
        }

        return question;
    }

    public void loadQuestions(JSONObject response) {
        // Reset before reading so an earlier list never outlives a failed load.
        questions = new ArrayList<Question>();
        try {
            Boolean status = response.getBoolean("status");
            if (!status) {
                return;
            }
            JSONArray data = response.getJSONArray("data");
            questions = parseQuestions(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing strings become empty strings and missing ints become 0; a missing "correct_answers"
     * array makes toString throw, leaving explanation unset, and a missing "answer_choices" stores
     * null options and leaves the hint unset.
     */
    public static Question parseQuestionLenient(JSONObject questionJson) {
        final Question question = new Question();

        try
        {
            if(questionJson.has("_id")){
                question.setCode(questionJson.getString("_id"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            if(questionJson.has("id")){
                question.setCode(questionJson.getString("id"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            question.setDescription(questionJson.optString("difficulty_level"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            question.setType(questionJson.optString("question"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            question.setRequired(questionJson.optString("question").toLowerCase().contains("math-tex"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            final  String solution = questionJson.optString("solution");
            question.setStatus(solution);
            question.setMultiple(solution.toLowerCase().contains("math-tex"));
        } catch (Exception e) {
            e.printStackTrace();
        }



        try{
            question.setCount(questionJson.optInt("answer_choice_count"));

        }catch (Exception e) {
            e.printStackTrace();
        }



        try
        {
            question.setName(questionJson.optString("correct_answer_type"));

        }catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            question.setOptions(questionJson.optJSONArray("answer_choices"));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            question.setOptions(questionJson.optJSONArray("answer_choices"));

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            question.setExplanation(questionJson.optJSONArray("correct_answers").toString());

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            final JSONArray idx = questionJson.optJSONArray("answer_choice_index");
            // The null check leaves the question field unset rather than failing when the key is
            // absent.
            if(idx != null){
                question.setQuestion(idx.toString());
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            question.setPage(questionJson.optInt("status"));

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            question.setHint(mathTexFlags(questionJson.optJSONArray("answer_choices")).toString());

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return question;
    }

    public
    ArrayList<Question> getQuestions(){

        return this.questions;
    }

    /**
     * Returns null for a false status, the parsed choices on success, and an empty list when the
     * envelope cannot be read.
     */
    public ArrayList<Question> fetchQuestions(JSONObject response){
        final ArrayList<Question> list    =   new ArrayList<Question>();

        try {
            Boolean status = response.getBoolean("status");
            if (!status) {
                return null;
            }
            JSONArray data = response.getJSONArray("data");
            return parseChoices(data);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * Each element is cast to String; a non-string element such as 42 throws, is skipped, and the
     * loop continues with the rest. Each resulting Question has only its code set.
     */
    public ArrayList<Question> parseChoices(JSONArray data) {
        final ArrayList<Question> results = new ArrayList<>();
        for(int i = 0; i < data.length(); i++){
            try {
                final String questionId = (String) data.get(i);
                final Question question = new Question();
                question.setCode(questionId);
                results.add(question);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return results;
    }
}
