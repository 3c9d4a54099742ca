// Stand-in for Crosswalk's XWalkActivity (Crosswalk is served by no reachable registry): a plain Activity
// that calls onXWalkReady() once its onCreate has set the content view, as Crosswalk does when its runtime is ready.
package org.xwalk.core;

import android.app.Activity;
import android.os.Bundle;

public abstract class XWalkActivity extends Activity {

    protected abstract void onXWalkReady();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onXWalkReady();
    }
}
