/*
 * Runs a verification-code request off the UI thread and reports its stages to the output port on
 * the UI executor: startRequest first, then success or failure. An empty gateway result means
 * success; any other text is passed on as the failure message.
 */
package com.syvotro.android.boot.sim_code.interactor;

import com.syvotro.android.boot.sim_code.gateway.IGetSimCodeGateway;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class GetSimCodeUseCase implements IGetSimCodeInputPort {

    private IGetSimCodeGateway gateway;
    private IGetSimCodeOutputPort outputPort;
    private ExecutorService taskExecutor;
    private Executor uiExecutor;
    private volatile boolean isWorking;

    public GetSimCodeUseCase(IGetSimCodeGateway gateway, ExecutorService taskExecutor, Executor uiExecutor, IGetSimCodeOutputPort outputPort) {
        this.gateway = gateway;
        this.taskExecutor = taskExecutor;
        this.uiExecutor = uiExecutor;
        this.outputPort = outputPort;
    }

    @Override
    public void getSimCode(String phoneNumber) {
        // Calls made while a request is in flight are dropped, not queued.
        if (isWorking) {
            return;
        }
        isWorking = true;

        uiExecutor.execute(() -> {
            outputPort.startRequest();
        });

        taskExecutor.execute(() -> {
            String result = gateway.getSimCode(phoneNumber);
            if (result.isEmpty()) {
                uiExecutor.execute(() -> {
                    outputPort.getSimCodeSuccess();
                });
            } else {
                uiExecutor.execute(() -> {
                    outputPort.getSimCodeFailed(result);
                });
            }
            // Cleared on the worker thread after the outcome is posted, so the UI callback may
            // still be pending when the next call is accepted.
            isWorking = false;
        });
    }

}
