/*
 * Robolectric tests of what a page activity does with its WebView. They cover which page it opens
 * from the NAVIGATION_PAGE extra or from saved state, the refresh item and its spinner, and the
 * back key. They also cover the WebChromeClient's database quota and geolocation answers, and
 * passing pause and resume to the WebView. Clients are taken from the WebView's shadow and called
 * directly, so no page really loads.
 */
package com.priretro.mbodro.downloadHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CustompageTest {

    /**
     * Must equal the extra key that UrlRouter.handleSpecialUrl writes.
     */
    private static final String NAVIGATION_PAGE = "com.priretro.mbodro.downloadHD.NAVIGATION_PAGE";

    private static WebView webViewOf(Activity activity) {
        return activity.findViewById(R.id.webView1);
    }

    @Test
    public void navigationPageOpensNamedPageElseBundledPageOrSavedState() {
        // The extra is a path with a leading slash, joined to the activity's own asset folder:
        // "/x.html" gives ".../Custompage329313/x.html".
        Intent named = new Intent(RuntimeEnvironment.getApplication(), Custompage329313.class).putExtra(NAVIGATION_PAGE, "/x.html");
        Custompage329313 activity = Robolectric.buildActivity(Custompage329313.class, named).setup().get();
        assertEquals("file:///android_asset/Custompage329313/x.html", shadowOf(webViewOf(activity)).getLastLoadedUrl());

        // An empty extra falls back to the folder's index.html.
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), Custompage329313.class).putExtra(NAVIGATION_PAGE, "");
        ActivityController<Custompage329313> controller = Robolectric.buildActivity(Custompage329313.class, empty).setup();
        WebView webView = webViewOf(controller.get());
        assertEquals("file:///android_asset/Custompage329313/index.html", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).pushEntryToHistory("file:///android_asset/Custompage329313/index.html");
        shadowOf(webView).pushEntryToHistory("file:///android_asset/Custompage329313/page2.html");
        // After recreate the WebView shows the last history entry, page2.html, so saved state wins
        // over both the extra and index.html.
        controller.recreate();
        assertEquals("file:///android_asset/Custompage329313/page2.html", webViewOf(controller.get()).getUrl());
    }

    @Test
    public void refreshReloadsAndSpinnerShowsWhilePageLoads() {
        Custompage329311 activity = Robolectric.buildActivity(Custompage329311.class).setup().get();
        WebView webView = webViewOf(activity);
        Menu menu = StartTest.optionsMenu(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // onPageStarted puts a ProgressBar in the refresh item's place and onPageFinished removes
        // it, whichever page is loading.
        client.onPageStarted(webView, "file:///android_asset/Custompage329311/page2.html", null);
        assertTrue(menu.findItem(R.id.refresh).getActionView() instanceof ProgressBar);
        client.onPageFinished(webView, "file:///android_asset/Custompage329311/page2.html");
        assertNull(menu.findItem(R.id.refresh).getActionView());

        assertTrue(menu.performIdentifierAction(R.id.refresh, 0));
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void backWalksHistoryThenLeaves() {
        Custompage329311 activity = Robolectric.buildActivity(Custompage329311.class).setup().get();
        WebView webView = webViewOf(activity);
        // Two entries let the WebView go back exactly once.
        shadowOf(webView).pushEntryToHistory("file:///android_asset/Custompage329311/index.html");
        shadowOf(webView).pushEntryToHistory("file:///android_asset/Custompage329311/page2.html");

        // Both key down and key up are sent, as a real press does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With one entry left the WebView cannot go back, so the count stays 1 and the key
        // finishes the activity.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void databaseQuotaIsTwiceEstimateAndLocationIsNotAnswered() {
        Custompage329311 activity = Robolectric.buildActivity(Custompage329311.class).setup().get();
        WebChromeClient chrome = shadowOf(webViewOf(activity)).getWebChromeClient();

        long[] quota = {0};
        // The arguments are a quota of 1 MiB, an estimated size of 5 MiB and a total quota of 1
        // MiB; the expected new quota of 10 MiB is twice the 5 MiB estimate.
        chrome.onExceededDatabaseQuota("file:///android_asset/Custompage329311/index.html", "db",
                1L << 20, 5L << 20, 1L << 20, newQuota -> quota[0] = newQuota);
        assertEquals(10L << 20, quota[0]);

        boolean[] answered = {false};
        // The callback is never called, so the origin is neither allowed nor denied.
        chrome.onGeolocationPermissionsShowPrompt("https://www.example.com", (origin, allow, retain) -> answered[0] = true);
        assertFalse(answered[0]);
    }

    @Test
    public void pauseAndResumeReachWebView() {
        ActivityController<Custompage329311> controller = Robolectric.buildActivity(Custompage329311.class).setup();
        ShadowWebView webView = shadowOf(webViewOf(controller.get()));
        // Setup alone leaves onPause uncalled, so only the explicit pause and resume steps are
        // measured.
        assertFalse(webView.wasOnPauseCalled());
        controller.pause();
        assertTrue(webView.wasOnPauseCalled());
        controller.resume();
        assertTrue(webView.wasOnResumeCalled());
    }
}
