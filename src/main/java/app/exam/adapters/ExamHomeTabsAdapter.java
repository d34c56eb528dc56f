/*
 * Supplies the fragments and titles for the exam home screen's tabbed pager, with one page per
 * title. Positions 0, 1 and 2 build the sections, my-tests and attempted-tests fragments, each
 * given the activity and callback, and the first also gets the section items. instantiateItem and
 * destroyItem keep a position-to-fragment map in step with the pages that exist, so getFragment
 * can return the live instance.
 */
package app.exam.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import in.garnezo.whitelabel.activity.ExamNewHomeActivity;

import app.exam.sets.AttemptedTestsFragment;
import app.exam.sets.ExamSectionsFragment;
import app.exam.sets.MyTestsFragment;
import app.model.HomeSection;
import app.model.ContactInfo;

import java.util.ArrayList;

public class ExamHomeTabsAdapter extends FragmentPagerAdapter {

    private final ArrayList<HomeSection> items;
    /**
     * Its length is the page count, and getPageTitle indexes it directly by position.
     */
    private final CharSequence[] titles;
    private final ExamNewHomeActivity activity;
    private final ContactInfo callback;
    /** The fragments of the pages that are created now, by position. */
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public ExamHomeTabsAdapter(ExamNewHomeActivity activity,FragmentManager fm, ArrayList<HomeSection> items, CharSequence[] titles, int numTabs, ContactInfo callback) {
        super(fm);

        this.activity=activity;
        this.items=items;
        this.titles = titles;
        this.callback=callback;


    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }


    // Returns the fragment for the position
    @Override
    public Fragment getItem(int position) {
        // The default for any position past 2, which no case below replaces.
        Fragment fragment = new Fragment();
        switch (position){

            case 0:
                fragment= ExamSectionsFragment.newInstance(activity,items,callback);
                break;
            case 1:
                fragment= MyTestsFragment.newInstance(activity,callback);
                break;
            case 2:
                fragment=AttemptedTestsFragment.newInstance(activity,callback);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment the FragmentManager already holds instead of
        // calling getItem, so the map stores that instance rather than a fresh one.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass detaches the page, so getFragment returns null for this
        // position afterward.
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The fragment shown at this position, or null while its page is not created.
     */
    public Fragment getFragment(int position) {
        return pages.get(position);
    }
}
