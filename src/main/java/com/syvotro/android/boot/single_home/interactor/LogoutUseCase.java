/*
 * Runs the logout call on the task executor and posts startRequest, then success or failure, to
 * the output port on the UI executor. An empty string from the gateway means success; other text
 * is the failure message.
 */
package com.syvotro.android.boot.single_home.interactor;

import com.syvotro.android.boot.single_home.gateway.ILogoutGateway;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class LogoutUseCase implements ILogoutInputPort {

    private ILogoutGateway gateway;
    private ILogoutOutputPort outputPort;
    private ExecutorService taskExecutor;
    private Executor uiExecutor;
    private volatile boolean isWorking;

    public LogoutUseCase(ILogoutGateway gateway, ExecutorService taskExecutor, Executor uiExecutor, ILogoutOutputPort outputPort) {
        this.gateway = gateway;
        this.taskExecutor = taskExecutor;
        this.uiExecutor = uiExecutor;
        this.outputPort = outputPort;
    }

    @Override
    public void logout(String token) {
        // Repeat taps while a logout is running are dropped.
        if (isWorking) {
            return;
        }
        isWorking = true;

        uiExecutor.execute(() -> {
            outputPort.startRequest();
        });

        taskExecutor.execute(() -> {
            String result = gateway.logout(token);
            // isEmpty is called directly, so the gateway must not return null; the shown HTTP
            // gateway never does.
            if (result.isEmpty()) {
                uiExecutor.execute(() -> {
                    outputPort.logoutSuccess();
                });
            } else {
                uiExecutor.execute(() -> {
                    outputPort.logoutFailed(result);
                });
            }
            isWorking = false;
        });
    }
}
