/*
 * Robolectric tests for Custompage950870, the WebView screen. Each test builds the activity
 * through setup, reaches its webView field, and drives the WebViewClient, WebChromeClient and
 * DownloadListener installed on it. Loaded URLs are read from the WebView shadow, started intents
 * from the application shadow, and toasts and dialogs from their shadows. The tests cover the
 * navigation extra and saved state, link routing by scheme, app links, toasts when no app takes a
 * link, load errors, Back, downloads, geolocation and the ad area.
 */
package com.mivorio.dev795507.app1021670;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomPageTest
{
    /**
     * The asset page the screen loads when no navigation page is given, the same one AppStartTest
     * expects.
     */
    private static final String CONTENT = "file:///android_asset/Custompage950870/index.html";

    private Custompage950870 start(Intent intent)
    {
        // A null intent leaves Robolectric to supply a default one with no extras, so the screen
        // opens its default page.
        return Robolectric.buildActivity(Custompage950870.class, intent).setup().get();
    }

    private static WebViewClient client(Custompage950870 page)
    {
        // The client the activity registered, so the tests call the same callbacks the WebView
        // would.
        return shadowOf(page.webView).getWebViewClient();
    }

    private static Intent nextStarted()
    {
        // Removes and returns the earliest started intent not yet read, or null when there is
        // none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void opensTheNavigationPageOfTheIntentAndRestoresSavedState()
    {
        // The extra's path with its fragment, /index.html#gallery, is loaded under the screen's
        // asset folder, giving CONTENT followed by #gallery.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Custompage950870.class)
                .putExtra("com.mivorio.dev795507.app1021670.NAVIGATION_PAGE", "/index.html#gallery");
        assertEquals(CONTENT + "#gallery", shadowOf(start(intent).webView).getLastLoadedUrl());

        // Two history entries are pushed and the activity is recreated; the restored WebView shows
        // the last entry and can still go back, so saved state brings back the history instead of
        // reloading the start page.
        ActivityController<Custompage950870> controller = Robolectric.buildActivity(Custompage950870.class).setup();
        shadowOf(controller.get().webView).pushEntryToHistory(CONTENT);
        shadowOf(controller.get().webView).pushEntryToHistory("https://example.org/birds");
        controller.recreate();
        WebView restored = controller.get().webView;
        assertEquals("https://example.org/birds", shadowOf(restored).getLastLoadedUrl());
        assertEquals("https://example.org/birds", restored.getOriginalUrl());
        assertTrue(restored.canGoBack());
    }

    @Test
    public void routesEachSchemeToItsApp() throws Exception
    {
        Custompage950870 page = start(null);
        WebViewClient client = client(page);

        // false lets the WebView load http, https and file links itself; the empty link returns
        // true, so it is consumed and nothing loads.
        assertFalse(client.shouldOverrideUrlLoading(page.webView, "https://example.org/"));
        assertFalse(client.shouldOverrideUrlLoading(page.webView, CONTENT));
        assertTrue(client.shouldOverrideUrlLoading(page.webView, ""));

        // Each row holds a link, the action the started intent must carry, and its data string.
        String[][] routes = {
                {"tel:+1%20555%200100", Intent.ACTION_DIAL, "tel:%2B1%20555%200100"},
                {"sms:5550100", Intent.ACTION_VIEW, "sms:5550100"},
                {"mailto:birds@example.org", Intent.ACTION_VIEW, "mailto:birds@example.org"},
                {"geo:47.6,-122.3", Intent.ACTION_VIEW, "geo:47.6,-122.3"},
                {"market://details?id=org.example", Intent.ACTION_VIEW, "market://details?id=org.example"},
                {"vnd.youtube:abc", Intent.ACTION_VIEW, "vnd.youtube:abc"},
                {"intent://scan/#Intent;scheme=zxing;end", Intent.ACTION_VIEW, "zxing://scan/"},
        };
        for (String[] route : routes)
        {
            // The link is the assertion message, so a failing row names itself.
            assertTrue(route[0], client.shouldOverrideUrlLoading(page.webView, route[0]));
            Intent started = nextStarted();
            assertEquals(route[0], route[1], started.getAction());
            assertEquals(route[0], route[2], started.getDataString());
        }
    }

    @Test
    public void appLinkOpensTheAppsOwnScreen()
    {
        Custompage950870 page = start(null);
        // The host names the screen class and the path becomes the NAVIGATION_PAGE extra, as
        // IntentHelper.openAppLink builds them.
        assertTrue(client(page).shouldOverrideUrlLoading(page.webView, "mivorio://Gallery214262_Content/index.html"));
        Intent started = nextStarted();
        assertEquals(Gallery214262_Content.class.getName(), started.getComponent().getClassName());
        assertEquals("/index.html", started.getStringExtra("com.mivorio.dev795507.app1021670.NAVIGATION_PAGE"));

        // The link is still consumed, but no screen named NoSuchScreen exists, so nothing starts
        // and a failure toast quotes the link.
        assertTrue(client(page).shouldOverrideUrlLoading(page.webView, "mivorio://NoSuchScreen"));
        assertNull(nextStarted());
        assertEquals("Failed to open mivorio://NoSuchScreen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkNoAppTakesShowsTheScreensToast()
    {
        Custompage950870 page = start(null);
        // With activity checks on, startActivity throws ActivityNotFoundException for any intent
        // no activity resolves, which here is every link below; each one must end in the toast of
        // its row.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebViewClient client = client(page);

        String[][] toasts = {
                {"tel:5550100", "No dialer is available."},
                {"mailto:birds@example.org", "No email clients are configured."},
                {"geo:47.6,-122.3", "No app found to open this map location."},
                {"market://details?id=org.example", "No app found to open this store link."},
                {"vnd.youtube:abc", "No app found to open this link."},
                {"sms:5550100", "No app found to open this link."},
                {"intent:#Intent;end", "Failed to open intent:#Intent;end"},
        };
        for (String[] toast : toasts)
        {
            assertTrue(toast[0], client.shouldOverrideUrlLoading(page.webView, toast[0]));
            assertEquals(toast[0], toast[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void loadErrorBlanksThePageAndRetryOrRefreshReloadsIt()
    {
        Custompage950870 page = start(null);
        WebViewClient client = client(page);
        // While a page loads, the refresh item's action view is expanded.
        client.onPageStarted(page.webView, CONTENT, null);
        assertTrue(page.refreshItem.isActionViewExpanded());

        // A failed image of the page leaves it as it is.
        client.onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.org/bird.png");
        assertEquals(CONTENT, shadowOf(page.webView).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());

        // An error for the page itself replaces it with about:blank; the two callbacks that follow
        // stand for that blank load, after which refresh is collapsed and the history cleared.
        client.onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", CONTENT);
        assertEquals("about:blank", shadowOf(page.webView).getLastLoadedUrl());
        client.onPageStarted(page.webView, "about:blank", null);
        client.onPageFinished(page.webView, "about:blank");
        assertFalse(page.refreshItem.isActionViewExpanded());
        assertTrue(shadowOf(page.webView).wasClearHistoryCalled());

        // The error dialog's positive button reloads CONTENT once the main looper runs the posted
        // work.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CONTENT, shadowOf(page.webView).getLastLoadedUrl());

        // Refresh loads CONTENT even when the WebView shows about:blank.
        page.webView.loadUrl("about:blank");
        assertTrue(shadowOf(page).clickMenuItem(R.id.refresh));
        assertEquals(CONTENT, shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void backWalksThePageHistoryBeforeLeaving()
    {
        Custompage950870 page = start(null);
        // With two entries, the first Back calls goBack once and lands on CONTENT; at the first
        // entry a second Back does not call goBack again, and onBackPressed then finishes the
        // screen.
        shadowOf(page.webView).pushEntryToHistory(CONTENT);
        shadowOf(page.webView).pushEntryToHistory("https://example.org/birds");

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertEquals(CONTENT, page.webView.getOriginalUrl());

        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        page.onBackPressed();
        assertTrue(page.isFinishing());

        // After the render process is gone, Back does not go through the WebView and the screen
        // finishes.
        Custompage950870 crashed = start(null);
        client(crashed).onRenderProcessGone(crashed.webView, null);
        crashed.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        crashed.onBackPressed();
        assertTrue(crashed.isFinishing());
    }

    @Test
    public void downloadOpensAnAppForItsTypeElseTheUrl()
    {
        Custompage950870 page = start(null);
        String url = "https://example.org/birds.pdf";
        // With activity checks off every intent starts, so the first download starts an intent
        // carrying both the URL and its MIME type.
        shadowOf(page.webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 100);
        Intent typed = nextStarted();
        assertEquals("application/pdf", typed.getType());
        assertEquals(url, typed.getDataString());

        // The browser's filter has the VIEW action, DEFAULT category and https scheme but no data
        // type, so it matches the plain URL intent and not one typed application/pdf; the screen
        // must fall back to the untyped intent.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter viewsWebLinks = new IntentFilter(Intent.ACTION_VIEW);
        viewsWebLinks.addCategory(Intent.CATEGORY_DEFAULT);
        viewsWebLinks.addDataScheme("https");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(browser, viewsWebLinks);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(page.webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 100);
        Intent plain = nextStarted();
        assertNull(plain.getType());
        assertEquals(url, plain.getDataString());
    }

    /**
     * Records each allow value the page's prompt passes back, so a test can tell an answer from no
     * answer.
     */
    private static final class Answer implements GeolocationPermissions.Callback
    {
        final List<Boolean> answers = new ArrayList<Boolean>();

        @Override
        public void invoke(String origin, boolean allow, boolean retain)
        {
            answers.add(allow);
        }
    }

    @Test
    public void geolocationIsDeniedWhileOffAndAKeptRequestIsAnswered() throws Exception
    {
        Custompage950870 page = start(null);
        Answer answer = new Answer();
        // With geolocation off, the prompt is refused at once and no runtime permission is asked
        // for.
        shadowOf(page.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.org", answer);
        assertEquals(List.of(false), answer.answers);
        assertNull(shadowOf(page).getLastRequestedPermission());

        int granted = PackageManager.PERMISSION_GRANTED;
        // The kept request is allowed only when both results are granted: one denied gives false,
        // both granted give true.
        assertEquals(List.of(false), answerKeptRequest(new int[] {granted, PackageManager.PERMISSION_DENIED}));
        assertEquals(List.of(true), answerKeptRequest(new int[] {granted, granted}));
    }

    /**
     * Turns geolocation on, as the code's setting would, and answers the request that the page's
     * prompt keeps.
     */
    private List<Boolean> answerKeptRequest(int[] grantResults) throws Exception
    {
        Custompage950870 page = start(null);
        // Reflection sets the private field geolocationEnabled, which the screen exposes no other
        // way to switch on.
        java.lang.reflect.Field enabled = Custompage950870.class.getDeclaredField("geolocationEnabled");
        enabled.setAccessible(true);
        enabled.setBoolean(page, true);

        Answer answer = new Answer();
        shadowOf(page.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.org", answer);
        // The prompt asks for permissions with request code 1 and holds its answer until the
        // result arrives.
        assertEquals(1, shadowOf(page).getLastRequestedPermission().requestCode);
        assertTrue(answer.answers.isEmpty());
        // Only the grant results are read here; the two permission names are left null.
        page.onRequestPermissionsResult(1, new String[2], grantResults);
        return answer.answers;
    }

    @Test
    public void adAreaIsHandedToTheAdStandIn()
    {
        Custompage950870 page = start(null);
        // The ad layout stays GONE on this screen.
        assertEquals(View.GONE, page.findViewById(R.id.contentAdLayout).getVisibility());
    }
}
