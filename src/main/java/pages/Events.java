package pages;

import Workers.LoadPage;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import com.bitech.beryl.R;

/**
 * Events screen. LoadPage position 5 fills the pager and adds the six event tabs.
 */
public class Events extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, as in News, so other screens' registered tasks are stopped
        // first.
        MainRun.cancelTasks();
        super.onCreate(savedInstanceState);
        View rootView = getLayoutInflater().inflate(R.layout.events_xml, null);
        setContentView(rootView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Events");

        new LoadPage(this, 5, rootView, getSupportActionBar(), getSupportFragmentManager()).getPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
