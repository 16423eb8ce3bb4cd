// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.api.RefreshLayout (the old
// refresh layout is not served by any registry).
package com.scwang.smartrefresh.layout.api;

/** What headers, footers and listeners see of the refresh layout. */
public interface RefreshLayout {
    /** Header and footer states: hidden, being pulled, pulled far enough to trigger, working. */
    int STATE_NONE = 0, STATE_PULLING = 1, STATE_RELEASE = 2, STATE_WORKING = 3;

    /** Colour resources: the background of header and footer, then their text colour. */
    void setPrimaryColorsId(int... colorIds);
}
