package com.syvotro.android.block;

import android.view.View;
import android.view.ViewGroup;

/**
 * One entry of a box's stack. The box creates it when it is added, shows or hides it as pieces
 * above it come and go, and destroys it when it is removed.
 */
public abstract class Piece {

    Box<?> box;
    boolean created;
    private boolean shown;

    public void onCreate() {
    }

    public void onShown() {
    }

    public void onHidden() {
    }

    public void onDestroy() {
    }

    /**
     * Whether the back key removes this piece.
     */
    public boolean back() {
        return false;
    }

    /**
     * False keeps the pieces below visible, as for a dialog.
     */
    public boolean isExclusive() {
        return true;
    }

    /**
     * The box this piece was last added to; it stays set after removal.
     */
    public Box<?> getBox() {
        return box;
    }

    public void remove() {
        remove(Result.CANCEL);
    }

    public void remove(Result result) {
        if (box != null) {
            box.remove(this, result);
        }
    }

    /** Creates the piece in the box's container. */
    protected void performCreate(ViewGroup container) {
        onCreate();
    }

    protected void performDestroy() {
        onDestroy();
    }

    protected void performShow(boolean shown) {
        if (shown) {
            onShown();
        } else {
            onHidden();
        }
    }

    /** Lets pieces inside this one take the back key first; true when one was removed. */
    protected boolean dispatchBack() {
        return false;
    }

    protected View getView() {
        return null;
    }

    final void setShown(boolean shown) {
        if (this.shown != shown) {
            this.shown = shown;
            performShow(shown);
        }
    }
}
