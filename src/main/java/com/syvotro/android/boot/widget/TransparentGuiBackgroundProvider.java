package com.syvotro.android.boot.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.syvotro.android.block.gui.GuiBackgroundProvider;

/**
 * No background: what lies behind the box shows through.
 */
public class TransparentGuiBackgroundProvider implements GuiBackgroundProvider {
    @Override
    public Drawable getBackground(Context context) {
        return null;
    }
}
