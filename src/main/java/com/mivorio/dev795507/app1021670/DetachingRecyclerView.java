/*
 * A RecyclerView that gives up its adapter as soon as it leaves the window; each constructor only
 * passes its arguments to the base class.
 */
package com.mivorio.dev795507.app1021670;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

// Releases its adapter when detached from the window
public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This runs after the base detach, and passing true also removes and recycles the views
        // the old adapter had bound.
        swapAdapter(null, true);
    }
}
