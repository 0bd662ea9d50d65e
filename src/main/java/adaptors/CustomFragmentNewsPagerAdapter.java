package adaptors;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fragments.NewsPageFragment;

/**
 * The news pager. Each page is a NewsPageFragment built for its own position, one per news tab.
 */
public class CustomFragmentNewsPagerAdapter extends FragmentPagerAdapter {
    int pageCount;
    Context context;

    public CustomFragmentNewsPagerAdapter(FragmentManager fm, int pageCount, Context context) {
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
        return NewsPageFragment.loadPage(position);
    }
}
