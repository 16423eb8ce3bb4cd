package com.syvotro.android.block;

/**
 * How a piece left its box; handed to the listener given to Box.add.
 */
public enum Result {
    OK,
    CANCEL
}
