/*
 * Keeps TestDashboardActivity's question strip and header in step with the question ViewPager.
 * While pages scroll, it recolors every strip entry by its answered, seen or untouched state and
 * bolds the entry at the current position, scrolling the strip to it. When a page is selected, it
 * updates the current question number, marks that question seen and sets the bookmark icon color.
 */
package in.garnezo.whitelabel.activity;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import in.garnezo.rrb.R;

class TestDashboardPageListener implements ViewPager.OnPageChangeListener {
    final TestDashboardActivity activity;

    TestDashboardPageListener(TestDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // questionList is static on the activity; when it is null or empty, nothing is recolored.
        // Strip child i stands for question i + 1.
        if (TestDashboardActivity.questionList != null && TestDashboardActivity.questionList.size() > 0) {
            for (int i = 0; i < TestDashboardActivity.questionList.size(); i++) {
                TextView queText = (TextView) activity.questionStrip.getChildAt(i);
                // When the strip has fewer children than questions, getChildAt returns null and
                // those entries are skipped.
                if (queText != null) {
                    //Text color shows answered / seen state
                    if (activity.attemptedQuestions.contains(i + 1))
                        queText.setTextColor(activity.context.getResources().getColor(R.color.answered_que_bg));
                    else if (activity.seenQuestions.contains(i + 1))
                        queText.setTextColor(activity.context.getResources().getColor(R.color.skipped_que_bg));
                    else
                        queText.setTextColor(activity.context.getResources().getColor(R.color.white));

                    // During a drag, position is the leftmost visible page, so mid-swipe from page
                    // 2 to 3 the bold entry stays on page 2's entry.
                    if (i == position) {
                        //Selected Question
                        queText.setTypeface(null, Typeface.BOLD);
                        activity.scrollStripToView(queText);
                    } else {
                        queText.setTypeface(null, Typeface.NORMAL);
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Clearing submitPending on every page change means a pending submit state does not
        // survive navigation.
        activity.submitPending = false;

        activity.lastPageIndex = position;
        // pages are 0-based, question numbers start at 1
        activity.currentQuestion = position + 1;
        activity.questionNumberText.setText(activity.currentQuestion + "");
        // markSeen takes the 1-based number, so selecting page 0 marks question 1.
        activity.markSeen(activity.currentQuestion);

        // The icon is first reset to its default color so a previous page's bookmark color does
        // not carry over; bookmarkedQuestions holds 1-based question numbers.
        activity.bookmarkIcon.setTextColor(activity.context.getResources().getColor(R.color.test_card_icon_color));
        if (activity.bookmarkedQuestions.contains(new Integer(activity.currentQuestion))) {
            activity.bookmarkIcon.setTextColor(activity.context.getResources().getColor(R.color.bookmark_color));
        }
    }
}
