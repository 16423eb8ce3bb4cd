/*
 * A search box piece that fills its edit field with the given text and takes focus. It removes
 * itself with OK when the keyboard's send action or Enter is used, and with CANCEL from the cancel
 * button. The owner reads the trimmed text through getSearchString in its result callback.
 */
package com.syvotro.android.boot.user_list.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.syvotro.android.block.Result;
import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.boot.R;
import com.syvotro.android.keyboard_util.KeyboardUtil;

/**
 * 名字搜索插件
 */
public class NameSearchPiece extends GuiPiece {
    /**
     * Initial text only; once the view exists, getSearchString reads the edit field instead.
     */
    private String searchString;

    @Override
    public int layout() {
        return R.layout.name_search_piece;
    }

    /**
     * Needs onCreateView to have run first, since editText is only set in initView.
     */
    public String getSearchString() {
        return editText.getText().toString().trim();
    }

    public NameSearchPiece(String searchString) {
        this.searchString = searchString;
    }

    @Override
    public void onCreateView(ViewGroup parent, Context context) {
        super.onCreateView(parent, context);
        initView();
    }

    private EditText editText;
    private TextView bt_searchcancle;

    private void initView() {
        editText = view.findViewById(R.id.search_edit);
        editText.setOnEditorActionListener(mOnEditorActionListener);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Skipped for null or empty text, so the field is left as the layout creates it.
        if (!TextUtils.isEmpty(searchString))
            editText.setText(searchString);
        bt_searchcancle = view.findViewById(R.id.bt_searchcancle);
        bt_searchcancle.setOnClickListener(v -> remove(Result.CANCEL));
    }

    /**
     * Hardware Enter arrives with a non-null event, while an IME action can pass a null event.
     * Returning false even after handling lets the editor's default handling still run.
     */
    TextView.OnEditorActionListener mOnEditorActionListener = (TextView v, int actionId, KeyEvent event) -> {
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            KeyboardUtil.getInstance().hideKeyboard();
            remove(Result.OK);
        }
        return false;
    };

    @Override
    public boolean back() {
        return true;
    }

    @Override
    public boolean isExclusive() {
        return false;
    }
}
