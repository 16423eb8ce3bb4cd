/*
 * Entry point that asks the address picker to start loading addresses.
 */
package com.syvotro.android.boot.address_picker.interactor;

public interface AddressInputPort {
    void startGetAddress();
}
