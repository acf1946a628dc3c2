/*
 * Stand-in for the ad service's session of a screen; it holds nothing, as the stand-in shows no
 * ads.
 */
package com.mivorio.dev795507.app1021670;

import android.app.Activity;

public final class AdSession
{
    private AdSession()
    {
    }

    public static AdSession create(Activity activity)
    {
        return new AdSession();
    }
}
