/*
 * RecyclerView view holder that wraps the given item view and adds no fields or binding of its
 * own.
 */
package com.syvotro.android.boot.entity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
