package com.syvotro.android.boot.login.interactor;

import com.syvotro.android.boot.login.gateway.IForgetPwdGateway;
import com.melvenex.canteen.executor.ExecutorProvider;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Resets the password with an SMS code on the network executor and reports on the UI executor.
 */
public class ForgetPwdUseCase {

    private IForgetPwdGateway gateway;
    private ExecutorService taskExecutor;
    private Executor uiExecutor;
    private IForgetPwdOutputPort outputPort;
    private volatile boolean isWorking;

    public ForgetPwdUseCase(IForgetPwdGateway gateway, IForgetPwdOutputPort outputPort) {
        this.gateway = gateway;
        this.taskExecutor = ExecutorProvider.getInstance().networkExecutor();
        this.uiExecutor = ExecutorProvider.getInstance().uiExecutor();
        this.outputPort = outputPort;
    }

    public void forgetPwd(String mobile, String simCode, String pwd) {
        if (isWorking) {
            return;
        }
        isWorking = true;
        uiExecutor.execute(() -> outputPort.startRequest());
        taskExecutor.execute(() -> {
            // An empty result means success; any other value is the error text.
            String result = gateway.forgetPwd(mobile, simCode, pwd);
            if (result.isEmpty()) {
                uiExecutor.execute(() -> outputPort.getForgetPwdSuccess());
            } else {
                uiExecutor.execute(() -> outputPort.getForgetPwdFailed(result));
            }
            isWorking = false;
        });
    }
}
