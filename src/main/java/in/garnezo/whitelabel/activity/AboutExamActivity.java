/*
 * Shows details of one exam as swipeable tabs: four fixed ones, plus an FAQ tab when the exam
 * supplies one. The exam comes from the "exam_obj" intent extra or, failing that, from ExamLoader
 * using an exam id saved in preferences; with neither, the screen closes. Both paths reach
 * setupPager. It reads faqLink from the exam and builds the titles and tab contents in the same
 * order for TabPagerAdapter. It then wires the pager to the sliding tab strip.
 */
package in.garnezo.whitelabel.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.callback.CatalogListener;
import app.exam.adapters.TabPagerAdapter;
import app.model.HomeSection;
import app.model.Catalog;
import app.model.ContactInfo;
import app.model.Lecture;
import app.presenter.AppUtils;
import app.presenter.ExamLoader;
import in.garnezo.rrb.R;
import in.garnezo.whitelabel.utility.PreferenceStore;
import in.garnezo.whitelabel.views.SlidingTabLayout;

import java.util.ArrayList;

public class AboutExamActivity extends BaseDrawerActivity implements CatalogListener {
    private AboutExamActivity self;
    /**
     * Set before setupPager runs, either from the intent or in onExamLoaded; setupPager
     * dereferences it without a null check.
     */
    private ContactInfo exam;
    private String faqLink;
    private CharSequence[] tabTitles;
    /**
     * Tab bodies by position, paired one to one with tabTitles inside TabPagerAdapter.
     */
    ArrayList<String> tabContents = new ArrayList<>();

    /**
     * Fills tabContents in the order buildTabTitles uses: phone, fax, website, email, then
     * faqLink. faqLink is added under the same condition as the "FAQ" title, so both lists hold
     * four entries or both hold five.
     */
    private void addOptionalTabs() {
        this.tabContents.add(0, this.exam.getPhone());
        this.tabContents.add(1, this.exam.getFax());
        this.tabContents.add(2, this.exam.getWebsite());
        this.tabContents.add(3, this.exam.getEmail());
        String faq = this.faqLink;
        if (faq != null && !faq.isEmpty() && !this.faqLink.equalsIgnoreCase("")) {
            this.tabContents.add(4, this.faqLink);
        }
    }

    private void buildTabTitles() {
        ArrayList titles = new ArrayList();
        titles.add("Introduction");
        titles.add("Syllabus");
        titles.add("Pattern");
        titles.add("Important Dates");
        String faq = this.faqLink;
        if (faq != null && !faq.isEmpty() && !this.faqLink.equalsIgnoreCase("")) {
            titles.add("FAQ");
        }
        // A missing network only shows a toast; the titles are still built.
        if (!AppUtils.isNetworkAvailable(this.self)) {
            showToast("No Network");
        }
        this.tabTitles = (CharSequence[]) titles.toArray(new CharSequence[titles.size()]);
    }

    private void setupPager() {
        AppUtils.trackScreen(this.self, "AboutExam : " + this.exam.getZipCode());
        // faqLink must be set before buildTabTitles and addOptionalTabs, since both decide on the
        // FAQ tab from it.
        this.faqLink = this.exam.getRegion();
        buildTabTitles();
        addOptionalTabs();
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this.tabContents, this.tabTitles);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(tabPagerAdapter);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        slidingTabLayout.setViewPager(viewPager);
        slidingTabLayout.setCustomTabColorizer(new AboutExamTabColorProvider(this));
    }

    @Override
    public void onHomeSectionsLoaded(ArrayList<HomeSection> list) {
    }

    @Override
    public void onExamLoaded(ContactInfo contactInfo) {
        // A null exam from the loader closes the screen instead of building the pager.
        if (contactInfo == null) {
            showToast("Exam not ready");
            finish();
            return;
        }
        this.exam = contactInfo;
        getSupportActionBar().setTitle(this.exam.getZipCode());
        setupPager();
    }

    @Override
    public void onPackagesLoaded(ArrayList<Catalog> list) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.about_exam);
        this.self = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.exam = (ContactInfo) extras.getSerializable("exam_obj");
        }
        if (this.exam != null) {
            super.setupToolbar(this.exam.getZipCode());
            setupPager();
        } else if (new PreferenceStore(this.self, "in.garnezo.device.pref").getString("in.garnezo.whitelabel.exam.id") != null) {
            // the exam is loaded asynchronously and delivered to onExamLoaded
            super.setupToolbar("");
            new ExamLoader(this).loadExamMeta(new PreferenceStore(this.self, "in.garnezo.device.pref").getString("in.garnezo.whitelabel.exam.id"));
        } else {
            showToast("Exam not ready");
            finish();
        }
        // Runs on every path, including the one that has just called finish().
        showBannerAd((RelativeLayout) findViewById(R.id.adLayout));
    }

    @Override
    public void onSectionTestsLoaded(ArrayList<Lecture> list) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
