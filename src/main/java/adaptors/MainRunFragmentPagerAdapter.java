package adaptors;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fragments.MainRunPageFragment;

/**
 * The main screen pager. Each page is a MainRunPageFragment built for its own position.
 */
public class MainRunFragmentPagerAdapter extends FragmentPagerAdapter {
    int pageCount;
    Context context;

    public MainRunFragmentPagerAdapter(FragmentManager fm, int pageCount, Context context) {
        super(fm);
        this.pageCount = pageCount;
        this.context = context;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        return MainRunPageFragment.loadPage(position);
    }
}
