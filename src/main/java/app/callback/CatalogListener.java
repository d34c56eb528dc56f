package app.callback;

import app.model.HomeSection;
import app.model.Catalog;
import app.model.ContactInfo;
import app.model.Lecture;

import java.util.ArrayList;

/**
 * Callbacks for catalog data. Each list is delivered as parsed.
 */
public interface CatalogListener {
    void onHighlightsLoaded(ArrayList<Catalog> highlights);

    void onExamLoaded(ContactInfo exam);

    void onCategoriesLoaded(ArrayList<HomeSection> categories);

    void onSubjectsLoaded(ArrayList<Lecture> items);
}
