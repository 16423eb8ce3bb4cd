package com.syvotro.android.boot.address_picker.interactor;

import com.syvotro.android.boot.address_picker.dto.AddressDto;

import java.util.List;

/**
 * toStartGetAddress comes first, then either success or failure, all on the UI executor.
 */
public interface AddressOutputPort {

    void toStartGetAddress();

    void getAddressSuccess(List<AddressDto> addressDtoList);

    void getAddressFailed();
}
