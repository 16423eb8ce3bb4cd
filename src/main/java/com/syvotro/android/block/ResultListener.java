package com.syvotro.android.block;

/**
 * Called once when a piece added with it is removed from its box.
 */
public interface ResultListener<T extends Piece> {
    void onResult(Result result, T piece);
}
