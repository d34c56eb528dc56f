package app.callback;

import app.model.MediaStats;

import java.util.ArrayList;

/**
 * onEmpty signals that there are no announcements, as opposed to an empty update.
 */
public interface AnnouncementListener {
    void onAnnouncementsLoaded(ArrayList<MediaStats> items);

    void onAnnouncementsUpdated(ArrayList<MediaStats> items);

    void onEmpty();

}
