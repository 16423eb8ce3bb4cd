package com.syvotro.android.block;

import com.syvotro.android.block.gui.GuiPiece;

/**
 * Describes a box inside a piece: the container id in the piece's layout, and a hook called each
 * time the box is made for a new view of the piece.
 */
public class GuiSubBoxDelegate {

    private final int containerId;

    public GuiSubBoxDelegate(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    public void onBoxCreated(Box<GuiPiece> box) {
    }
}
