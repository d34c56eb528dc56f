/*
 * Builds the home screen by showing a spinner and starting a CategoryLoader, with this activity as
 * the target of its callbacks. When categories arrive, the list is kept and each name is added as
 * a navigation menu item. When a section's tests arrive, the spinner is hidden and a section view
 * is appended to the content layout. That section is matched to its category by name to find the
 * category id. A null or empty result from either callback goes to the network check instead of
 * building anything.
 */
package in.garnezo.rrb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import in.garnezo.rrb.R;
import in.garnezo.rrb.model.Category;
import in.garnezo.rrb.model.TestItem;
import in.garnezo.rrb.helper.Analytics;
import in.garnezo.rrb.helper.CategoryLoader;
import in.garnezo.rrb.helper.CategoryMenuBuilder;
import in.garnezo.rrb.callback.CategoryCallback;
import in.garnezo.rrb.callback.SectionCallback;
import in.garnezo.rrb.views.SectionViewBuilder;

import java.util.ArrayList;

/**
 * Launches home screen
 */
public class HomeActivity extends BaseActivity implements CategoryCallback, SectionCallback {
    private Context context;
    private LinearLayout contentLayout;
    private CircularProgressView progressView;
    /**
     * Set only by onCategoriesLoaded, and addSection reads it, so a section must be reported after
     * a non-empty category list has been stored.
     */
    private ArrayList<Category> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        context = this;
        super.setupNavigation();
        initViews();
        loadCategories();
        Analytics.trackScreen(context, "Home");
    }

    /**
     * Initialize widgets
     */
    private void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.llContent);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads categories
     */
    private void loadCategories() {
        CategoryLoader categoryLoader = new CategoryLoader(this);
        categoryLoader.load();
    }

    /**
     * Handles creating a new section into content view
     * @param category a category to create section for
     * @param tests list of tests
     */
    private void addSection(String category, ArrayList<TestItem> tests) {
        SectionViewBuilder builder = new SectionViewBuilder(context);
        // If no category name matches, index stays 0 and the first category's id is used. For
        // example, names [Maths, GK] with category "Reasoning" build the section with Maths's id.
        int index = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (category.equals(categories.get(i).getName())) {
                index = i;
                break;
            }
        }
        LinearLayout sectionLayout = builder.build(categories.get(index).getId(), tests);
        // The builder may return null, and then nothing is added to the content layout.
        if (sectionLayout != null) {
            contentLayout.addView(sectionLayout);
        }
    }

    /**
     * Handles error view
     */
    private void showNetworkError() {
        // The error is shown only when the device is offline; otherwise the spinner is just hidden
        // with no message.
        if (!Analytics.isNetworkAvailable(context)) {
            showError("No Network");
        }
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onCategoriesLoaded(ArrayList<Category> categoryList) {
        if (categoryList == null || categoryList.size() == 0) {
            // show network error
            showNetworkError();
        } else {
            CategoryMenuBuilder menuBuilder = new CategoryMenuBuilder(this);
            categories = categoryList;
            // Menu item ids are the list positions 0 to n-1, the same indexes used into
            // categories.
            for (int i = 0; i < categoryList.size(); i++) {
                menuBuilder.addMenuItem(i, categoryList.get(i).getName());
            }
        }
    }

    @Override
    public void onSectionLoaded(ArrayList<TestItem> tests, String category) {
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
        }
        if (tests == null || tests.size() == 0) {
            // No data.. show error
            showNetworkError();
        } else {
            addSection(category, tests);
        }
    }
}
