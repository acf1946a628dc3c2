/*
 * Hosts one WebView screen that loads a bundled asset page named by the launching intent, else a
 * saved WebView state, else a URL from a string resource. A nested WebViewClient routes each
 * navigation: app links and the dialer, mail, map, store, video and SMS schemes leave as intents,
 * web links stay in the view, and other schemes are converted and handed to IntentHelper. lastUrl
 * records the latest target so that an about:blank request can replay or reload it. A failed load
 * of the current page swaps in about:blank and offers a retry dialog while the activity is
 * resumed. A WebChromeClient holds geolocation prompts in fields until onRequestPermissionsResult
 * answers them.
 */
package com.mivorio.dev795507.app1021670;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Custompage950870 extends MivorioActivity 
{
    /**
     * Passed to requestPermissions with request code 1, the code that onRequestPermissionsResult
     * matches.
     */
    private static String[] locationPermissions = { "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" };
    /**
     * Static and shared by every instance; only isParentReachable reads it.
     */
    private static MivorioActivity.StyleMatcher styleMatcher = new MivorioActivity.StyleMatcher();
	WebView webView;
	MenuItem refreshItem;
	/**
	 * Last URL whose load started, except about:blank; handleLoadError matches failures against
	 * it, and Retry and refresh reload it.
	 */
	private String pageUrl;
	/**
	 * True between onResume and onPause; the error dialog is only built while it is true.
	 */
	private boolean resumed;
	/**
	 * -1 means not yet resolved; onCreate resolves it once through ThemeResolver.
	 */
	int theme = -1;
	private int pendingId = -1;
	/**
	 * While true, sms and smsto skip their own branch in routeUrl and, like any other unmatched
	 * scheme, reach the internal handling branch.
	 */
	private boolean useInternalHandling = true;
	/**
	 * Set by onPageStarted and cleared by onPageFinished, so a menu created mid-load can still
	 * show the refresh indicator.
	 */
	private boolean loading = false;
	/**
	 * With false, onCreate leaves WebView geolocation off and the chrome client denies each
	 * prompt.
	 */
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	/**
	 * The callback and origin of a pending geolocation prompt, held until the permission result
	 * arrives and cleared once it is answered.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;
	
	private final class PageWebViewClient extends WebViewClient
	{
        /**
         * Updated by most routing branches and by both intent helpers; the about:blank branch of
         * routeUrl reads it to choose between replaying an external route and reloading a page.
         */
        String lastUrl = "";

        /**
         * Reacts only when the failing URL equals pageUrl, so errors for other URLs, such as
         * subresources reported through the request-based overload, are ignored. The blank page
         * does not replace pageUrl, so Retry still points at the page that failed.
         */
        private void handleLoadError(final WebView view, String failingUrl)
        {
            if (pageUrl != null && pageUrl.equals(failingUrl))
            {
                view.loadUrl("about:blank");

                // The dialog needs a live window, so it is skipped when paused or finishing; the
                // blank page stays loaded either way.
                if (resumed && !isFinishing())
                {
                    AlertDialog.Builder bld = new AlertDialog.Builder(Custompage950870.this);
                    bld.setTitle("No Internet connection");
                    bld.setMessage("Please check your connection and try again.");
                    bld.setPositiveButton("Retry", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // pageUrl is read again at click time, so Retry loads whatever page
                            // started most recently.
                            if (pageUrl != null)
                            {
                                view.loadUrl(pageUrl);
                            }
                        }
                    });

                    bld.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alert = bld.create();
                    alert.show();
                }
            }
        }

        /**
         * Records lastUrl before trying, so the about:blank replay sees it even when no app can
         * open it. Returns false after the toast when building or starting the intent throws;
         * routeUrl ignores the result.
         */
        private boolean openExternalIntent(Uri uri, String scheme)
        {
            lastUrl = uri.toString();
            try
            {
                Intent intent = IntentHelper.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception ex)
            {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Returns true when the WebView must not load the URL itself and false to let it load.
         * Branches are tested in order, and the useInternalHandling branch returns in every path,
         * so the asset and about:blank branches below are reached only when useInternalHandling is
         * false. For example, a tel URI reaches the second branch, opens the dialer with the
         * converted URI and returns true.
         */
        private boolean routeUrl(WebView view, Uri uri)
        {
            String scheme = uri.getScheme();
            String url = uri.toString();

            if (UriHelper.isAppLink(uri))
            {
                if (!IntentHelper.openAppLink(Custompage950870.this, uri))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriHelper.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }

                // Recorded even when opening the app link failed and the toast was shown.
                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme))
            {
                // Open the dialer
                startIntentOrToast(
                        Intent.ACTION_DIAL,
                        UriIntentBuilder.convert(UriHelper.toDialUri(uri), 5432),
                        R.string.dialer_not_available);

                return true;
            } else if (!useInternalHandling && ("sms".equals(scheme) || "smsto".equals(scheme)))
            {
                // Launch SMS
                openExternalIntent(UriIntentBuilder.convert(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme))
            {
                // Send an email
                startIntentOrToast(
                        Intent.ACTION_VIEW,
                        UriIntentBuilder.convert(uri, 5418),
                        R.string.no_email_clients_configured);

                return true;
            } else if ("geo".equals(scheme))
            {
                // Open a map location
                startIntentOrToast(
                        Intent.ACTION_VIEW,
                        UriIntentBuilder.convert(uri, 5418),
                        R.string.no_app_found_to_open_map_location);

                return true;
            } else if ("market".equals(scheme))
            {
                // Open Play Store for an app
                startIntentOrToast(
                        Intent.ACTION_VIEW,
                        UriIntentBuilder.convert(uri, 5432),
                        R.string.no_app_found_to_open_market_link);

                return true;
            } else if ("vnd.youtube".equals(scheme))
            {
                // Open YouTube intent
                startIntentOrToast(
                        Intent.ACTION_VIEW,
                        UriIntentBuilder.convert(uri, 5383),
                        R.string.no_app_found_to_open_url);

                return true;
            } else if (useInternalHandling)
            {
                // Declared outside the try so the catch can name the most specific URI that was
                // reached before the failure.
                Uri internalUri = null;
                String internalUrl = null;
                try
                {
                    // Web links return false so the WebView loads them in place.
                    if (UriHelper.isWebLink(uri))
                    {
                        lastUrl = url;
                        return false;
                    }

                    // The conversion can throw; in that case internalUri stays null and the catch
                    // falls back to the original URI in its message.
                    internalUri = UriIntentBuilder.toExternalUri(uri);
                    internalUrl = internalUri.toString();

                    try
                    {
                        // A missing handler only shows a toast and still counts as handled.
                        IntentHelper.openUrl(view.getContext(), internalUrl);
                    } catch (ActivityNotFoundException ex)
                    {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                    lastUrl = internalUrl;
                    return true;
                } catch (Exception ex)
                {
                    // Any failure still returns true, so the WebView never tries to load a URI it
                    // could not route; the message and lastUrl use the web URI, the converted URI
                    // or the original, in that order of preference.
                    String msg = null;
                    if (UriHelper.isWebLink(uri))
                    {
                        msg = getString(R.string.failed_to_open_url, UriHelper.formatDisplayString(UriHelper.toDisplayString(uri)));
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    } else if (internalUri != null)
                    {
                        msg = getString(R.string.failed_to_open_url, UriHelper.toDisplayString(internalUri));
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        lastUrl = internalUrl;
                    } else
                    {
                        msg = getString(R.string.failed_to_open_url, UriHelper.toDisplayString(uri));
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    }
                    return true;
                }
            } else if ("file:///android_asset/webkit/".equals(url)) // Handle file in local asset
            {
                return false;
            } else if ("about:blank".equalsIgnoreCase(url))
            {
                // An about:blank request after an external launch re-launches that target;
                // otherwise lastUrl is reloaded in the view. For example, if lastUrl holds an http
                // page URL, its scheme matches none of these, so the page is loaded again and true
                // is returned.
                boolean loadedFromExternalScheme = false;
                Uri lastRequestUri = Uri.parse(lastUrl);
                if (lastRequestUri != null)
                {
                    String lastRequestScheme = lastRequestUri.getScheme();

                    if (UriHelper.APP_LINK_SCHEME.equals(lastRequestScheme))
                    {
                        loadedFromExternalScheme = true;
                    } else if ("tel".equals(lastRequestScheme))
                    {
                        loadedFromExternalScheme = true;
                    } else if ("mailto".equals(lastRequestScheme))
                    {
                        loadedFromExternalScheme = true;
                    } else if ("geo".equals(lastRequestScheme))
                    {
                        loadedFromExternalScheme = true;
                    } else if ("market".equals(lastRequestScheme))
                    {
                        loadedFromExternalScheme = true;
                    } else if ("vnd.youtube".equals(lastRequestScheme))
                    {
                        loadedFromExternalScheme = true;
                    } else if ("sms".equals(lastRequestScheme) || "smsto".equals(lastRequestScheme))
                    {
                        loadedFromExternalScheme = true;
                    }
                }

                if (loadedFromExternalScheme)
                {
                    // Route the last requested URL again
                    routeUrl(view, lastRequestUri);
                    return true;
                } else
                {
                    view.loadUrl(lastUrl);
                    return true;
                }
            }

            // Any URL not matched above is recorded and left to the WebView to load.
            lastUrl = url;
            return false;
        }

        /**
         * Records lastUrl before starting, so failed launches are still remembered. Catches every
         * exception, not only a missing activity; a resource id of 0 suppresses the toast. Returns
         * whether the activity was started.
         */
        private boolean startIntentOrToast(String action, Uri uri, int toastStringRes)
        {
            lastUrl = uri.toString();
            try
            {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception ex)
            {
                if (toastStringRes != 0)
                {
                    Toast.makeText(getApplicationContext(), toastStringRes, Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        }

        /**
         * Passes every request through unchanged; nothing is intercepted.
         */
        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            Uri uri = request.getUrl();
            return routeUrl(view, uri);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Ignore null or empty URLs
            if (url == null || url.equals(""))
            {
                // Returning true blocks the load.
                lastUrl = url;
                return true;
            }

            Uri uri = Uri.parse(url);
            return routeUrl(view, uri);
        }

        @Override
        public final void onLoadResource(WebView view, String url)
        {
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            handleLoadError(view, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            String failingUrl = request.getUrl().toString();
            handleLoadError(view, failingUrl);
        }

        @Override
        public final void onPageFinished(WebView view, String url)
        {
            // Clears the loading flag and collapses the refresh indicator, then flushes cookies to
            // storage through the sync manager.
            loading = false;
            if (refreshItem != null)
            {
                MenuItemCompat.collapseActionView(refreshItem);
            }
            CookieSyncManager.getInstance().sync();

            if (url.equals("about:blank"))
            {
                // Clear the error page from history
                view.clearHistory();
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // about:blank is excluded so that the error page never replaces the URL that Retry and
            // refresh need.
            if (!url.equals("about:blank"))
            {
                pageUrl = url;
            }
            loading = true;
            // Expands the refresh item if the menu exists; otherwise onCreateOptionsMenu does it
            // later using the loading flag.
            startRefreshing();
        }

        /**
         * Returning true reports the crash as handled, so the app process is not killed. webView
         * becomes null, so back, refresh, state saving and pause/resume skip it from then on.
         */
        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
        {
            // The WebView rendering process crashed!
            if (webView != null)
            {
                webView.destroy();
                webView = null;
            }
            return true;
        }
    }

    private final class PageChromeClient extends WebChromeClient
    {
        @Override 
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater)
        {
            // Grants twice the estimated size; for example, an estimate of 5 MB yields a 10 MB
            // quota.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
        {
            // When geolocation is enabled and both location permissions are held, the origin is
            // allowed at once; otherwise the callback and origin are stored and a system request
            // or a rationale dialog follows.
            if (geolocationEnabled)
            {
                if (ContextCompat.checkSelfPermission(Custompage950870.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(Custompage950870.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                {
                    geoCallback = callback;
                    geoOrigin = origin;

                    // With no rationale needed for either permission, the system dialog is
                    // requested directly; otherwise the rationale dialog asks first, and OK leads
                    // to the same request.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Custompage950870.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(Custompage950870.this, Manifest.permission.ACCESS_COARSE_LOCATION))
                    {
                        ActivityCompat.requestPermissions(Custompage950870.this, locationPermissions, 1);
                    } else {
                        String msg = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                switch (which)
                                {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Custompage950870.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Cancel and dismissing the dialog both deny the stored
                                        // origin without asking the system.
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };

                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };

                        AlertDialog.Builder bld = new AlertDialog.Builder(Custompage950870.this)
                                .setMessage(msg)
                                .setPositiveButton(android.R.string.ok, buttonListener)
                                .setNegativeButton(android.R.string.cancel, buttonListener);
                        bld.setOnCancelListener(cancelListener);
                        AlertDialog alert = bld.create();
                        alert.show();
                    }
                    return;
                }

                // The false retain flag means the grant is not remembered beyond the current page,
                // so the WebView can prompt again later.
                callback.invoke(origin, true, false);
                return;
            }

            callback.invoke(origin, false, false);
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);

        // Resolves the theme only when no value has been set yet.
        if (theme == -1)
        {
            theme = ThemeResolver.resolveTheme(this);
        }

        setToolbarTitle(R.string.Custompage950870_activity_title);

        // Initialize the WebView
        CookieSyncManager.createInstance(this);
        webView = findViewById(R.id.webView1);
		webView.setWebChromeClient(new PageChromeClient());
        // The WebView setting must be on for the chrome client's geolocation prompt to be called
        // at all.
        if (geolocationEnabled)
        {
            webView.getSettings().setGeolocationEnabled(true);
        }
		webView.setWebViewClient(new PageWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);

		// Setup database
        webView.getSettings().setDatabaseEnabled(true);
        // Database path built from this app's package name under its data directory.
        String databasePath = "/data/data/" + this.getPackageName() + "/databases/";
        webView.getSettings().setDatabasePath(databasePath);
        webView.getSettings().setDomStorageEnabled(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // On Lollipop and later, mixed content runs in compatibility mode and third-party
            // cookies are accepted for this view.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        // Setup plugins on Froyo and later
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
        {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // Configure zoom
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Setup download listener
        webView.setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setDataAndType(uri, mimetype);
                try
                {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException ex)
                {
                    IntentHelper.openUrl(webView.getContext(), url);
                }
            }
        });

        String page = "";
        Intent intent = getIntent();
        if (intent != null)
        {
            page = intent.getStringExtra(IntentHelper.EXTRA_NAVIGATION_PAGE);
        }

        if (page != null && !page.equals(""))
        {
            String url = "file:///android_asset/Custompage950870" + page;
            webView.loadUrl(url);
        }
        else if (savedInstanceState != null)
		{
			webView.restoreState(savedInstanceState);
		}
		else
		{
	        webView.loadUrl(getString(R.string.Custompage950870_webview_content));
		}

        // Loads a content ad into contentAdLayout; onDelayedAdLoad repeats the same call.
        AdHelper.loadContentAd(this, findViewById(R.id.contentAdLayout), AdSettings.Position.CONTENT);
	}

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Custompage950870_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Custom Page";
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

    @Override
    protected boolean isParentReachable()
    {
        // The parent is reachable only when the style matcher matches "material".
        return styleMatcher.matches(this, "material");
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdHelper.loadContentAd(this, findViewById(R.id.contentAdLayout), AdSettings.Position.CONTENT);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        // The item is cached for the WebView client; if a load started before the menu existed,
        // the indicator is expanded now.
        refreshItem = menu.findItem(R.id.refresh);

        if (loading) 
        {
        	startRefreshing();
        }

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// Reloads pageUrl rather than the current entry, so refreshing from the error page returns
		// to the page that failed; reload() is used only when no page start was recorded. Nothing
		// happens after a renderer crash has cleared webView.
		case R.id.refresh:
			if (webView != null)
			{
				if (pageUrl != null)
				{
					webView.loadUrl(pageUrl);
				}
				else
				{
					webView.reload();
				}
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed()
	{
        // Delegates only; onKeyDown consumes the back key first while the WebView has history.
        super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Back steps through WebView history while it exists and exits only at its start.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) 
	    {
	        webView.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does nothing until onCreateOptionsMenu has set refreshItem.
	 */
	protected final void startRefreshing()
	{
		if (refreshItem != null) 
		{
            MenuItemCompat.expandActionView(refreshItem);
		}
	}

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.webview_main);
    }
 
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (webView != null)
		{
			// The saved state is what onCreate restores when no page extra is present.
			webView.saveState(outState);
		}
	}

	@Override
	protected void onPause() 
	{
		super.onPause();

        // Pauses the WebView through reflection, then stops cookie sync; the resumed flag then
        // blocks the error dialog.
        invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

        invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}

	@Override
	protected void onDestroy()
	{
		// webView is null after a renderer crash, since that handler already destroyed it.
		if (webView != null)
		{
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}

    /**
     * Looks up a public no-argument WebView method by name and calls it; a missing method, an
     * access failure or an exception thrown inside it is swallowed, and nothing happens when
     * webView is null.
     */
    private void invokeWebViewMethod(String name)
    {
        if (webView != null)
        {
            try
            {
                // Invoke the named no-argument WebView method if it exists
                WebView.class.getMethod(name).invoke(webView);
            } catch (NoSuchMethodException e)
            {
                // Do nothing
            } catch (IllegalAccessException e)
            {
                // Do nothing
            } catch (InvocationTargetException e)
            {
                // Do nothing
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 1:

                // allow ends true only when every result is granted; an empty array, as from a
                // cancelled request, leaves it false. For example, results {GRANTED, DENIED} set
                // allow true, then false and break.
                if (geoCallback != null && geoOrigin != null)
                {
                    boolean allow = false;
                    if (grantResults.length > 0)
                    {
                        for (int result : grantResults)
                        {
                            if (result == PackageManager.PERMISSION_GRANTED)
                            {
                                allow = true;
                            } else
                            {
                                allow = false;
                                break;
                            }
                        }
                    }

                    // Answers the stored prompt without retaining the decision, then clears both
                    // fields so a later result cannot reuse them.
                    geoCallback.invoke(geoOrigin, allow, false);
                    geoCallback = null;
                    geoOrigin = null;
                    // The break sits inside the if, so a code-1 result with no pending prompt
                    // falls through to the default branch.
                    break;
                }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
