/*
 * Stand-in for the ad service, which is not part of this app: it shows no ad and collapses the
 * ad area that a screen hands it.
 */
package com.mivorio.dev795507.app1021670;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdHelper
{
    private AdHelper()
    {
    }

    public static void loadContentAd(Activity activity, LinearLayout adLayout, AdSettings.Position position)
    {
        if (adLayout != null)
        {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }
}
