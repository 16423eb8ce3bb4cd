// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.api.RefreshHeader.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** The view shown above the content while it is pulled down or refreshing. */
public interface RefreshHeader {
    View getView();

    void setPrimaryColors(int... colors);

    /** One of the RefreshLayout.STATE_* values. */
    void onStateChanged(int state);
}
