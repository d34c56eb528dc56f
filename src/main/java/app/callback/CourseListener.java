/*
 * Callback that receives the loaded course list, with each course held as a RegionSettings.
 */
package app.callback;

import app.model.RegionSettings;

import java.util.ArrayList;

public interface CourseListener {
    void onCoursesLoaded(ArrayList<RegionSettings> courses);
}
