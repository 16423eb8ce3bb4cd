/*
 * Runs one registration at a time: registerUser posts startRequest to the UI executor, calls the
 * gateway on the task executor, then posts either registerSuccess or registerFailed with the
 * response's error text back to the UI executor. The volatile isWorking flag is shared by the
 * calling thread and the worker.
 */
package com.syvotro.android.boot.register.interactor;

import com.syvotro.android.boot.register.entity.RegisterResponse;
import com.syvotro.android.boot.register.gateway.IRegisterGateway;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * 注册用例
 */
public class RegisterUseCase implements IRegisterInputPort {
    private IRegisterGateway gateway;
    private ExecutorService taskExecutor;
    private Executor uiExecutor;
    private IRegisterOutputPort outputPort;

    /**
     * 是否执行中
     */
    private volatile boolean isWorking;

    public RegisterUseCase(IRegisterGateway gateway, ExecutorService taskExecutor, Executor uiExecutor, IRegisterOutputPort outputPort) {
        this.gateway = gateway;
        this.taskExecutor = taskExecutor;
        this.uiExecutor = uiExecutor;
        this.outputPort = outputPort;
    }

    @Override
    public void registerUser(String userName, String pwd, String simCode) {
        // A call made while a request is in flight returns here with no callback, so the view gets
        // one startRequest per accepted call.
        if (isWorking) {
            return;
        }
        isWorking = true;
        uiExecutor.execute(() -> {
            outputPort.startRequest();
        });
        taskExecutor.execute(() -> {
            RegisterResponse response = gateway.registerUser(userName, pwd, simCode);
            if (response.success) {
                uiExecutor.execute(() -> {
                    outputPort.registerSuccess();
                });
            } else {
                uiExecutor.execute(() -> {
                    outputPort.registerFailed(response.errMassage);
                });
            }
            // Cleared on the worker thread after the result callback is posted, so the next call
            // is accepted once the gateway has returned.
            isWorking = false;
        });
    }
}
