/*
 * Feeds a RecyclerView from the public list of view models. When the list is empty it reports one
 * row of the empty type; otherwise it reports one normal row per entry, each bound from a
 * UserListRecordsViewModel. Clicks on a row and on its operation area go to the two callbacks the
 * owner sets, together with the holder.
 */
package com.syvotro.android.boot.user_list.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvotro.android.boot.R;
import com.syvotro.android.boot.entity.EmptyViewHolder;
import com.syvotro.android.boot.entity.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an organisation's user list: number, name, code and, for users still to be collected,
 * the operation area. An empty list shows one empty-state row.
 */
public class UserListAdapter extends RecyclerView.Adapter {
    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder. While the list is empty, the empty type is used for every position.
     */
    private final int ORDER_EMPTY = 0;
    private final int ORDER_NORMAL = 1;

    /**
     * Filled by the caller, and every entry is cast to UserListRecordsViewModel when bound.
     * Changes reach the screen only through RecyclerView's notify calls.
     */
    public List<ViewModel> list = new ArrayList<>();

    private OnUserListItemClick OnUserListItemClick;
    private OnOperationItemClick OnOperationItemClick;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        if (type == ORDER_EMPTY) {
            return new EmptyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_empty, viewGroup, false));
        }
        return new UserListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The empty-state row needs no binding, so only normal rows are filled.
        if (getItemViewType(i) == ORDER_NORMAL) {
            UserListViewHolder holder = (UserListViewHolder) viewHolder;
            UserListRecordsViewModel model = (UserListRecordsViewModel) list.get(i);
            holder.tv_idx.setText(model.index);
            holder.tv_name.setText(model.userName);
            holder.tv_code.setText(model.userCode);
            // Only faceStatus 2 shows the area. INVISIBLE, unlike GONE, keeps the area's space, so
            // the row layout is the same either way.
            holder.cl_operation.setVisibility(model.faceStatus == 2 ? View.VISIBLE : View.INVISIBLE);

            // Listeners are reset on every bind so a recycled holder acts on its current row.
            holder.itemView.setOnClickListener(v -> OnUserListItemClick.onItemClick(holder));
            // Skipped while no operation callback is set.
            holder.cl_operation.setOnClickListener(v -> {
                if (OnOperationItemClick != null) {
                    OnOperationItemClick.onOperationClick(holder);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With no entries the count is 1, for the empty-state row: 0 entries give 1 row, and 3
        // entries give 3.
        return list.size() == 0 ? 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the list size, not on the position, so all rows share one type
        // at a time.
        return list.size() == 0 ? ORDER_EMPTY : ORDER_NORMAL;
    }

    public interface OnUserListItemClick {
        void onItemClick(UserListViewHolder viewHolder);
    }

    public interface OnOperationItemClick {
        void onOperationClick(UserListViewHolder viewHolder);
    }

    public void setOnUserListItemClick(OnUserListItemClick onUserListItemClick) {
        this.OnUserListItemClick = onUserListItemClick;
    }

    public void setOnOperationItemClick(OnOperationItemClick onOperationItemClick) {
        OnOperationItemClick = onOperationItemClick;
    }
}
