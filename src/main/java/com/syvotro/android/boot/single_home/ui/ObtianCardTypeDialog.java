/*
 * Shows a small dialog offering four card types plus cancel, with one click listener handling all
 * five views. Clicking any of the four types stores the matching GetCardType and closes with
 * Result.OK, while cancel closes with Result.CANCEL. The opener reads the choice through
 * getCardType.
 */
package com.syvotro.android.boot.single_home.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvotro.android.block.Result;
import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.boot.R;

public class ObtianCardTypeDialog extends GuiPiece implements View.OnClickListener {
    private TextView mTvIdcard;
    private TextView mTvGA;
    private TextView mTvTW;
    private TextView mTvForeign;
    /**
     * Stays null until one of the four type views is clicked, so getCardType is only meaningful
     * after a Result.OK.
     */
    private GetCardType mCardType;

    public GetCardType getCardType() {
        return mCardType;
    }

    @Override
    public void onCreateView(ViewGroup container, Context context) {
        super.onCreateView(container, context);
        initView(view);
    }

    private void initView(View view) {
        mTvIdcard = view.findViewById(R.id.tv_obtain_card_type_idcard);
        mTvGA = view.findViewById(R.id.tv_obtain_card_type_ga);
        mTvTW = view.findViewById(R.id.tv_obtain_card_type_tw);
        mTvForeign = view.findViewById(R.id.tv_obtain_card_type_foreign);
        mTvIdcard.setOnClickListener(this);
        mTvGA.setOnClickListener(this);
        mTvTW.setOnClickListener(this);
        mTvForeign.setOnClickListener(this);
        findViewById(R.id.tv_obtain_card_type_cancel).setOnClickListener(this);
    }

    @Override
    public int layout() {
        return R.layout.view_child_obtian_card_type;
    }

    @Override
    public boolean isExclusive() {
        return false;
    }

    @Override
    public boolean back() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Cancel is tested first, by resource id. Every other click sets the type and then closes
        // with Result.OK. Type views are matched against the ids of the fields found in initView.
        if (v.getId() == R.id.tv_obtain_card_type_cancel) {
            remove(Result.CANCEL);
        } else {
            if (v.getId() == mTvIdcard.getId()) {
                mCardType = GetCardType.IDCARD;
            } else if (v.getId() == mTvGA.getId()) {
                mCardType = GetCardType.GANGAO;
            } else if (v.getId() == mTvTW.getId()) {
                mCardType = GetCardType.TAIWAN;
            } else if (v.getId() == mTvForeign.getId()) {
                mCardType = GetCardType.FOREIGN;
            }
            remove(Result.OK);
        }
    }

    @Override
    public void onShown() {
        super.onShown();
    }

    @Override
    public void onHidden() {
        super.onHidden();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
