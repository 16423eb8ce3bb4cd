/*
 * Binds each AddressDto in a BaseQuickAdapter list to the layout passed at construction, showing
 * the organisation name in tv_address and colouring that text by the item's status flag.
 */
package com.syvotro.android.boot.address_picker.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvotro.android.boot.R;
import com.syvotro.android.boot.address_picker.dto.AddressDto;

import java.util.List;

public class AddressPickerAdapter extends BaseQuickAdapter<AddressDto, BaseViewHolder> {

    public AddressPickerAdapter(int layoutResId, @Nullable List<AddressDto> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressDto item) {
        helper.setText(R.id.tv_address,item.getOrgName());
        // A true status picks the first colour string and false picks the second; Color.parseColor
        // reads both as #RRGGBB values.
        helper.setTextColor(R.id.tv_address, Color.parseColor(item.isStatus()?"#80AAFF":"#444444"));

    }
}
