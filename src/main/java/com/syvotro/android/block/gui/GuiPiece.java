/*
 * Gives a piece a view and lets it hold nested boxes. performCreate stores the container's
 * context, runs onCreate, then onCreateView inflates layout() and builds one Box for each delegate
 * registered with addSubBox. Showing makes the view visible before the piece and its sub boxes are
 * shown. Hiding goes in reverse: sub boxes first, then the piece, then the view goes GONE.
 * Destroying empties every sub box before this piece's onDestroy, and back presses are offered to
 * the sub boxes before anything else.
 */
package com.syvotro.android.block.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvotro.android.block.Box;
import com.syvotro.android.block.GuiSubBoxDelegate;
import com.syvotro.android.block.Piece;
import com.syvotro.android.block.ResultListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A piece with a view inflated from layout(). Sub boxes named with addSubBox are made in its
 * view each time the view is created, and their pieces live and die with it.
 */
public abstract class GuiPiece extends Piece {

    protected View view;
    private Context context;
    /**
     * Only read in onCreateView, so a delegate added after the view exists gets no box until the
     * view is made again; registering in onCreate works because it runs just before onCreateView.
     */
    private final Map<String, GuiSubBoxDelegate> subBoxDelegates = new LinkedHashMap<>();
    /**
     * Rebuilt on every onCreateView with the same names as the delegates; empty until then, so
     * getSubBox returns null before the view exists.
     */
    private final Map<String, Box<GuiPiece>> subBoxes = new LinkedHashMap<>();

    public abstract int layout();

    /**
     * Inflates the layout into view and makes the sub boxes; subclasses call this first.
     */
    public void onCreateView(ViewGroup parent, Context context) {
        view = LayoutInflater.from(context).inflate(layout(), parent, false);
        // Clearing drops boxes attached to an earlier view, so getSubBox never hands out a box
        // whose container is gone.
        subBoxes.clear();
        for (Map.Entry<String, GuiSubBoxDelegate> entry : subBoxDelegates.entrySet()) {
            Box<GuiPiece> box = new Box<>();
            box.attach((ViewGroup) view.findViewById(entry.getValue().getContainerId()));
            subBoxes.put(entry.getKey(), box);
            // The hook runs after the box is attached and stored, so it may add pieces and
            // getSubBox already finds the box.
            entry.getValue().onBoxCreated(box);
        }
    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Box<GuiPiece> getBox() {
        return (Box<GuiPiece>) super.getBox();
    }

    public void add(GuiPiece piece) {
        getBox().add(piece);
    }

    public void add(GuiPiece piece, ResultListener<GuiPiece> listener) {
        getBox().add(piece, listener);
    }

    public void addSubBox(String name, GuiSubBoxDelegate delegate) {
        subBoxDelegates.put(name, delegate);
    }

    public Box<GuiPiece> getSubBox(String name) {
        return subBoxes.get(name);
    }

    public List<Box<GuiPiece>> getSubBoxes() {
        return new ArrayList<>(subBoxes.values());
    }

    protected GuiPiece self() {
        return this;
    }

    @Override
    protected void performCreate(ViewGroup container) {
        // Set before onCreate so getContext already works there.
        context = container.getContext();
        onCreate();
        onCreateView(container, context);
    }

    @Override
    protected void performShow(boolean shown) {
        // On show the view turns visible before onShown and before the sub boxes show their
        // pieces, so those pieces never appear inside a hidden parent.
        if (shown) {
            view.setVisibility(View.VISIBLE);
            super.performShow(true);
        }
        for (Box<GuiPiece> box : subBoxes.values()) {
            box.setShown(shown);
        }
        // On hide the sub boxes are hidden first, then onHidden, and only then is the view set
        // GONE.
        if (!shown) {
            super.performShow(false);
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void performDestroy() {
        for (Box<GuiPiece> box : subBoxes.values()) {
            // Emptying the sub boxes first destroys nested pieces before this piece's own
            // onDestroy.
            box.removeAllPieces();
        }
        super.performDestroy();
    }

    @Override
    protected boolean dispatchBack() {
        List<Box<GuiPiece>> boxes = getSubBoxes();
        // Walks a copy from the last registered box back to the first and stops at the first box
        // that takes the key.
        for (int i = boxes.size() - 1; i >= 0; i--) {
            if (boxes.get(i).back()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected View getView() {
        return view;
    }
}
