/*
 * Runs an add-user request on the task executor and reports to the output port on the UI executor
 * in the order startRequest, outcome, endRequest. A null or empty gateway result counts as
 * success; other text goes to addUserFailed. The volatile isWorking flag drops calls made while a
 * request runs.
 */
package com.syvotro.android.boot.single_home.interactor;

import android.text.TextUtils;

import com.syvotro.android.boot.single_home.gateway.IAddUserGateway;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class AddUserUseCase implements IAddUserInputPort {

    private IAddUserGateway gateway;
    private IAddUserOutputPort outputPort;
    private ExecutorService taskExecutor;
    private Executor uiExecutor;
    private volatile boolean isWorking;

    public AddUserUseCase(IAddUserGateway gateway, ExecutorService taskExecutor, Executor uiExecutor, IAddUserOutputPort outputPort) {
        this.gateway = gateway;
        this.taskExecutor = taskExecutor;
        this.uiExecutor = uiExecutor;
        this.outputPort = outputPort;
    }

    @Override
    public void addUser(String userCode,String userName,String idcard,String linkMobile,String imageUrl,String orgId,String orgCode,String orgFullCode,String idCardType) {
        if (isWorking) {
            return;
        }
        isWorking = true;

        uiExecutor.execute(() -> {
            outputPort.startRequest();
        });

        taskExecutor.execute(() -> {
            // Argument order must match the gateway signature, because every argument is a String
            // and a swap would still compile.
            String result = gateway.addUser( userCode, userName,idcard, linkMobile,imageUrl, orgId, orgCode,orgFullCode,idCardType);
            if (TextUtils.isEmpty(result)) {
                uiExecutor.execute(() -> {
                    outputPort.addUserSuccess();
                });
            } else {
                uiExecutor.execute(() -> {
                    outputPort.addUserFailed(result);
                });
            }

            // Posted after the outcome, so if the UI executor runs tasks in order, the loading
            // state ends only after the result is shown.
            uiExecutor.execute(() -> {
                outputPort.endRequest();
            });
            isWorking = false;
        });
    }
}
