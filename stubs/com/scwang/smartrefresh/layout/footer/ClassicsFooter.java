// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.footer.ClassicsFooter.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** A text line telling the state of a load-more, with a sync icon while loading. */
public class ClassicsFooter extends TextView implements RefreshFooter {

    private static final String[] TEXTS = {"", "上拉加载更多", "释放立即加载", "正在加载..."};

    private final Drawable mProgress;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mProgress = ContextCompat.getDrawable(context, android.R.drawable.ic_popup_sync);
        setDrawableSize(20);
        onStateChanged(RefreshLayout.STATE_NONE);
    }

    /** Sets the icon's size in dp. */
    public ClassicsFooter setDrawableSize(float size) {
        int px = (int) (size * getResources().getDisplayMetrics().density);
        mProgress.setBounds(0, 0, px, px);
        return this;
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
     * Takes an int used as an index into TEXTS, so only 0 to 3 work; the library's footer gets
     * RefreshState values and shows a finished text after finishLoadMore.
     */
    @Override
    public void onStateChanged(int state) {
        setText(TEXTS[state]);
        setCompoundDrawables(state == RefreshLayout.STATE_WORKING ? mProgress : null, null, null, null);
        setVisibility(state == RefreshLayout.STATE_NONE ? GONE : VISIBLE);
    }
}
