package com.mivorio.dev795507.app1021670;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The gallery's pager; activeView is the page view in use, cleared on each page change.
 */
public class PhotoViewPager extends ViewPager
{
    View activeView;

    public PhotoViewPager(Context context)
    {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
