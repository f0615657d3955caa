/*
 * Gives each secondary screen a toolbar action bar whose Up arrow closes the screen. A subclass
 * calls setupTitle after setContentView with an id of its choosing, and that same id is passed
 * back to its titleFor to get the text shown.
 */
package com.belrivik.ecscanner.activities;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.belrivik.ecscanner.R;

/**
 * Base of the secondary screens: a toolbar with Up and a title chosen by the subclass.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The title shown for the given id.
     */
    protected abstract String titleFor(int id);

    /**
     * Sets R.id.toolbar of the content view as the action bar, so it must follow setContentView.
     */
    protected void setupTitle(int id) {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Guards both calls, so when no action bar is set, Up and the title are simply left unset.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(titleFor(id));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen instead of starting a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
