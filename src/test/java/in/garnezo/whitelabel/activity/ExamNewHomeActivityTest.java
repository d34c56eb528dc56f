package in.garnezo.whitelabel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.exam.adapters.ExamHomeTabsAdapter;
import app.exam.json.SliderParser;
import app.exam.sets.ExamSectionsFragment;
import app.exam.sets.PageListener;
import app.model.HomeSection;
import app.model.ContactInfo;
import app.network.ApiRequest;
import app.network.ResponseListener;

import com.android.volley.VolleyError;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.AppHost;
import in.garnezo.whitelabel.views.HomeViewBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The exam home's own jobs: its Attempted tab (one for each exam home), its sections and slides and
 * the Edge Pass offer that "show_edge_first" asks for (its My Tests tab and menu are checked with a
 * purchase in CartActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ExamNewHomeActivityTest {

    static final String API = "https://api.exam-portal.example";

    /** Splash, the exam list, then the first exam's home after a Google login (a new account). */
    static Activity examHome() throws Exception {
        // Waits up to 20 s for the splash to hand over to the home, then lets the exam list load
        // before the login.
        AppHost.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity home = AppHost.follow(HomeActivity.class, 20000);
        AppHost.idle(1500);
        return AppHost.loginWithGoogle(home);
    }

    /**
     * Taps the home's tab at the position and returns the shown texts of its page once they hold
     * the expected text.
     */
    static String tab(Activity examHome, int position, String expected) throws Exception {
        // The tabs view's first child is the strip that holds one view per tab, in order, so
        // position indexes it.
        ViewGroup strip = (ViewGroup) ((ViewGroup) examHome.findViewById(R.id.tabs)).getChildAt(0);
        strip.getChildAt(position).performClick();
        AppHost.idle(300);
        // Fails at once if the click did not switch the pager, rather than waiting on the wrong
        // page.
        assertEquals(position, ((ViewPager) examHome.findViewById(R.id.pager)).getCurrentItem());
        // Every string contains "", so an empty expected text returns as soon as the tab is shown.
        return await(page(examHome, position), expected);
    }

    /** Runs the app until the view tree shows the text (at most 15 s); returns the shown texts. */
    static String await(View root, String text) throws Exception {
        String shown = AppHost.texts(root);
        // 150 rounds of 100 ms cap the wait at 15 s. The assert below then reports what was shown.
        for (int i = 0; i < 150 && !shown.contains(text); i++) {
            AppHost.idle(100);
            shown = AppHost.texts(root);
        }
        assertTrue(shown, shown.contains(text));
        return shown;
    }

    /** The view of the home's page at the position. */
    static View page(Activity examHome, int position) {
        ViewPager pager = (ViewPager) examHome.findViewById(R.id.pager);
        // Null until the adapter has created that page's fragment and its view.
        return ((ExamHomeTabsAdapter) pager.getAdapter()).getFragment(position).getView();
    }

    /** The first view under root that is of the type and shows the text. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth-first, parent before children. A view matches only when all of its shown text,
        // trimmed, equals text, so a container matches only if it shows nothing else.
        if (type.isInstance(root) && AppHost.texts(root).trim().equals(text)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view matches. Callers that click the result then throw.
        return null;
    }

    /** Clicks the first shown TextView with the text and returns the intent of the screen it starts. */
    static Intent clickToStart(View root, String text) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains intents left by earlier clicks so the one read below is started by this click.
        while (app.getNextStartedActivity() != null) {
            continue;
        }
        // Throws if no TextView shows exactly this text.
        find(root, TextView.class, text).performClick();
        Intent started = app.getNextStartedActivity();
        assertNotNull(text, started);
        return started;
    }

    /**
     * Sends a request to the backend as the signed-in candidate through the app's ApiRequest (a
     * form POST of the pairs, or a JSON POST when json is given) and returns the whole answer.
     */
    static JSONObject call(String url, String json, String... pairs) throws Exception {
        // A one-slot array lets the anonymous listener hand the answer back to this method.
        JSONObject[] answer = new JSONObject[1];
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onResponse(JSONObject response, String tag) {
                answer[0] = response;
            }

            @Override
            public void onError(VolleyError error, String tag) {
                // An error becomes an empty answer, so the wait below ends at once and post fails
                // on the missing status.
                answer[0] = new JSONObject();
            }

            @Override
            public void init() {
            }
        };
        ApiRequest request = new ApiRequest(RuntimeEnvironment.getApplication(), listener);
        if (json == null) {
            HashMap<String, String> form = new HashMap<>();
            // The pairs go key, value, key, value. An odd count throws on the last key.
            for (int i = 0; i < pairs.length; i += 2) {
                form.put(pairs[i], pairs[i + 1]);
            }
            request.postData(url, url, form, null);
        } else {
            request.postJson(url, json, url);
        }
        // 300 rounds of 20 ms wait at most 6 s for the answer.
        for (int i = 0; i < 300 && answer[0] == null; i++) {
            AppHost.idle(20);
        }
        assertNotNull(url, answer[0]);
        return answer[0];
    }

    /** As call, for a request that must succeed; returns the answer's data. */
    static JSONObject post(String url, String json) throws Exception {
        JSONObject answer = call(url, json);
        // A false or absent status fails here with the url and the answer, including an error
        // turned into an empty object.
        assertTrue(url + ": " + answer, answer.optBoolean("status"));
        return answer.optJSONObject("data");
    }

    /**
     * Takes a test of the exam as a setup step, one right answer then submit, and returns the
     * test's name: t3 of RRB NTPC (e1) or t6 of RRB Group D (e2).
     */
    static String attemptTest(String examId) throws Exception {
        boolean ntpc = examId.equals("e1");
        // With a null json and no pairs this is an empty form POST. The answer's data holds the
        // new attempt's id.
        String attempt = post(API + "/v1/candidate/test/id/" + (ntpc ? "t3" : "t6") + "/attempt", null).getString("id");
        // Answers one question with one choice, as order 1, taking 4000 ms.
        post(API + "/v1/candidate/test/attempt/" + attempt + "/answers", "{\"questions\":[{\"question_id\":\""
                + (ntpc ? "q1\",\"answer_choice_index\":[1]" : "q17\",\"answer_choice_index\":[2]") + ",\"order\":1,\"time_taken_in_ms\":4000}]}");
        post(API + "/v1/candidate/test/attempt/" + attempt + "/submit", null);
        // These names must match what the Attempted tab and the result screen show for t3 and t6.
        return ntpc ? "NTPC Maths Sectional" : "Group D Full Mock 2";
    }

    @Test
    public void aSolutionSlideWithoutAQuestionCountOpensNothing() throws Exception {
        AppHost.start();
        // A plain Activity hosts the slider, so a tap can start nothing but what the slide itself
        // starts.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        HomeSection gallery = new HomeSection();
        gallery.setAttachments(SliderParser.parseSliders(new JSONArray("[{medium_url:'https://cache.appconfig.example/img/slide1.png',"
                + "target_type:'test_solution',target_value:{test_id:'t1',attempt_id:'a1',test_total_questions:''}}]")));
        screen.setContentView(new HomeViewBuilder(screen).createRecommendedExamsView(gallery));
        AppHost.idle(300);
        screen.findViewById(R.id.ivSliderChild).performClick();
        // The slide has no usable question count, so the tap must start no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void attemptedTabListsTheCandidatesAttempts() throws Exception {
        ExamNewHomeActivity examHome = (ExamNewHomeActivity) examHome();
        // A new account starts with no attempts.
        tab(examHome, 2, "You have not attempted any tests");

        String testName = attemptTest(examHome.examId);
        // Leaves the Attempted tab so that coming back to it shows the attempt just made.
        tab(examHome, 0, "");
        String shown = tab(examHome, 2, testName);
        assertTrue(shown, shown.contains("Accuracy : 100%"));
        Intent result = clickToStart(page(examHome, 2), "View Result");
        assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(testName, result.getStringExtra("test_name"));
        // Attempt ids from this backend begin with "a".
        assertTrue(result.getStringExtra("attempt_id").startsWith("a"));
    }

    @Test
    public void eachExamHomeKeepsItsOwnAttemptedTab() throws Exception {
        ExamNewHomeActivity first = (ExamNewHomeActivity) examHome();
        tab(first, 2, "You have not attempted any tests");
        String testName = attemptTest(first.examId);
        Intent other = new Intent(RuntimeEnvironment.getApplication(), ExamNewHomeActivity.class);
        // Opens the other of the two exams, whichever the login picked first.
        other.putExtra("exam_id", first.examId.equals("e1") ? "e2" : "e1");
        ExamNewHomeActivity second = Robolectric.buildActivity(ExamNewHomeActivity.class, other).setup().get();
        ViewPager pager = (ViewPager) second.findViewById(R.id.pager);
        // Tapping a tab needs the pager's adapter, which is set only once the exam has loaded.
        for (int i = 0; i < 150 && pager.getAdapter() == null; i++) {
            AppHost.idle(100);
        }
        // The second exam's tab stays empty even though the first exam now has an attempt.
        tab(second, 2, "You have not attempted any tests");
        tab(first, 0, "");
        String shown = tab(first, 2, testName);
        assertTrue(shown, shown.contains("Accuracy : 100%"));
    }

    @Test
    public void aFailedRecommendedRowLetsTheNextSectionsDrawAgainAndAgain() throws Exception {
        AppHost.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeSection recommended = new HomeSection();
        recommended.setSubtitle("exam-recommended-test-list");
        // An id the stand-in has no route for: an HTTP error, as with no network.
        recommended.setConfig(new JSONObject("{type:'exam-recommended-test-list',id:'none/x'}"));
        HomeSection gallery = new HomeSection();
        gallery.setSubtitle("featured-banner-gallery");
        gallery.setAttachments(SliderParser.parseSliders(new JSONArray("[{medium_url:'https://cache.appconfig.example/img/slide1.png',"
                + "target_type:'web',target_value:'https://x.example'}]")));
        ArrayList<HomeSection> sections = new ArrayList<>();
        sections.add(recommended);
        sections.add(gallery);
        ContactInfo exam = new ContactInfo();
        // The exam id goes in through setCity, as the fragment reads it.
        exam.setCity("e1");
        Fragment page = ExamSectionsFragment.newInstance(host, sections, exam);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // drawn after the failed row, and again when the page is loaded once more
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < 150 && page.getView().findViewById(R.id.ivSliderChild) == null; i++) {
                AppHost.idle(100);
            }
            assertNotNull(page.getView().findViewById(R.id.ivSliderChild));
            ((PageListener) page).loadPage(0);
        }
    }

    /** Opens the exam home as the "ew_edge" banner does and returns the offer it shows. */
    private static Dialog edgeOffer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamNewHomeActivity.class);
        intent.putExtra("show_edge_first", true);
        // Keeps the last dialog so the new offer is told apart by identity.
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(ExamNewHomeActivity.class, intent).setup();
        for (int i = 0; i < 150 && ShadowDialog.getLatestDialog() == before; i++) {
            AppHost.idle(100);
        }
        Dialog offer = ShadowDialog.getLatestDialog();
        // A new dialog must have appeared, and it must be showing.
        assertTrue(offer != before && offer.isShowing());
        return offer;
    }

    @Test
    public void showEdgeFirstOffersThePassAndBuysItThroughTheCart() throws Exception {
        examHome();
        Dialog later = edgeOffer();
        await(later.getWindow().getDecorView(), "Purchase Edge Pass for Rs 129 to attempt every test");
        find(later.getWindow().getDecorView(), Button.class, "Later").performClick();
        assertFalse(later.isShowing());

        // Opens the offer a second time, since Later only closed it.
        Dialog buy = edgeOffer();
        find(buy.getWindow().getDecorView(), Button.class, "Buy").performClick();
        assertFalse(buy.isShowing());
        // Buy hands over to the cart, which shows both 149.00 and 129.00.
        CartActivity cart = AppHost.follow(CartActivity.class, 15000);
        String cartShown = await(cart.getWindow().getDecorView(), "Monthly Pass");
        assertTrue(cartShown, cartShown.contains("149.00"));
        assertTrue(cartShown, cartShown.contains("129.00"));
    }

    @Test
    public void aFailedExamClosesTheHomeAndFailedSectionsStillGiveTheTabs() throws Exception {
        AppHost.start();
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), ExamNewHomeActivity.class);
        // The backend knows no exam by this id, so the home must close with a toast.
        byId.putExtra("exam_id", "e-none");
        ExamNewHomeActivity gone = Robolectric.buildActivity(ExamNewHomeActivity.class, byId).setup().get();
        for (int i = 0; i < 150 && !gone.isFinishing(); i++) {
            AppHost.idle(100);
        }
        assertTrue(gone.isFinishing());
        assertEquals("Exam not ready", ShadowToast.getTextOfLatestToast());

        ContactInfo exam = new ContactInfo();
        exam.setCity("e-none");
        exam.setZipCode("Old Exam");
        Intent byObject = new Intent(RuntimeEnvironment.getApplication(), ExamNewHomeActivity.class);
        // Passed as an object, the exam gives the home its tabs even though its sections fail to
        // load.
        byObject.putExtra("exam_obj", exam);
        ExamNewHomeActivity examHome = Robolectric.buildActivity(ExamNewHomeActivity.class, byObject).setup().get();
        ViewPager pager = (ViewPager) examHome.findViewById(R.id.pager);
        // Waits for both the adapter and its first fragment, since page(...) needs the fragment's
        // view.
        for (int i = 0; i < 150 && (pager.getAdapter() == null
                || ((ExamHomeTabsAdapter) pager.getAdapter()).getFragment(0) == null); i++) {
            AppHost.idle(100);
        }
        // The spinner is gone, so a failed load leaves no endless progress.
        assertEquals(View.GONE, examHome.findViewById(R.id.progress_view).getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        await(page(examHome, 0), "Please try later");

        // back: the first press only warns, a second one within two seconds leaves
        examHome.onBackPressed();
        assertFalse(examHome.isFinishing());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // 2500 ms passes the two-second window, so the next press only warns again.
        AppHost.idle(2500);
        examHome.onBackPressed();
        assertFalse(examHome.isFinishing());
        examHome.onBackPressed();
        assertTrue(examHome.isFinishing());
    }
}
