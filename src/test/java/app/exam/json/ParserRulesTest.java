/*
 * Checks, with fixed JSON objects, how the exam, question and result parsers map backend keys onto
 * model getters: which keys are required, which key is gated on another, and which of two keys
 * wins when both are present. Each test builds its input inline, calls one static parse method and
 * asserts the getters. test() gives a complete exam object that tests trim with remove.
 */
package app.exam.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.model.Lecture;
import app.model.MediaStats;
import app.model.Question;
import app.model.SchoolRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The key rules the parsers apply to the backend's JSON: required keys, gates and precedence.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserRulesTest {

    /**
     * Each call returns a new object, so a test can remove keys without touching another test's
     * input. Keys are unquoted and strings single-quoted, which the org.json parser accepts.
     */
    private static JSONObject test() throws Exception {
        return new JSONObject("{id:'t1',name:'Mock 1',slug:'mock-1',description:'d',difficulty_level:'easy',"
                + "instructions:'<p>i</p>',duration:60,marks_per_question:2,question_count:3,has_section:false,"
                + "exam_name:'Exam',exam_id:'e1',availableOffline:false,total_marks:6,exam_slug:'exam'}");
    }

    @Test
    public void examListParserStopsAtFirstMissingRequiredKey() throws Exception {
        Lecture full = ExamListParser.parseExam(test());
        assertEquals("t1", full.getTitle());
        assertEquals(3, full.getDuration());
        assertEquals(6, full.getCount());

        JSONObject partial = test();
        // marks_per_question comes after duration in the order the parser reads. Duration (60)
        // still lands in the sort order, while every field after the gap keeps its default of 0 or
        // null.
        partial.remove("marks_per_question");
        Lecture cut = ExamListParser.parseExam(partial);
        assertEquals(60, cut.getSortOrder());
        assertEquals(0, cut.getDuration());
        assertNull(cut.getTeacher());
        assertEquals(0, cut.getCount());
    }

    @Test
    public void examListParserSkipsOptionalKeysWithoutAvailableOffline() throws Exception {
        JSONObject json = test();
        // Without availableOffline the exam_id still reaches the teacher field, but the count
        // stays 0 instead of 6. So only the keys read after that flag are skipped.
        json.remove("availableOffline");
        Lecture lecture = ExamListParser.parseExam(json);
        assertEquals("e1", lecture.getTeacher());
        assertEquals(0, lecture.getCount());
    }

    @Test
    public void questionParserPrefersIdAndKeepsOneFlagPerOption() throws Exception {
        // Both _id and id are present, and id wins. The three correct_answers flags are kept as
        // the text [0,1,0], one flag per answer choice.
        Question q = QuestionParser.parseQuestion(new JSONObject("{_id:'old',id:'q1',question:'<span class=\"MATH-TEX\">x</span>',"
                + "answer_choices:['a','b','c'],correct_answers:[0,1,0],answer_choice_index:[1],status:1}"));
        assertEquals("q1", q.getCode());
        assertEquals("[0,1,0]", q.getExplanation());
        assertEquals("[1]", q.getQuestion());
        assertEquals(1, q.getPage());
        assertTrue(q.isRequired());

        // With only _id present, the code falls back to it, and the flag that was true above stays
        // false.
        Question legacy = QuestionParser.parseQuestion(new JSONObject("{_id:'old',question:'plain'}"));
        assertEquals("old", legacy.getCode());
        assertFalse(legacy.isRequired());
    }

    @Test
    public void testResultParserLaterKeysWin() throws Exception {
        SchoolRecord r = TestResultParser.parseTestResult(new JSONObject("{test_id:'t1',accuracy:10,accuracy_percent:50,"
                + "total_time:1000,time_taken:2000,id:'a-old',attempt_id:'a1'}"));
        assertEquals("t1", r.getRegion());
        assertEquals(50, r.getTotal());
        assertEquals(2000.0, r.getScore(), 0);
        assertEquals("a1", r.getEmail());
    }

    @Test
    public void resultParserPrefersIdOverAttemptId() throws Exception {
        MediaStats stats = ResultParser.parseResult(new JSONObject("{attempt_id:'a-old',id:'a1',score:'4',status:1}"));
        assertEquals("a1", stats.getUrl());
        assertEquals("4", stats.getAuthor());
        assertEquals(1, stats.getRank());
    }
}
