/*
 * Keeps the attempt screen's question counter in step with the pager. Each page selection writes
 * the question number into the activity's field and its label.
 */
package in.garnezo.whitelabel.activity;

import androidx.viewpager.widget.ViewPager;

class AttemptPageListener implements ViewPager.OnPageChangeListener {

        final SetAttemptActivity activity;

        AttemptPageListener(SetAttemptActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int pos) {
            // Pager positions start at 0 and questions at 1, so page 0 shows question 1.
            activity.currentQuestion = 1 + pos;
            activity.queNumberText.setText("" + activity.currentQuestion);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }
