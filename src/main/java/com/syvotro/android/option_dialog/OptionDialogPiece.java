/*
 * Non-exclusive GUI piece that shows a titled list of options and forwards choices and back
 * presses to an OptionDialogUseCase. The constructor wires the adapter and its listener. The title
 * text and RecyclerView are bound only in onShown, so title must be set before the piece is shown
 * for it to appear.
 */
package com.syvotro.android.option_dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syvotro.android.block.gui.GuiPiece;

public class OptionDialogPiece extends GuiPiece {
    public OptionDialogUseCase useCase;

    public String title;
    public TextView titleTextView;

    public OptionAdapter adapter;

    public OptionDialogPiece(OptionDialogUseCase useCase) {
        this.useCase = useCase;
        this.adapter = new OptionAdapter();
        // Every row tap is passed straight to the use case through this single listener.
        this.adapter.listener = new OptionAdapter.OptionSelectListener() {
            @Override
            public void onSelect(OptionItem optionItem) {
                useCase.onSelect(optionItem);
            }
        };
    }

    @Override
    public boolean isExclusive() {
        return false;
    }

    @Override
    public int layout() {
        return R.layout.face_engine_library_option_dialog_piece;
    }

    @Override
    public boolean back() {
        // A back press is reported to the use case as a cancel.
        useCase.cancel();
        return false;
    }

    /**
     * Runs after super.onShown() and reads the inherited view. The layout must contain both IDs,
     * or findViewById returns null.
     */
    @Override
    public void onShown() {
        super.onShown();
        titleTextView = view.findViewById(R.id.title_text_view);
        titleTextView.setText(title);
        RecyclerView recyclerView = view.findViewById(R.id.options_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }
}
