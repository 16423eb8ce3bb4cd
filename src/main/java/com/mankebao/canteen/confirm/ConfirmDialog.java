/*
 * A GuiPiece that shows a message with OK and cancel buttons from the confirm_dialog_piece layout.
 * onCreateView calls the superclass first, then finds the views by id, sets the message text and
 * wires each button to call remove with its own Result. isExclusive returns false and back returns
 * true.
 */
package com.mankebao.canteen.confirm;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvotro.android.block.Result;
import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.boot.R;

/**
 * A message over the page below; OK closes with Result.OK, cancel and the back key with
 * Result.CANCEL.
 */
public class ConfirmDialog extends GuiPiece {

    private final String message;

    public ConfirmDialog(String message) {
        this.message = message;
    }

    @Override
    public int layout() {
        return R.layout.confirm_dialog_piece;
    }

    @Override
    public void onCreateView(ViewGroup parent, Context context) {
        super.onCreateView(parent, context);
        ((TextView) findViewById(R.id.confirm_dialog_message)).setText(message);
        findViewById(R.id.confirm_dialog_ok).setOnClickListener(v -> remove(Result.OK));
        findViewById(R.id.confirm_dialog_cancel).setOnClickListener(v -> remove(Result.CANCEL));
    }

    @Override
    public boolean isExclusive() {
        return false;
    }

    @Override
    public boolean back() {
        return true;
    }
}
