/*
 * Robolectric tests for the collection screen that lists a collection's tests. The first test
 * starts from the exam home built by ExamNewHomeActivityTest, finds the "see more" of the
 * "Featured mocks" section with seeMore, and follows the started TestAllActivity through its
 * paging and into a test's details. The second test builds the screen directly with the network
 * switched off, then checks the error text and that Retry restarts the load from page 1. The
 * waiting, finding and clicking helpers come from ExamNewHomeActivityTest and AppHost.
 */
package in.garnezo.whitelabel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import app.model.Lecture;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A collection's tests (TestAllActivity): opened from a home section's "see more", paged until an
 * empty page, and its retry when the network is down.
 */
@RunWith(RobolectricTestRunner.class)
public class TestAllActivityTest {

    /** The shown "see more" of the home section with the header, or null. */
    private static View seeMore(View root, String header) {
        // Every section's "see more" shares this id, so the header text is looked up among the
        // texts of the view's parent; that picks the link of one section only, and a hidden link
        // never matches.
        if (root.getId() == R.id.tv_see_more && root.getVisibility() == View.VISIBLE
                && AppHost.texts((View) root.getParent()).contains(header)) {
            return root;
        }
        // The search is depth-first in child order and returns the first match; a leaf that does
        // not match ends its branch with null.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = seeMore(((ViewGroup) root).getChildAt(i), header);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void seeMoreListsTheCollectionsTestsUntilAnEmptyPage() throws Exception {
        ExamNewHomeActivity examHome = (ExamNewHomeActivity) ExamNewHomeActivityTest.examHome();
        View seeMore = seeMore(examHome.getWindow().getDecorView(), "Featured mocks");
        // The message argument is the dumped view tree, so a missing link makes the failure print
        // the whole hierarchy.
        assertNotNull(AppHost.tree(examHome.getWindow().getDecorView()), seeMore);
        seeMore.performClick();
        TestAllActivity all = AppHost.follow(TestAllActivity.class, 5000);
        // The seeded exam decides which data to expect: "e1" means collection c1 with NTPC tests,
        // any other exam means c3 with Group D tests.
        boolean ntpc = examHome.examId.equals("e1");
        String shown = ExamNewHomeActivityTest.await(all.getWindow().getDecorView(), ntpc ? "NTPC Full Mock 2" : "Group D Full Mock 2");
        AppHost.idle(1000);
        assertEquals(ntpc ? "c1" : "c3", all.getIntent().getStringExtra("collection_id"));
        // The first page brings 3 tests, and the empty second page adds none.
        assertEquals(3, ((GridView) all.findViewById(R.id.gvTests)).getAdapter().getCount());
        // one full page, then page 2 came back empty and ended the paging without an error
        assertEquals(2, all.page);
        assertEquals(View.GONE, all.noDataText.getVisibility());
        assertEquals(View.GONE, all.progressView.getVisibility());
        // The shown texts are the failure message, so a stray error text appears in the report.
        assertFalse(shown, shown.contains("Please try later"));
        Intent detail = ExamNewHomeActivityTest.clickToStart(all.getWindow().getDecorView(), "Select");
        assertEquals(TestDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ntpc ? "t1" : "t5", ((Lecture) detail.getSerializableExtra("test_obj")).getTitle());
    }

    @Test
    public void withoutNetworkAFailedListOffersARetryThatStartsAgain() throws Exception {
        AppHost.start();
        Context app = RuntimeEnvironment.getApplication();
        // With no active network info, the app treats the device as offline, so the first load
        // fails at once.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, TestAllActivity.class);
        intent.putExtra("collection_id", "c-none");
        intent.putExtra("exam_name", "RRB NTPC");
        intent.putExtra("section_name", "Mocks");
        TestAllActivity all = Robolectric.buildActivity(TestAllActivity.class, intent).setup().get();
        ExamNewHomeActivityTest.await(all.getWindow().getDecorView(), "No Network");
        assertEquals("Please try later", all.noDataText.getText().toString());

        // A page number past 1 shows that Retry resets paging instead of carrying on from the page
        // it had reached.
        all.page = 3;
        ExamNewHomeActivityTest.find(all.getWindow().getDecorView(), Button.class, "Retry").performClick();
        assertEquals(1, all.page);
        // Right after the tap, the progress view is shown and the message is hidden; the network
        // is still down, so the reload fails and the message comes back.
        assertEquals(View.VISIBLE, all.progressView.getVisibility());
        assertEquals(View.GONE, all.noDataText.getVisibility());
        ExamNewHomeActivityTest.await(all.noDataText, "Please try later");
        assertEquals(View.GONE, all.progressView.getVisibility());
    }
}
