/*
 * Callback with one method per catalog result: a package list, a single exam held as ContactInfo,
 * the home sections, and a section's tests as Lecture items.
 */
package app.callback;

import app.model.HomeSection;
import app.model.Catalog;
import app.model.ContactInfo;
import app.model.Lecture;

import java.util.ArrayList;

public interface CatalogListener {
    void onPackagesLoaded(ArrayList<Catalog> packages);

    void onExamLoaded(ContactInfo exam);

    void onHomeSectionsLoaded(ArrayList<HomeSection> sections);

    void onSectionTestsLoaded(ArrayList<Lecture> tests);
}
