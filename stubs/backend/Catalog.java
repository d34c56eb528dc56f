// Stand-in for the backend's catalogue: exams, tests, questions and packages read from the seed file.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Holds the seed data by id and builds the shapes of backend-contract.md section 2 from it: T
 * (test), C (national mock), P (package), Q (question) and E (exam). Counts, totals and links
 * between records are computed here, not written in the seed.
 */
class Catalog {

    final JsonObject seed;
    final Map<String, JsonObject> exams = new LinkedHashMap<>();
    final Map<String, JsonObject> tests = new LinkedHashMap<>();
    final Map<String, JsonObject> questions = new LinkedHashMap<>();
    final Map<String, JsonObject> collections = new LinkedHashMap<>();
    final Map<String, JsonObject> packages = new LinkedHashMap<>();
    final Map<String, JsonObject> plans = new LinkedHashMap<>();
    final Map<String, JsonObject> subjects = new LinkedHashMap<>();
    /** Question set id to its set object; the set's subject is under "subject_id". */
    final Map<String, JsonObject> sets = new LinkedHashMap<>();

    Catalog(String path) throws Exception {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        index("exams", exams);
        index("tests", tests);
        index("questions", questions);
        index("collections", collections);
        index("packages", packages);
        index("plans", plans);
        index("subjects", subjects);
        for (JsonObject subject : subjects.values()) {
            for (JsonElement set : subject.getAsJsonArray("sets")) {
                JsonObject copy = set.getAsJsonObject().deepCopy();
                copy.addProperty("subject_id", str(subject, "id"));
                sets.put(str(copy, "id"), copy);
            }
        }
    }

    private void index(String key, Map<String, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(key)) {
            into.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    static JsonArray strings(List<String> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    static List<String> list(JsonObject o, String key) {
        List<String> values = new ArrayList<>();
        if (o.has(key)) {
            o.getAsJsonArray(key).forEach(e -> values.add(e.getAsString()));
        }
        return values;
    }

    JsonObject findBy(Map<String, JsonObject> map, String key, String value) {
        for (JsonObject o : map.values()) {
            if (value != null && value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    /** The test's question ids in order: its sections one after another, or its own list. */
    List<String> questionIds(JsonObject test) {
        if (!test.has("sections")) {
            return list(test, "questions");
        }
        List<String> ids = new ArrayList<>();
        for (JsonElement s : test.getAsJsonArray("sections")) {
            ids.addAll(list(s.getAsJsonObject(), "questions"));
        }
        return ids;
    }

    /** E: the exam as the seed holds it. */
    JsonObject exam(JsonObject exam) {
        return exam.deepCopy();
    }

    /**
     * T in ExamListParser's key order. expireOn (epoch seconds) is added when not 0.
     */
    JsonObject test(JsonObject t, long expireOn) {
        JsonObject exam = exams.get(str(t, "exam_id"));
        int count = questionIds(t).size();
        JsonObject o = new JsonObject();
        for (String key : new String[] {"id", "name", "slug", "description", "difficulty_level", "instructions"}) {
            o.addProperty(key, str(t, key));
        }
        o.addProperty("duration", num(t, "duration"));
        o.addProperty("marks_per_question", num(t, "marks_per_question"));
        o.addProperty("question_count", count);
        o.addProperty("has_section", t.has("sections"));
        o.addProperty("exam_name", str(exam, "name"));
        o.addProperty("exam_id", str(exam, "id"));
        JsonArray in = new JsonArray();
        for (JsonObject c : collections.values()) {
            if (list(c, "tests").contains(str(t, "id"))) {
                JsonObject ref = new JsonObject();
                ref.addProperty("id", str(c, "id"));
                ref.addProperty("name", str(c, "name"));
                in.add(ref);
            }
        }
        o.add("collections", in);
        o.addProperty("availableOffline", t.has("availableOffline") && t.get("availableOffline").getAsBoolean());
        if (t.has("negative_marks_per_question")) {
            o.addProperty("negative_marks_per_question", num(t, "negative_marks_per_question"));
        }
        o.addProperty("exam_slug", str(exam, "slug"));
        if (expireOn != 0) {
            o.addProperty("expire_on", expireOn);
        }
        o.addProperty("total_marks", count * num(t, "marks_per_question"));
        return o;
    }

    JsonArray tests(List<String> ids) {
        JsonArray array = new JsonArray();
        ids.stream().map(tests::get).filter(t -> t != null).forEach(t -> array.add(test(t, 0)));
        return array;
    }

    /** C: a national mock, the T keys and its schedule. */
    JsonObject mock(JsonObject t) {
        JsonObject o = test(t, 0);
        JsonObject meta = t.getAsJsonObject("national_mock");
        o.addProperty("visibility", "public");
        JsonArray languages = new JsonArray();
        languages.add("en");
        o.add("language_test_available", languages);
        o.add("national_mock_meta", meta.deepCopy());
        o.addProperty("available_from", str(meta, "available_from"));
        return o;
    }

    /** P with its items and content sections expanded to T. */
    JsonObject pack(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"id", "name", "description", "exam_id"}) {
            o.addProperty(key, str(p, key));
        }
        o.addProperty("amount", num(p, "amount"));
        o.addProperty("discount", num(p, "discount"));
        o.add("items", tests(list(p, "items")));
        o.add("detail_points", p.get("detail_points").deepCopy());
        JsonArray content = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("content")) {
            JsonObject part = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            c.addProperty("display_name", str(part, "display_name"));
            c.addProperty("description", str(part, "description"));
            c.add("exam", exam(exams.get(str(p, "exam_id"))));
            JsonArray sections = new JsonArray();
            for (JsonElement s : part.getAsJsonArray("sections")) {
                List<String> ids = list(s.getAsJsonObject(), "tests");
                JsonObject section = new JsonObject();
                section.addProperty("display_name", str(s.getAsJsonObject(), "display_name"));
                section.addProperty("total_tests", ids.size());
                section.add("tests", tests(ids));
                sections.add(section);
            }
            c.add("sections", sections);
            content.add(c);
        }
        o.add("content", content);
        return o;
    }

    /** Every test a package holds, in its items and in its content sections. */
    TreeSet<String> packageTests(JsonObject p) {
        TreeSet<String> ids = new TreeSet<>(list(p, "items"));
        for (JsonElement e : p.getAsJsonArray("content")) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("sections")) {
                ids.addAll(list(s.getAsJsonObject(), "tests"));
            }
        }
        return ids;
    }

    /**
     * Q. Without reveal it carries no correct_answers and no solution, as during a test.
     */
    JsonObject question(JsonObject q, boolean reveal) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(q, "id"));
        o.addProperty("question", str(q, "question"));
        o.addProperty("difficulty_level", str(q, "difficulty_level"));
        o.addProperty("answer_choice_count", q.getAsJsonArray("answer_choices").size());
        o.addProperty("correct_answer_type", q.has("correct_answer_type") ? str(q, "correct_answer_type") : "single");
        o.add("answer_choices", q.get("answer_choices").deepCopy());
        if (reveal) {
            o.add("correct_answers", q.get("correct_answers").deepCopy());
            o.addProperty("solution", str(q, "solution"));
        }
        return o;
    }

    /**
     * 1 when the chosen indexes are exactly the options flagged 1, -1 when they are not, 0 when
     * nothing was chosen.
     */
    int mark(JsonObject q, List<Integer> chosen) {
        if (chosen == null || chosen.isEmpty()) {
            return 0;
        }
        TreeSet<Integer> right = new TreeSet<>();
        JsonArray flags = q.getAsJsonArray("correct_answers");
        for (int i = 0; i < flags.size(); i++) {
            if (flags.get(i).getAsInt() == 1) {
                right.add(i);
            }
        }
        return right.equals(new TreeSet<>(chosen)) ? 1 : -1;
    }
}
