/*
 * Abstract base for GUI pieces whose layout holds a navigation bar. onCreateView finds the bar,
 * the back button, the title and two right-hand slots, hides both right slots and wires the back
 * button to back(). When back() returns true, the piece is removed from its box. Apart from
 * setNavationBackground, each setter and show method does nothing when its view was not found, so
 * they are harmless on layouts without the bar or before onCreateView runs.
 */
package com.syvotro.android.boot.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.boot.R;

/**
 * 返回导航模板，布局
 */

public abstract class BackBaseView extends GuiPiece {

    /**
     * Container found under R.id.navigation; when the layout lacks it, the child view fields below
     * are never assigned.
     */
    protected ConstraintLayout mClNavation;
    protected ImageView mIvTitleBack;
    protected TextView mTvTitleName;
    protected TextView mTvTitleRightTxt;
    protected ImageView mIvTitleRightImg;

    /**
     * This has no null check, so it needs the navigation bar to have been found in onCreateView.
     */
    protected void setNavationBackground(int bgRes) {
        mClNavation.setBackgroundResource(bgRes);
    }

    @Override
    public void onCreateView(ViewGroup parent, Context context) {
        super.onCreateView(parent, context);
        mClNavation = view.findViewById(R.id.navigation);
        if (null != mClNavation) {
            mIvTitleBack = mClNavation.findViewById(R.id.iv_navigation_back);
            mTvTitleName = mClNavation.findViewById(R.id.tv_navigation_title);
            mTvTitleRightTxt = mClNavation.findViewById(R.id.tv_navigation_right);
            // Both right-hand slots start hidden, and a subclass reveals the one it needs through
            // showTitleRightTxt or showTitleRightImg.
            mTvTitleRightTxt.setVisibility(View.GONE);
            mIvTitleRightImg = mClNavation.findViewById(R.id.iv_navigation_right);
            mIvTitleRightImg.setVisibility(View.GONE);

            // back() acts as a veto: returning false keeps the piece on screen, so a subclass can
            // handle the tap itself.
            mIvTitleBack.setOnClickListener(v -> {
                if (back()) {
                    getBox().remove(this);
                }
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * 默认点击 屏蔽控制反馈 设置返回为true
     */
    @Override
    public boolean back() {
        // Subclasses override this and return false to keep the piece open after the back button
        // is tapped.
        return true;
    }

    @Override
    protected BackBaseView self() {
        return this;
    }

    public void setTitleName(String name) {
        if (null == mTvTitleName) {
            return;
        }
        mTvTitleName.setText(name);
    }

    public void setTitleNameClick(View.OnClickListener mClick) {
        if (null == mTvTitleName) {
            return;
        }
        mTvTitleName.setOnClickListener(mClick);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button also gives up its space in the constraint
     * layout.
     */
    public void showBack(boolean show) {
        if (null == mIvTitleBack) {
            return;
        }
        if (show) {
            mIvTitleBack.setVisibility(View.VISIBLE);
        } else {
            mIvTitleBack.setVisibility(View.GONE);
        }
    }

    public void showTitleRightTxt(boolean show) {
        if (null == mTvTitleRightTxt) {
            return;
        }
        if (show) {
            mTvTitleRightTxt.setVisibility(View.VISIBLE);
        } else {
            mTvTitleRightTxt.setVisibility(View.GONE);
        }
    }


    public void setTitleRightTxt(String text) {
        if (null == mTvTitleRightTxt) {
            return;
        }
        mTvTitleRightTxt.setText(text);
    }

    public void setTitleRightTxtClick(View.OnClickListener mClick) {
        if (null == mTvTitleRightTxt) {
            return;
        }
        mTvTitleRightTxt.setOnClickListener(mClick);
    }

    public void showTitleRightImg(boolean show) {
        if (null == mIvTitleRightImg) {
            return;
        }
        if (show) {
            mIvTitleRightImg.setVisibility(View.VISIBLE);
        } else {
            mIvTitleRightImg.setVisibility(View.GONE);
        }
    }

    public void setTitleRightImg(int res) {
        if (null == mIvTitleRightImg) {
            return;
        }
        mIvTitleRightImg.setImageResource(res);
    }

    public void setTitleRightImgClick(View.OnClickListener mClick) {
        if (null == mIvTitleRightImg) {
            return;
        }
        mIvTitleRightImg.setOnClickListener(mClick);
    }

}
