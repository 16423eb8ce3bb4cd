package com.syvotro.android.boot.login.interactor;

import com.syvotro.android.boot.login.dto.SupplierVoDto;
import com.syvotro.android.boot.login.gateway.GetSupplierGateway;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Checks the supplier at the chosen company's own address before the login.
 */
public class GetSupplierUseCase {

    private GetSupplierGateway mGateway;
    private ExecutorService mTaskExecutor;
    private Executor mResponseHandler;
    private GetSupplierOutputPort mOutputPort;
    private volatile boolean isWorking = false;

    public GetSupplierUseCase(GetSupplierGateway gateway, ExecutorService taskExecutor, Executor responseHandler, GetSupplierOutputPort outputPort) {
        this.mGateway = gateway;
        this.mTaskExecutor = taskExecutor;
        this.mResponseHandler = responseHandler;
        this.mOutputPort = outputPort;
    }

    /**
     * @param supplierCode 企业码
     * @param url          the full getByCode URL at the company's address
     */
    public void toGetSupplier(String supplierCode, String url) {
        if (isWorking) {
            return;
        }
        isWorking = true;
        mResponseHandler.execute(() -> mOutputPort.startGetSupplier());
        mTaskExecutor.execute(() -> {
            // Null means failure; the gateway keeps the message.
            SupplierVoDto supplierVoDto = mGateway.toGetSupplier(supplierCode, url);
            if (supplierVoDto != null) {
                mResponseHandler.execute(() -> mOutputPort.getSupplierSuccess(supplierVoDto));
            } else {
                mResponseHandler.execute(() -> mOutputPort.getSupplierFailed());
            }
            isWorking = false;
        });
    }
}
