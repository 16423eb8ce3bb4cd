// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.header.ClassicsHeader.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** A text line telling the state of a pull-to-refresh; hidden while nothing happens. */
public class ClassicsHeader extends TextView implements RefreshHeader {

    private static final String[] TEXTS = {"", "下拉可以刷新", "释放立即刷新", "正在刷新..."};

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        onStateChanged(RefreshLayout.STATE_NONE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        setBackgroundColor(colors[0]);
        if (colors.length > 1) {
            setTextColor(colors[1]);
        }
    }

    /**
     * Takes an int index into TEXTS; the library's header gets RefreshState values and also shows
     * an arrow and update time.
     */
    @Override
    public void onStateChanged(int state) {
        setText(TEXTS[state]);
        setVisibility(state == RefreshLayout.STATE_NONE ? GONE : VISIBLE);
    }
}
