package pages;

import adaptors.FirstRunFragmentPagerAdapter;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import com.bitech.beryl.R;

/**
 * First run screen: a pager of welcome, sign in and sign up. The sign in and sign up pages open
 * GetData and finish this activity once the server accepts the user.
 */
public class FirstRun extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_run_xml);

        FirstRunFragmentPagerAdapter mAdapter = new FirstRunFragmentPagerAdapter(getSupportFragmentManager(), 3, this);
        ViewPager mPager = (ViewPager) findViewById(R.id.first_run_pager);
        mPager.setAdapter(mAdapter);
    }
}
