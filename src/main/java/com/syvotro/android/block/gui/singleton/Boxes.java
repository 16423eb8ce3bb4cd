/*
 * Creates one shared Box per integer index on first request and returns that same box afterwards,
 * so every caller asking for index 0 shares one stack.
 */
package com.syvotro.android.block.gui.singleton;

import com.syvotro.android.block.Box;
import com.syvotro.android.block.gui.GuiPiece;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's top-level boxes by number; box 0 is the one MainActivity shows.
 */
public class Boxes {

    private static final Boxes instance = new Boxes();

    private final Map<Integer, Box<GuiPiece>> boxes = new HashMap<>();

    public static Boxes getInstance() {
        return instance;
    }

    /**
     * Synchronized so two threads missing the same index cannot each create and store a box.
     */
    public synchronized Box<GuiPiece> getBox(int index) {
        Box<GuiPiece> box = boxes.get(index);
        if (box == null) {
            box = new Box<>();
            boxes.put(index, box);
        }
        return box;
    }
}
