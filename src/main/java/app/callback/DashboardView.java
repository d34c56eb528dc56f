package app.callback;

import app.exam.json.UserProfile;
import app.model.SchoolRecord;

import java.util.ArrayList;

/**
 * Screen contract used by DashboardPresenter. A null exams list means loading failed.
 */
public interface DashboardView {
    void onProfileLoaded(UserProfile user);

    void onProfileError();

    void onExamsLoaded(ArrayList<SchoolRecord> exams);
}
