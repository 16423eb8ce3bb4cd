/*
 * Runs the organisation-tree fetch. startGetAddress posts toStartGetAddress to the UI executor,
 * then calls the gateway on the network executor and posts getAddressSuccess with the list, or
 * getAddressFailed when the gateway returns null.
 */
package com.syvotro.android.boot.address_picker.interactor;

import com.syvotro.android.boot.address_picker.dto.AddressDto;
import com.syvotro.android.boot.address_picker.gateway.AddressGateway;
import com.melvenex.canteen.executor.ExecutorProvider;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Loads the organisation tree on the network executor and reports on the UI executor.
 */
public class AddressUseCase implements AddressInputPort {

    private AddressGateway mGateway;
    private ExecutorService mTaskExecutor;
    private Executor mUiExecutor;
    private AddressOutputPort mOutputPort;

    /**
     * Both executors come from ExecutorProvider when the use case is built, not from the caller.
     */
    public AddressUseCase(AddressGateway gateway, AddressOutputPort outputPort) {
        this.mGateway = gateway;
        this.mTaskExecutor = ExecutorProvider.getInstance().networkExecutor();
        this.mUiExecutor = ExecutorProvider.getInstance().uiExecutor();
        this.mOutputPort = outputPort;
    }

    @Override
    public void startGetAddress() {
        mUiExecutor.execute(() -> mOutputPort.toStartGetAddress());
        mTaskExecutor.execute(() -> {
            // A null list means failure; the gateway keeps the message.
            List<AddressDto> addressDtoList = mGateway.toGetAddress();
            if (addressDtoList != null) {
                mUiExecutor.execute(() -> mOutputPort.getAddressSuccess(addressDtoList));
            } else {
                mUiExecutor.execute(() -> mOutputPort.getAddressFailed());
            }
        });
    }
}
