/*
 * Checks that each activity loads the kitchen URL when created and registers the Android
 * JavaScript bridge. MainActivity is read through its XWalkView, which extends WebView, so the
 * same WebView shadow serves both activities.
 */
package com.tortenor.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xwalk.core.XWalkView;

@RunWith(RobolectricTestRunner.class)
public class KitchenPageTest {

    private static final String KITCHEN = "https://www.restaurant-host.example/kitchen";

    @Test
    public void mainActivityOpensKitchenPageInCrosswalk() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        XWalkView view = activity.findViewById(R.id.xwalkWebView);
        assertEquals(KITCHEN, shadowOf(view).getLastLoadedUrl());
        assertNotNull(shadowOf(view).getJavascriptInterface("Android"));
    }

    @Test
    public void webViewActivityOpensKitchenPage() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView view = activity.findViewById(R.id.webview);
        assertEquals(KITCHEN, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // The WebViewClient must be a class nested in WebViewActivity, not the default client,
        // whose enclosing class is null.
        assertEquals(WebViewActivity.class, shadowOf(view).getWebViewClient().getClass().getEnclosingClass());
        assertNotNull(shadowOf(view).getJavascriptInterface("Android"));
    }
}
