/*
 * Supplies the fragments for a tabbed pager. The page count follows the size of the titles list,
 * while each page is fixed by its position: 0 gives a ScanFragment and 1 a SecondFragment.
 */
package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.scan.ui.ScanFragment;
import app.scan.ui.SecondFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    public List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new ScanFragment();
            case 1:
                return new SecondFragment();
            default:
                // The titles list should hold at most two entries, since any position past 1 gets
                // null here.
                return null;
        }
    }
}
