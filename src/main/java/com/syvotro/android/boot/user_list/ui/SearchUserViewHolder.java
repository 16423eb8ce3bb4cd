/*
 * Holds the six text views of one search result row, looked up once from the row layout, so
 * binding only sets text, visibility and listeners.
 */
package com.syvotro.android.boot.user_list.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvotro.android.boot.R;

public class SearchUserViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_idx;
    public TextView tv_name;
    public TextView tv_code;
    public TextView tv_class;
    public TextView tv_status;
    /**
     * Operation button; the adapter sets its visibility from the row's face status.
     */
    public TextView tv_operation;

    public SearchUserViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_idx = itemView.findViewById(R.id.tv_list_top_no);
        tv_name = itemView.findViewById(R.id.tv_list_top_name);
        tv_code = itemView.findViewById(R.id.tv_list_top_code);
        tv_class = itemView.findViewById(R.id.tv_list_top_class);
        tv_status = itemView.findViewById(R.id.tv_list_top_status);
        tv_operation = itemView.findViewById(R.id.tv_list_top_operation);
    }
}
