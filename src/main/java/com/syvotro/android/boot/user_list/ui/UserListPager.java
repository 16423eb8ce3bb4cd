/*
 * Shows one organisation's users split into two tabs, uncollected and collected, each shown as a
 * UserListPiece in the "order" sub-box. A name search box can be toggled in the "search" sub-box.
 * The radio group selects the tab, records it in pieceIdx and moves the underline; each tab's
 * piece is created on its first selection and reused after that. The search icon closes an open
 * search box, or else opens one filled with the current tab's name, and writes the submitted name
 * back to that tab's piece. The add button opens a pager for adding a user to the same
 * organisation.
 */
package com.syvotro.android.boot.user_list.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvotro.android.block.Box;
import com.syvotro.android.block.GuiSubBoxDelegate;
import com.syvotro.android.block.Piece;
import com.syvotro.android.block.Result;
import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.boot.R;
import com.syvotro.android.boot.address_picker.dto.AddressDto;
import com.syvotro.android.boot.single_home.ui.AddUserPager;
import com.syvotro.android.boot.widget.BackBaseView;
import com.syvotro.android.boot.widget.DefaultGuiBackgroundProvider;
import com.syvotro.android.boot.widget.TransparentGuiBackgroundProvider;

/**
 * @description 用户列表
 **/
public class UserListPager extends BackBaseView {
    private View line1, line3;
    private RadioGroup rg_order_options;
    private UserListPiece uncollectedPiece;  //未采集
    private UserListPiece collectedPiece;    //已采集

    /**
     * 0 for the uncollected tab and 1 for collected; it picks which piece the search reads from
     * and updates.
     */
    private int pieceIdx = 0;
    private AddressDto mAddressDto;

    public UserListPager(AddressDto addressDto) {
        mAddressDto = addressDto;
        // Sub-boxes are registered in the constructor, before onCreateView, so they exist when the
        // tabs and the search add pieces to them.
        addSubBox("order", new GuiSubBoxDelegate(R.id.order_frameLayout) {
            @Override
            public void onBoxCreated(Box<GuiPiece> box) {
                super.onBoxCreated(box);
                box.setBackgroundProvider(new TransparentGuiBackgroundProvider());
            }
        });
        addSubBox("search", new GuiSubBoxDelegate(R.id.search_frameLayout) {
            @Override
            public void onBoxCreated(Box<GuiPiece> box) {
                super.onBoxCreated(box);
                box.setBackgroundProvider(new DefaultGuiBackgroundProvider());
            }
        });
    }

    @Override
    public int layout() {
        return R.layout.pager_user_list;
    }

    @Override
    public void onCreateView(ViewGroup parent, Context context) {
        super.onCreateView(parent, context);
        setTitleName(mAddressDto.getOrgName());

        //搜索
        showTitleRightImg(true);
        setTitleRightImg(R.mipmap.ic_search);
        setTitleRightImgClick(v -> {
            // Tapping the icon while a search piece is open removes that piece and stops, so the
            // icon acts as a toggle.
            for (Object piece : getSubBox("search").getPieces()) {
                if (piece instanceof NameSearchPiece) {
                    getSubBox("search").remove((Piece) piece);
                    return;
                }
            }
            // The tab's piece already exists, because checking the default tab in initView created
            // it.
            String searchStr = pieceIdx == 0 ? uncollectedPiece.getUserName() : collectedPiece.getUserName();
            getSubBox("search").add(new NameSearchPiece(searchStr), (result, piece) -> {
                // Only OK applies the text; on CANCEL the tab keeps its current name. The piece
                // chosen by pieceIdx when the box closes receives the text.
                if (result == Result.OK) {
                    if (pieceIdx == 0)
                        uncollectedPiece.setUserName(((NameSearchPiece) piece).getSearchString());
                    else
                        collectedPiece.setUserName(((NameSearchPiece) piece).getSearchString());
                }
            });
        });
        initView();
    }


    private void initView() {
        rg_order_options = (RadioGroup) findViewById(R.id.rg_order_options);
        rg_order_options.setOnCheckedChangeListener(checkedChangeListener);

        line1 = view.findViewById(R.id.v_line1);
        line3 = view.findViewById(R.id.v_line3);

        RadioButton rb = view.findViewById(R.id.RadioButton2);
        // Checked after the listener is attached, so this fires onCheckedChanged and creates and
        // shows the uncollected tab at start.
        rb.setChecked(true);

        view.findViewById(R.id.tv_add_user).setOnClickListener(v -> add(new AddUserPager(mAddressDto)));
    }

    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup view, int checkedId) {

            switch (checkedId) {
                case R.id.RadioButton2:
                    pieceIdx = 0;
                    line1.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.GONE);
                    // Created on first selection and then reused, so switching back keeps the same
                    // piece. The uncollected piece is built with 2 and the collected piece with 5.
                    if (uncollectedPiece == null)
                        uncollectedPiece = new UserListPiece(2, mAddressDto.getOrgFullCode(), String.valueOf(mAddressDto.getOrgId()));
                    getSubBox("order").add(uncollectedPiece);
                    break;

                case R.id.RadioButton3:
                    pieceIdx = 1;
                    line1.setVisibility(View.GONE);
                    line3.setVisibility(View.VISIBLE);
                    if (collectedPiece == null)
                        collectedPiece = new UserListPiece(5, mAddressDto.getOrgFullCode(), String.valueOf(mAddressDto.getOrgId()));
                    getSubBox("order").add(collectedPiece);
                    break;
                default:
                    break;
            }

        }
    };
}
