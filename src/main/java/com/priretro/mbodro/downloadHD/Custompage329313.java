/*
 * Shows a single WebView page, either a bundled asset page named by the launching intent or a
 * start page from resources, and sends most link clicks to other apps. onCreate sets up the
 * WebView, attaches ChromeClient and PageClient and chooses the first page. PageClient updates the
 * shared loading flag and drives showProgress and hideProgress, which have no effect until
 * onCreateOptionsMenu has captured refreshItem. The lifecycle methods keep the WebView, cookie
 * syncing and the ad banner in step: cookie syncing stops in onPause and restarts in onResume, and
 * onDestroy tears down the WebView.
 */
package com.priretro.mbodro.downloadHD;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage329313 extends SherlockActivity {

    
    /**
     * Assigned from the layout in onCreate and read by later lifecycle, key and menu callbacks, so
     * nothing may use it before onCreate has run.
     */
    WebView webView;
    
    private static ActionBarHelper.ThemeResolver themeHelper = new ActionBarHelper.ThemeResolver();
    /**
     * -1 marks that no theme has been read yet; onCreate reads one and onStart applies it again on
     * every start.
     */
    int themeId = -1;

    /**
     * Stays null until the options menu is created, so progress calls made before then change
     * nothing.
     */
    private MenuItem refreshItem;

    private int savedIndex = -1;

    /**
     * If true, links that are not asset URLs are opened outside the web view
     */
    private boolean openExternally = true;

    /**
     * Set true when a page starts and false when it finishes; read by onCreateOptionsMenu so that
     * a load begun before the menu existed still shows its spinner.
     */
    private boolean loading = false;

    /**
     * Checked when configuring settings and when a prompt arrives; while false, geolocation stays
     * disabled and the prompt callback is not invoked.
     */
    private boolean geolocationEnabled = false;
    
    /**
     * Controls four settings at once: zoom controls, zoom support, overview mode and wide
     * viewport.
     */
    private boolean zoomEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custompage329313);

        // The stored theme is looked up only when none is set yet, so a themeId that is already
        // set is kept.
        if (themeId == -1)  {
            themeId = ActionBarHelper.readThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, themeHelper.resolve(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }

        // Must run before onPageFinished, onPause and onResume call
        // CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);

        webView = (WebView)findViewById(R.id.webView1);

        webView.setWebChromeClient(new ChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web databases live in the app's own data directory; for package a.b that is
        // /data/data/a.b/databases/.
        webView.getSettings().setDatabasePath("/data/data/"+getPackageName()+"/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // Plugin state is set only on API levels above 7 (ECLAIR_MR1).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download opens in an app that views that URL and MIME type; when no such app exists,
        // the URL is handed to UrlRouter.openExternal.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch(ActivityNotFoundException e) {
                    UrlRouter.openExternal(webView.getContext(), url);
                }
            }
        });

        String url = ""; 
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("com.priretro.mbodro.downloadHD.NAVIGATION_PAGE");
        }
        if (url != null && !url.equals("")) {
            url = "file:///android_asset/Custompage329313" + url;
            webView.loadUrl(url);
        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Custompage329313_webview_content));
        }

        AdBannerManager.attachBanner(this, (LinearLayout) findViewById(R.id.contentLayout), AdConfig.AdPosition.NONE);
        AdInitializer.init(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the WebView history into the bundle; onCreate restores it only when no page extra
        // is present.
        webView.saveState(outState);
    }

    /**
     * Swaps the refresh item for an indeterminate progress view; hideProgress clears the action
     * view to bring the item back.
     */
    protected final void showProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }

    protected final void hideProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and falls through to the default handling only when
        // no earlier page remains.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Grows the web database quota on demand and answers geolocation prompts.
     */
    private final class ChromeClient extends WebChromeClient {
        
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, 
                long currentQuota, long estimatedSize,
                long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // The quota is set to twice the page's estimate, so an estimated 3 MB database is
            // allowed 6 MB; the current and total quotas are ignored.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }    
       
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                // Allows this origin for the current request; passing false for retain means the
                // grant is not stored.
                callback.invoke(origin, true, false);
            }
        }
    }

    /**
     * Prevents clicks for being handled in the webview. Instead, they open in
     * an external application.
     */
    private final class PageClient extends WebViewClient {
        
        /**
         * Holds the last URL this client loaded or handed off, which an about:blank request
         * reloads.
         */
        String lastUrl = "";

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loading = true;
            // The spinner remains until onPageFinished removes it.
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loading = false;
            hideProgress();
            // Persists the cookies of the page that just finished loading.
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        @Override
        public WebResourceResponse shouldInterceptRequest (WebView view, String url) {
            return super.shouldInterceptRequest(view, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Null or empty URLs bypass the scheme checks and go straight to the openExternally
            // branch below.
            if (url !=null && !url.equals("")) {
                Uri uri = Uri.parse(url);
                String scheme = null;
                if (uri != null) scheme = uri.getScheme();

                
                // UrlRouter is asked first; when it does not claim the URL, the scheme checks
                // still run.
                if (UrlRouter.isSpecialUrl(url)) {
                    if (UrlRouter.handleSpecialUrl(Custompage329313.this, url)) {
                        return true;
                    }
                }
            

                
                // Special handling for tel:, mailto:, geo:, market: and vnd.youtube:
                if (scheme != null) {
                    // tel: links open the dialer with the number filled in rather than calling it;
                    // if that fails, a toast appears and the link is still not loaded in the
                    // WebView.
                    if (scheme.equals("tel")) {
                        try {
                            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            startActivity(i);
                            lastUrl = url;
                            return true;
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), R.string.dialer_not_available, Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    } else if (scheme.equals("mailto") || scheme.equals("geo") || scheme.equals("market")) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                            lastUrl = url;
                            return true;
                        } catch (Exception e) {
                            // It is very rare, but anything could go wrong,
                            // for example, no application to handle the intent
                            view.loadUrl(url);
                            lastUrl = url;
                            return true;
                        }
                    } else if (scheme.equals("vnd.youtube")) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                            lastUrl = url;
                            return true;
                        } catch (Exception e) {
                            view.loadUrl(url);
                            lastUrl = url;
                            return true;
                        }
                        
                    }
                }
            }

            if (openExternally) {
                try {
                    if (URLUtil.isAssetUrl(url)) {
                        view.loadUrl(url);
                        lastUrl = url;
                    } else {
                        try {
                            UrlRouter.openExternal(view.getContext(), url);
                            lastUrl = url;
                        } catch(ActivityNotFoundException anf) {
                            view.loadUrl(url);
                            lastUrl = url;
                        }
                    }
                } catch(Exception e) {
                    view.loadUrl(url);
                    lastUrl = url;
                }
            } else {
                // With openExternally off, the webkit asset root returns false so the WebView
                // handles it, about:blank reloads lastUrl without changing it, and other URLs load
                // in the WebView.
                if (url.equals("file:///android_asset/webkit/")) {
                    return false;
                } else if (url.equals("about:blank")) {
                    view.loadUrl(lastUrl);
                } else {
                    view.loadUrl(url);
                    lastUrl = url;
                }
            }
            // True tells the WebView this method has already loaded the URL or handed it to
            // another app.
            return true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdBannerManager.onStart(this);

        ActionBar actionBar = getSupportActionBar();
        // The theme is reapplied on each start, not only when the activity is created.
        ActionBarHelper.refreshTheme(actionBar, this.themeId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdBannerManager.onStop(this);
    }

    //
    // Menus
    //
    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog id 0 comes from DialogFactory; other ids get the framework default.
        Dialog dialog = null;
        switch(id) {
        case 0:
            dialog = DialogFactory.create(this);
            break;
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.webview_options_menu, menu);
        ActionBarHelper.inflateCommonItems(menuInflater, menu);
        // The refresh item is kept for the progress methods, and a load already under way shows
        // its spinner straight away.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading) showProgress();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh reloads the page; other items go to ActionBarHelper and reach the superclass
        // only when it does not handle them.
        boolean processed = true;
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) webView.reload();
                break;
            default:
                if (!ActionBarHelper.handleMenuItem(this, item)) processed = super.onOptionsItemSelected(item);
        }
        return processed;
    }
    
    @Override
    protected void onPause() {
        // The banner pauses before the activity does, the mirror of onResume, where it resumes
        // last.
        AdBannerManager.onPause(this);

        super.onPause();
        // Going through reflection means that where WebView has no public onPause, nothing is
        // called.
        invokeWebViewMethod("onPause");
        // Cookie syncing stops while paused and starts again in onResume.
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onDestroy() {
        AdBannerManager.onDestroy(this);
        // The WebView is destroyed before super.onDestroy, and the field still refers to it
        // afterwards, so it must not be used after this point.
        webView.destroy();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();
        AdBannerManager.onResume(this);
    }

    @Override
    public void onBackPressed() {
        AdBannerManager.onBackPressed(this);
        super.onBackPressed();
    }

    // Calls a no-argument WebView method by reflection, ignoring failures
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            Method method = null;
            try {
                // getMethod sees only public methods, so an absent method leaves method null and
                // the call is skipped; exceptions raised inside the invoked method are dropped
                // too.
                method = WebView.class.getMethod(name);
            } catch (NoSuchMethodException e) {}
            if (method != null) {
                try {
                    method.invoke(webView);
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }
            }
        }
    }
}
