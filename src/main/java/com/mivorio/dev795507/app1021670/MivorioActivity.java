/*
 * Base activity for the app's screens, configured through abstract hooks. onCreate overlays the
 * detail style before the superclass builds the window, has the subclass set its content view,
 * then installs the layout's toolbar as the action bar and turns on Up. onOptionsItemSelected
 * answers Up by starting the parent screen and finishing this one. Both read the parent through
 * getParentClassName, which takes the first entry of getParentClassNamesArray.
 */
package com.mivorio.dev795507.app1021670;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the detail style, sets the screen's content view, makes the
 * layout's toolbar the action bar and shows Up to the parent screen.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
    /**
     * Tells whether the app's style is the one named.
     */
    public static class StyleMatcher
    {
        public boolean matches(Context context, String style)
        {
            // A null style gives false, since equals(null) is false.
            return context.getString(R.string.app_style).equals(style);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (isDetailActivity())
        {
            // Applied before super.onCreate and setContentView so views inflated afterwards read
            // the overridden attributes; true lets the overlay replace values the theme already
            // sets.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);

        setContentView();

        if (isToolbarEnabled())
        {
            // Runs after setContentView, so the subclass layout must hold R.id.toolbar whenever
            // isToolbarEnabled returns true.
            setSupportActionBar(findViewById(R.id.toolbar));
            ActionBar actionBar = getSupportActionBar();
            // Up appears only when the parent is reachable and a parent other than this screen is
            // named, matching the check onOptionsItemSelected makes before navigating.
            if (actionBar != null && isParentReachable() && getParentClassName() != null)
            {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        String parent = getParentClassName();
        if (item.getItemId() == android.R.id.home && parent != null)
        {
            Intent intent = new Intent().setClassName(this, parent);
            // With CLEAR_TOP and SINGLE_TOP, a parent already in the task has the screens above it
            // cleared and gets the intent in its existing instance instead of being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first screen that getParentClassNamesArray names, or null when it names none or only
     * this one.
     */
    private String getParentClassName()
    {
        String[] parents = getParentClassNamesArray();
        // A screen that lists itself first gets null, so it shows no Up and does not restart
        // itself.
        if (parents == null || parents.length == 0 || getClass().getName().equals(parents[0]))
        {
            return null;
        }
        return parents[0];
    }

    protected void setToolbarTitle(int titleResId)
    {
        setTitle(titleResId);
    }

    protected int getDetailOverridesResId()
    {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void onDelayedAdLoad()
    {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();
}
