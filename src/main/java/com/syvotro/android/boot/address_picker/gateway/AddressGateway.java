package com.syvotro.android.boot.address_picker.gateway;

import com.syvotro.android.boot.address_picker.dto.AddressDto;

import java.util.List;

/**
 * Fetches the organisation tree. Null means failure.
 */
public interface AddressGateway {
    List<AddressDto> toGetAddress();
}
