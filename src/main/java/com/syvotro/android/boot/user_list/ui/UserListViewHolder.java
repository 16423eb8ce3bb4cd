package com.syvotro.android.boot.user_list.ui;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvotro.android.boot.R;

/**
 * Looks up a row's views once so binding skips repeated findViewById. The field types require these ids
 * to have these view types in the row layout.
 */
public class UserListViewHolder extends RecyclerView.ViewHolder {

    public TextView tv_idx;
    public TextView tv_name;
    public TextView tv_code;
    public ConstraintLayout cl_operation;
    public UserListViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_idx = itemView.findViewById(R.id.tv_list_top_no);
        tv_name = itemView.findViewById(R.id.tv_list_top_name);
        tv_code = itemView.findViewById(R.id.tv_list_top_code);
        cl_operation = itemView.findViewById(R.id.cl_operation);
    }
}
