package com.syvotro.android.block;

import android.view.View;
import android.view.ViewGroup;

import com.syvotro.android.block.gui.GuiBackgroundProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A stack of pieces shown in one container view. The top piece is visible, and so is each piece
 * below a non-exclusive one; the rest are hidden.
 */
public class Box<T extends Piece> {

    private final List<T> pieces = new ArrayList<>();
    private final Map<Piece, ResultListener<? super T>> listeners = new HashMap<>();
    private ViewGroup container;
    private boolean shown;
    private GuiBackgroundProvider backgroundProvider;
    /** Counts changes of the stack, so a refresh interrupted by a nested change stops. */
    private int changes;

    /**
     * The view the pieces' views go into; pieces added before this have no place to show.
     */
    public void attach(ViewGroup container) {
        this.container = container;
    }

    /**
     * A box shows its pieces only while it is shown itself (box 0 always, a sub box with its piece).
     */
    public void setShown(boolean shown) {
        this.shown = shown;
        refresh();
    }

    public void setBackgroundProvider(GuiBackgroundProvider backgroundProvider) {
        this.backgroundProvider = backgroundProvider;
        refresh();
    }

    public void add(T piece) {
        add(piece, null);
    }

    /**
     * Puts the piece on top. A piece already in the box moves to the top as it is, without being
     * created again.
     */
    public void add(T piece, ResultListener<? super T> listener) {
        if (listener != null) {
            listeners.put(piece, listener);
        }
        int index = pieces.indexOf(piece);
        if (index == pieces.size() - 1 && index >= 0) {
            return;
        }
        if (index >= 0) {
            pieces.remove(index);
        }
        pieces.add(piece);
        changes++;
        if (index < 0) {
            piece.box = this;
            piece.performCreate(container);
            piece.created = true;
            if (!pieces.contains(piece)) {
                return;
            }
            View view = piece.getView();
            if (view != null) {
                container.addView(view);
            }
        }
        // Views follow the stack order, also when pieces were added while this one was created.
        for (T p : pieces) {
            View view = p.getView();
            if (view != null && view.getParent() == container) {
                view.bringToFront();
            }
        }
        refresh();
    }

    public void remove(Piece piece) {
        remove(piece, Result.CANCEL);
    }

    /**
     * Hides and destroys the piece, then hands the result to the listener it was added with. A
     * piece not in the box is ignored.
     */
    @SuppressWarnings("unchecked")
    public void remove(Piece piece, Result result) {
        if (!pieces.contains(piece)) {
            return;
        }
        ResultListener<? super T> listener = drop(piece);
        refresh();
        if (listener != null) {
            listener.onResult(result, (T) piece);
        }
    }

    /**
     * Destroys every piece, top first, without calling their listeners.
     */
    public void removeAllPieces() {
        while (!pieces.isEmpty()) {
            drop(pieces.get(pieces.size() - 1));
        }
        refresh();
    }

    public List<T> getPieces() {
        return new ArrayList<>(pieces);
    }

    /**
     * Passes the back key to the top piece (first to the boxes inside it); a piece whose back()
     * is true is removed. Returns whether a piece was removed, also by the piece's own back().
     */
    public boolean back() {
        if (pieces.isEmpty()) {
            return false;
        }
        T top = pieces.get(pieces.size() - 1);
        if (top.dispatchBack()) {
            return true;
        }
        if (!top.back()) {
            return !pieces.contains(top);
        }
        remove(top);
        return true;
    }

    private ResultListener<? super T> drop(Piece piece) {
        pieces.remove(piece);
        changes++;
        ResultListener<? super T> listener = listeners.remove(piece);
        piece.setShown(false);
        piece.created = false;
        piece.performDestroy();
        View view = piece.getView();
        if (view != null && view.getParent() == container) {
            container.removeView(view);
        }
        return listener;
    }

    private void refresh() {
        if (backgroundProvider != null && container != null) {
            container.setBackground(pieces.isEmpty() ? null : backgroundProvider.getBackground(container.getContext()));
        }
        int start = changes;
        boolean visible = shown;
        List<T> stack = getPieces();
        for (int i = stack.size() - 1; i >= 0; i--) {
            T piece = stack.get(i);
            piece.setShown(visible && piece.created);
            if (changes != start) {
                // A piece changed the stack from onShown/onHidden; that change refreshed already.
                return;
            }
            if (piece.isExclusive()) {
                visible = false;
            }
        }
    }
}
