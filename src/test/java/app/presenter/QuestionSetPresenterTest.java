/*
 * Checks how SetAttemptActivity and QuestionSetPresenter handle replies. The first test parks
 * AsyncTask work on a list so that two replies are both handed over before either is parsed. It
 * then runs the queued work and the main looper, and checks that each question reaches the
 * callback of its own request. The second test opens the set attempt screen from a logged-in exam
 * home with a set whose ids partly fail, then with a set the server does not know. It reads the
 * results from the screen's static questionList and from its finishing state.
 */
package app.presenter;

import static in.garnezo.whitelabel.activity.QuickPracticeTest.examHome;
import static in.garnezo.whitelabel.activity.QuickPracticeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.callback.QuestionSetListener;
import app.model.Question;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.activity.SetAttemptActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * QuestionSetPresenter's error answers as the set attempt screen takes them, and replies that come
 * before the one parsed first.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionSetPresenterTest {

    /** The intent the exam home's set card sends, for the given set JSON. */
    private static Intent setIntent(Activity from, String set) {
        // The set goes in as a JSON string, with one subject at index 0, the exam's slug and id,
        // and a set counter of 1.
        return new Intent(from, SetAttemptActivity.class).putExtra("setObj", set)
                .putExtra("subJSONArr", "[{\"id\":\"s1\",\"name\":\"Mathematics\",\"slug\":\"mathematics\"}]")
                .putExtra("subNumber", 0).putExtra("examSlug", "rrb-ntpc").putExtra("examId", "e1").putExtra("setCounter", 1);
    }

    /** Notes which callback got which question. */
    public static class Screen extends Activity implements QuestionSetListener {
        /**
         * Entries are added in callback order as "loaded <code>" or "synced <code>". A null
         * question gives "loaded null" through string concatenation.
         */
        final List<String> got = new ArrayList<>();

        @Override
        public void onQuestionSynced(Question question) {
            got.add("synced " + (question == null ? null : question.getCode()));
        }

        @Override
        public void onQuestionLoaded(Question question) {
            got.add("loaded " + (question == null ? null : question.getCode()));
        }

        @Override
        public void onSubjectSetLoaded(JSONObject data) {
        }

        @Override
        public void onSetLoaded(JSONObject data) {
        }

        @Override
        public void onSetSubmitted(JSONObject data) {
        }

        @Override
        public void onAttemptMarked(JSONObject data) {
        }
    }

    @Test
    public void aSyncReplyBeforeTheLoadedQuestionIsParsedKeepsEachReplyWithItsCallback() throws Exception {
        List<Runnable> queued = new ArrayList<>();
        // overrideExecutor makes every AsyncTask body land in queued instead of running. Both
        // responses below are therefore taken before any parsing starts.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        try {
            Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
            QuestionSetPresenter presenter = new QuestionSetPresenter(screen);
            // The load reply comes first and the sync reply second. Only the tag decides which
            // callback each one should reach.
            presenter.onResponse(new JSONObject("{status:true,data:{id:'q1'}}"), "load.que.volley.tag");
            presenter.onResponse(new JSONObject("{status:true,data:{id:'q2'}}"), "sync.set.volley.tag");
            // Runs the parked background work in submission order. Idling the main looper
            // afterwards delivers the results to the screen.
            for (Runnable task : queued) {
                task.run();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("loaded q1", "synced q2"), screen.got);
        } finally {
            // Done in finally, so later tests get the normal executor even when the assertion
            // fails.
            ShadowPausedAsyncTask.reset();
        }
    }

    @Test
    public void failedQuestionLoadsLeaveEmptyPagesAndAnUnknownSetClosesTheScreen() throws Exception {
        Activity examHome = examHome("RRB NTPC");
        // The second id reaches no route (an HTTP error), the third is not in the set (status false):
        // both leave an empty page and the questions after them still load.
        SetAttemptActivity attempt = Robolectric.buildActivity(SetAttemptActivity.class, setIntent(examHome,
                "{\"id\":\"qs1\",\"question_ids\":[\"q1\",\"q2/x\",\"q12\",\"q11\"],\"subject_name\":\"Mathematics\"}")).setup().get();
        // rlAction turns visible once the screen has shown its questions.
        waitFor("questions shown", () -> attempt.findViewById(R.id.rlAction).getVisibility() == View.VISIBLE);
        // questionList keeps one slot per id in set order, so four ids give four slots. The ids
        // that failed to load leave null slots.
        assertEquals(4, SetAttemptActivity.questionList.size());
        assertNull(SetAttemptActivity.questionList.get(1));
        assertNull(SetAttemptActivity.questionList.get(2));
        assertEquals("q11", SetAttemptActivity.questionList.get(3).getCode());

        // The server does not know set qs404. The screen must finish and show the retry toast.
        SetAttemptActivity unknown = Robolectric.buildActivity(SetAttemptActivity.class, setIntent(examHome,
                "{\"id\":\"qs404\",\"question_ids\":[\"q1\"],\"subject_name\":\"Mathematics\"}")).setup().get();
        waitFor("screen closed", unknown::isFinishing);
        assertEquals("Please try later", ShadowToast.getTextOfLatestToast());
    }
}
