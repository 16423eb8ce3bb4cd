/*
 * Holds one option row: create inflates the row layout for the given parent, and the constructor
 * caches the name TextView that OptionAdapter fills.
 */
package com.syvotro.android.option_dialog;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class OptionViewHolder extends RecyclerView.ViewHolder {
    public TextView nameTextView;



    public OptionViewHolder(View itemView) {
        super(itemView);
        nameTextView = itemView.findViewById(R.id.option_item_name_text_view);
    }

    public static OptionViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the XML layout params apply.
        View view = inflater.inflate(R.layout.face_engine_library_option_dialog_piece_item, parent, false);
        return new OptionViewHolder(view);
    }
}
