/*
 * Runs a company lookup on the task executor and hands the result to the output port through the
 * response executor. A volatile busy flag makes a call made during an in-flight lookup return
 * without any callback. Unlike the login flow, startRequestSearchCompany runs directly on the
 * caller's thread, before the task is submitted.
 */
package com.syvotro.android.boot.login.interactor;

import com.syvotro.android.boot.login.dto.CompanyVoDto;
import com.syvotro.android.boot.login.gateway.SearchCompanyGateway;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class SearchCompanyUseCase implements SearchCompanyInputPort {

    private SearchCompanyGateway mGateway;

    private ExecutorService mTaskExecutor;

    /**
     * Executor on which both the success and the failure callbacks run.
     */
    private Executor mResponseHandler;

    private volatile boolean isWorking = false;

    private SearchCompanyOutputPort mOutputPort;

    public SearchCompanyUseCase(SearchCompanyGateway gateway, ExecutorService taskExecutor, Executor responseHandler, SearchCompanyOutputPort outputPort) {
        this.mGateway = gateway;
        this.mTaskExecutor = taskExecutor;
        this.mResponseHandler = responseHandler;
        this.mOutputPort = outputPort;
    }

    @Override
    public void toSearchCompany(String companyNum) {
        if (isWorking) {
            return;
        }
        isWorking = true;
        mOutputPort.startRequestSearchCompany();
        mTaskExecutor.submit(() -> {
            CompanyVoDto companyVoDto = mGateway.toSearchCompany(companyNum);
            // A null result, whether from a server error or from a reply without data, maps to
            // searchCompanyFailed. The gateway's error text is not passed on.
            if (companyVoDto != null) {
                mResponseHandler.execute(() -> {
                    mOutputPort.searchCompanySuccess(companyVoDto);
                });
            } else {
                mResponseHandler.execute(() -> {
                    mOutputPort.searchCompanyFailed();
                });
            }
            // Cleared once the result is posted, so a second lookup waits for the first.
            isWorking = false;
        });
    }
}
