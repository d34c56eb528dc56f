/*
 * Runnable that, when executed, resets ExamNewHomeActivity's backPressedOnce flag to false and
 * touches no other state.
 */
package in.garnezo.whitelabel.activity;

class ExamNewHomeUnlockRunnable implements Runnable {
    final ExamNewHomeActivity activity;

    ExamNewHomeUnlockRunnable(ExamNewHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
