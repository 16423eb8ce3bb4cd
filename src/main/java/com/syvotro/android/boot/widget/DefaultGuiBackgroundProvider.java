/*
 * Gives the GUI box a new opaque white ColorDrawable on each call, whatever the context, so
 * nothing behind the pieces shows through.
 */
package com.syvotro.android.boot.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.syvotro.android.block.gui.GuiBackgroundProvider;

/**
 * A plain opaque white behind the box's pieces.
 */
public class DefaultGuiBackgroundProvider implements GuiBackgroundProvider {
    @Override
    public Drawable getBackground(Context context) {
        return new ColorDrawable(Color.WHITE);
    }
}
