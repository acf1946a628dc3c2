/*
 * Stand-in for the ad service's settings: the places on a screen where an ad may stand.
 */
package com.mivorio.dev795507.app1021670;

public final class AdSettings
{
    private AdSettings()
    {
    }

    public enum Position
    {
        CONTENT
    }
}
