/*
 * Pages through a fixed set of layouts. It inflates a page's layout when the ViewPager asks for
 * that page and removes the view when the page is dropped. The view itself is the page's key
 * object, which isViewFromObject checks by identity.
 */
package adaptors;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

/**
 * custom pager adapter that holds any layout resource for paging purposes
 */
public class CustomPagerAdapter extends PagerAdapter {

    public int numberOfPages;
    public int[] pages;//layout resource ids of the pages

    /**
     * custom constructor
     *
     * @param pages - array of resource ids containing layouts to fill pages
     */
    public CustomPagerAdapter(int[] pages, int numberOfPages) {
        this.pages = pages;
        this.numberOfPages = numberOfPages;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    @Override
    public int getCount() {
        return numberOfPages;
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no page state.
        return null;
    }

    @Override
    public void destroyItem(View collection, int position, Object object) {
        ((ViewPager) collection).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        LayoutInflater inflater = (LayoutInflater) collection.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Stays 0 unless position is below pages.length, so position must be a valid index into
        // pages; the loop amounts to pages[position].
        int page = 0;

        for (int i = 0; i < pages.length; i++) {
            if (position == i) {
                page = pages[i];
                break;
            }
        }

        View view = inflater.inflate(page, null);

        ((ViewPager) collection).addView(view, 0);

        return view;
    }


}
