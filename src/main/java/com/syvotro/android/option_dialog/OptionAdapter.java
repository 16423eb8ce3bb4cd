/*
 * RecyclerView adapter that shows OptionItem names, marks each row selected according to its item,
 * and reports a tapped row's item to a listener. Callers fill the public items list and assign
 * listener directly. The adapter reads both fields each time a row is bound.
 */
package com.syvotro.android.option_dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter {
    public List<OptionItem> items = new ArrayList<>();

    public interface OptionSelectListener {
        void onSelect(OptionItem optionItem);
    }

    public OptionSelectListener listener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return OptionViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionViewHolder optionHolder = (OptionViewHolder) holder;
        final OptionItem optionItem = items.get(position);
        // The listener is captured at bind time, so a listener assigned later reaches a row only
        // after that row is rebound.
        final OptionSelectListener boundListener = listener;
        optionHolder.nameTextView.setText(optionItem.getName());
        // Selected state is reset on every bind, so a recycled row never keeps the highlight of
        // the item it showed before.
        optionHolder.nameTextView.setSelected(optionItem.isSelected());
        optionHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boundListener.onSelect(optionItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
