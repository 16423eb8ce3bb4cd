package com.syvotro.android.block.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The background a box puts behind its pieces while it holds any; null for none.
 */
public interface GuiBackgroundProvider {
    Drawable getBackground(Context context);
}
