/*
 * Feeds the search result RecyclerView from its public list, which the pager fills and refreshes
 * directly. When the list is empty it reports one item of the empty type, so an empty layout is
 * shown. Otherwise every row is a user row bound from a UserListRecordsViewModel. Clicks on a row
 * or its operation button pass the view holder to listeners set by the pager, and those listeners
 * resolve the row by layout position.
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

public class SearchUserListAdapter extends RecyclerView.Adapter {
    private final int ORDER_EMPTY = 0;
    private final int ORDER_NORMAL = 1;

    /**
     * Public and changed by the pager, which must call notifyDataSetChanged afterwards. Each
     * element is cast to UserListRecordsViewModel when it is bound.
     */
    public List<ViewModel> list = new ArrayList<>();

    private OnUserListItemClick OnUserListItemClick;
    private OnOperationItemClick OnOperationItemClick;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        switch (type) {
            case ORDER_EMPTY:
                return createEmptyLayoutViewHolder(viewGroup);
            case ORDER_NORMAL:
                return createUserListViewHolder(viewGroup);
            default:
                break;
        }
        return null;
    }

    private RecyclerView.ViewHolder createUserListViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_user_list, viewGroup, false);
        return new SearchUserViewHolder(view);
    }

    private RecyclerView.ViewHolder createEmptyLayoutViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
        return new EmptyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Empty-type rows get no binding; their layout is shown as inflated.
        if (getItemViewType(i) == ORDER_NORMAL) {
            SearchUserViewHolder holder = (SearchUserViewHolder) viewHolder;
            UserListRecordsViewModel model = (UserListRecordsViewModel) list.get(i);
            holder.tv_idx.setText(model.index);
            holder.tv_name.setText(model.userName);
            holder.tv_code.setText(model.userCode);
            holder.tv_class.setText(model.orgName);
            // faceStatus 2 shows the not-collected label along with the operation button. Any
            // other value shows the collected label and hides the button, which still keeps its
            // space because INVISIBLE is used.
            holder.tv_status.setText(model.faceStatus == 2 ? "未采集" : "已采集");
            holder.tv_operation.setVisibility(model.faceStatus == 2 ? View.VISIBLE : View.INVISIBLE);

            // Listeners are set again on each bind, replacing those from the holder's previous
            // row. They pass the holder along, so the receiver reads the current position.
            holder.itemView.setOnClickListener(v -> OnUserListItemClick.onItemClick(holder));
            holder.tv_operation.setOnClickListener(v -> {
                if (OnOperationItemClick != null) {
                    OnOperationItemClick.onOperationClick(holder);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one position so that the empty layout appears: 0 items gives
        // a count of 1, and 3 items gives 3.
        return list.size() == 0 ? 1 : list.size();
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on list size, not on position, so all rows in a non-empty list share one
        // type.
        if (list.size() == 0) {
            return ORDER_EMPTY;
        } else {
            return ORDER_NORMAL;
        }
    }

    public interface OnUserListItemClick {
        void onItemClick(SearchUserViewHolder viewHolder);
    }

    public interface OnOperationItemClick {
        void onOperationClick(SearchUserViewHolder viewHolder);
    }

    public void setOnUserListItemClick(OnUserListItemClick onUserListItemClick) {
        this.OnUserListItemClick = onUserListItemClick;
    }

    public void setOnOperationItemClick(OnOperationItemClick onOperationItemClick) {
        OnOperationItemClick = onOperationItemClick;
    }
}
