package app.callback;

import app.exam.json.UserProfile;
import app.model.SchoolRecord;

import java.util.ArrayList;

/**
 * Screen contract used by DashboardPresenter. A null performance list means loading failed.
 */
public interface DashboardView {
    void onProfileLoaded(UserProfile user);

    void onProfileError();

    void onPerformanceLoaded(ArrayList<SchoolRecord> results);
}
