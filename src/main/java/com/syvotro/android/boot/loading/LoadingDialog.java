package com.syvotro.android.boot.loading;

import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.boot.R;

/**
 * A spinner with a "loading" text over the page below. Callers add it to a box when a request
 * starts and remove it when the request ends.
 */
public class LoadingDialog extends GuiPiece {

    @Override
    public int layout() {
        return R.layout.loading_dialog;
    }

    @Override
    public boolean isExclusive() {
        return false;
    }
}
