package app.callback;

import app.model.SchoolRecord;

/**
 * Receives one test attempt's result: onLoadingStarted when the request is made, then
 * onTestResultLoaded with the result, or with null when it failed.
 */
public interface TestResultCallback {
    /**
     * Implementations must accept null, since TestResultApi passes it on any network error.
     */
    void onTestResultLoaded(SchoolRecord result);

    void onLoadingStarted();
}
