// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.api.RefreshFooter.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** The view shown below the content while it is pulled up or loading more. */
public interface RefreshFooter {
    View getView();

    void setPrimaryColors(int... colors);

    /** One of the RefreshLayout.STATE_* values. */
    void onStateChanged(int state);
}
