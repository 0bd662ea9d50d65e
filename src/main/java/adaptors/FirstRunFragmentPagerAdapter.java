/*
 * Supplies the first-run pager with a welcome page at position 0, sign-in at 1 and sign-up at 2,
 * and each fragment is built with its own position. The page count comes from the constructor, so
 * a count below 3 hides the later pages, and any position above 2 gets another welcome page.
 */
package adaptors;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fragments.SignInFragment;
import fragments.SignUpFragment;
import fragments.WelcomeFragment;

public class FirstRunFragmentPagerAdapter extends FragmentPagerAdapter {
    int pageCount;
    Context context;

    public FirstRunFragmentPagerAdapter(FragmentManager fm, int pageCount, Context context) {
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
        Fragment fragment;

        // FragmentPagerAdapter calls this only when the FragmentManager does not already hold a
        // fragment for the position.
        switch (position) {
            case 0:
                fragment = WelcomeFragment.loadPage(position);
                break;

            case 1:
                fragment = SignInFragment.loadPage(position);
                break;
            case 2:
                fragment = SignUpFragment.loadPage(position);
                break;
            default:
                fragment = WelcomeFragment.loadPage(position);
                break;
        }
        return fragment;
    }
}
