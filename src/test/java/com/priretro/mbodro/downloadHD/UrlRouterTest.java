/*
 * Robolectric tests of where Custompage329311 sends a URL its WebView is asked to load, and of
 * what its download listener starts. Each test gets a fresh activity from startActivity and calls
 * the WebView's client and listener through the shadow. With activity checks off, Robolectric
 * records every started intent. checkActivities(true) makes startActivity throw when no activity
 * matches, which exercises the fallbacks.
 */
package com.priretro.mbodro.downloadHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {

    private Custompage329311 activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Custompage329311.class).setup().get();
        webView = (WebView) activity.findViewById(R.id.webView1);
        client = shadowOf(webView).getWebViewClient();
    }

    @Test
    public void linkIntoOtherFolderOpensOtherActivityOnThatPage() {
        // true means the WebView must not load the URL itself; the target activity's intent is
        // recorded instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "file:///android_asset/Custompage329313/page2.html"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Custompage329313.class.getName(), next.getComponent().getClassName());
        // Building the target from the recorded intent shows the extra path reaching its WebView,
        // while the source WebView stays on index.html.
        Custompage329313 other = Robolectric.buildActivity(Custompage329313.class, next).setup().get();
        WebView otherWebView = (WebView) other.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/Custompage329313/page2.html", shadowOf(otherWebView).getLastLoadedUrl());
        assertEquals("file:///android_asset/Custompage329311/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linksIntoOwnOrUnknownFolderStayInWebView() {
        // The activity's own folder and a folder with no activity both load in this WebView, and
        // no activity is started.
        for (String url : new String[] {"file:///android_asset/Custompage329311/page2.html", "file:///android_asset/Custompage1/x.html"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            assertEquals(url, shadowOf(webView).getLastLoadedUrl());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void tappedLinksGoToOtherAppsElseStayInWebView() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.example.com/"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://www.example.com/"), view.getData());
        assertEquals("file:///android_asset/Custompage329311/index.html", shadowOf(webView).getLastLoadedUrl());

        shadowOf(activity.getApplication()).checkActivities(true);
        // Once no app takes https, the link loads in the WebView; mailto does the same.
        client.shouldOverrideUrlLoading(webView, "https://www.example.com/");
        assertEquals("https://www.example.com/", shadowOf(webView).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(webView, "mailto:someone@example.com");
        assertEquals("mailto:someone@example.com", shadowOf(webView).getLastLoadedUrl());
        // tel has no such fallback: a toast shows dialer_not_available and the WebView keeps the
        // mailto page.
        client.shouldOverrideUrlLoading(webView, "tel:5550100");
        assertEquals(activity.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals("mailto:someone@example.com", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void downloadGoesToAppForTypeElseToOpenExternal() {
        String url = "https://www.example.com/file.pdf";
        // The arguments are the URL, a user agent, an empty content disposition, the MIME type and
        // a length of 100 bytes; the first intent carries the MIME type so that an app for that
        // type can open it.
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 100);
        Intent typed = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, typed.getAction());
        assertEquals("application/pdf", typed.getType());

        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        // Only a browser for https VIEW intents is registered, so the typed intent finds no
        // activity and the URL is sent on without a type.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 100);
        Intent plain = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(url), plain.getData());
        assertNull(plain.getType());
    }
}
