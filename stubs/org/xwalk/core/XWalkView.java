// Stand-in for Crosswalk's XWalkView: hands on to the platform's android.webkit.WebView.
package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class XWalkView extends WebView {

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores content, which Crosswalk loads when given.
     */
    public void load(String url, String content) {
        loadUrl(url);
    }
}
