/*
 * Robolectric test that finds the launcher activity through the package manager instead of naming
 * a class, builds it with that launch intent, and checks that the screen is titled Welcome and has
 * loaded the Custompage950870 index page from assets into webView1.
 */
package com.mivorio.dev795507.app1021670;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way a launcher does: the manifest's MAIN/LAUNCHER activity, resolved by the
 * package manager, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    @Test
    public void startsOnTheLauncherScreenWithItsTitleAndPage() throws Exception
    {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // setPackage limits the lookup to this app, so the match is the manifest's own
        // MAIN/LAUNCHER activity.
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(context, info.activityInfo.name);

        // Class.forName gives Class<?>, so the cast is unchecked; the resolved name must be an
        // Activity subclass.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        WebView webView = activity.findViewById(R.id.webView1);
        // The shadow records the URL of the last loadUrl call, which is the page the screen chose
        // at start.
        String page = shadowOf(webView).getLastLoadedUrl();

        System.out.println("Started " + info.activityInfo.name);
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Page: " + page);

        assertEquals("Welcome", activity.getTitle().toString());
        assertEquals("file:///android_asset/Custompage950870/index.html", page);
    }
}
