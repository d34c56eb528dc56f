package in.garnezo.whitelabel.activity;

import androidx.viewpager.widget.ViewPager;

class AttemptPageListener implements ViewPager.OnPageChangeListener {

        final SetAttemptActivity activity;

        AttemptPageListener(SetAttemptActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int pos) {
            activity.currentQuestion = 1 + pos;
            activity.queNumberText.setText("" + activity.currentQuestion);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    }
