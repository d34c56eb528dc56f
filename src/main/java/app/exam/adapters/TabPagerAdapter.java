/*
 * Builds one ExamMetaFragment per page, giving each its position and the whole tabTitles list.
 * pageTitles alone sets the page count and the tab labels, while tabTitles is only passed through
 * to the fragments.
 */
package app.exam.adapters;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.exam.sets.ExamMetaFragment;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {


    private final CharSequence pageTitles[];
    private ArrayList<String> tabTitles;

    public TabPagerAdapter(FragmentManager fm, ArrayList<String> tabTitles,CharSequence pageTitles[]) {
        super(fm);
        this.tabTitles=tabTitles;
        this.pageTitles=pageTitles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }
    @Override
    public Fragment getItem(int position) {
        // A new fragment is made only when the FragmentManager holds none for this position.
        return ExamMetaFragment.newInstance(position,tabTitles);
    }

    @Override
    public int getCount() {
        return pageTitles.length;
    }
}
