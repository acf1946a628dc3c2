/*
 * A gallery page fragment whose photo path, title, caption and caption visibility all live in its
 * arguments bundle. newInstance fills the bundle, onCreateView builds the page from it, and
 * setCaptionsVisible writes the visibility back before touching any view. captionPanel is the only
 * view kept; it is set in onCreateView and dropped in onDestroyView, so a visibility change
 * reaches the screen only while the page's view exists.
 */
package com.mivorio.dev795507.app1021670;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the gallery: the photo, loaded from the app's assets, under its title and caption.
 */
public class PhotoViewerFragment extends Fragment
{
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    private View captionPanel;

    /**
     * The ad session is the stand-in's, which shows nothing on a page.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, AdSession adSession)
    {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);

        ImageView photo = view.findViewById(R.id.photo);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_ASSET_PATH))).into(photo);
        // A long press on the photo then opens a context menu for it.
        registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropped so that setCaptionsVisible, called while the page's view is gone, only updates
        // the arguments and never touches a detached view.
        captionPanel = null;
    }

    /**
     * The state is kept in the arguments, so a page whose view is not made yet, or is made again,
     * shows it too.
     */
    public void setCaptionsVisible(boolean visible, boolean animate)
    {
        // Written before the null check, so the early return still keeps the state that the next
        // onCreateView reads.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionPanel == null)
        {
            return;
        }

        final View panel = captionPanel;
        // Cancelling also skips a pending fade-out's end action, which would otherwise set GONE
        // after a later show.
        panel.animate().cancel();
        if (!animate)
        {
            // Alpha is reset because a cancelled fade can leave the panel partly transparent.
            panel.setAlpha(1f);
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (visible)
        {
            // The panel starts transparent but visible, so the fade-in toward alpha 1 can be seen.
            panel.setAlpha(0f);
            panel.setVisibility(View.VISIBLE);
            panel.animate().alpha(1f);
        } else
        {
            // GONE is set only when the fade ends, and alpha goes back to 1 so the next show
            // without animation starts opaque.
            panel.animate().alpha(0f).withEndAction(new Runnable()
            {
                @Override
                public void run()
                {
                    panel.setVisibility(View.GONE);
                    panel.setAlpha(1f);
                }
            });
        }
    }
}
