package app.callback;

import app.model.MediaStats;

import java.util.ArrayList;

/**
 * onEmpty signals that there are no attempts, as opposed to an empty update.
 */
public interface AttemptsListener {
    /**
     * An empty list here is an update with no entries; no attempts at all is reported through
     * onEmpty.
     */
    void onTestAttemptsLoaded(ArrayList<MediaStats> attempts);

    void onRecentAttemptsLoaded(ArrayList<MediaStats> attempts);

    void onEmpty();

}
