package app.callback;

import app.model.SchoolRecord;

/**
 * onNoData is the alternative to a loaded item.
 */
public interface ExamItemCallback {
    void onExamItemLoaded(SchoolRecord item);

    void onNoData();
}
