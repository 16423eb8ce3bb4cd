/*
 * Runs a user info update on the task executor and reports back through the output port on the UI
 * executor. A volatile isWorking flag ignores new calls until the current update finishes.
 * startRequest is queued before the work is submitted, and the gateway's string result then
 * selects either the success callback or the failure callback.
 */
package com.syvotro.android.boot.child.interactor;

import android.text.TextUtils;

import com.syvotro.android.boot.child.gateway.IUpdateUserInfoGateway;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class UpdateUserInfoUseCase implements IUpdateUserInfoInputPort {
    private IUpdateUserInfoGateway gateway;
    private ExecutorService taskExecutor;
    private Executor uiExecutor;
    private IUpdateUserInfoOutputPort outputPort;

    private volatile boolean isWorking;
    public UpdateUserInfoUseCase(IUpdateUserInfoGateway gateway, ExecutorService taskExecutor, Executor uiExecutor, IUpdateUserInfoOutputPort outputPort) {
        this.gateway = gateway;
        this.taskExecutor = taskExecutor;
        this.uiExecutor = uiExecutor;
        this.outputPort = outputPort;
    }

    @Override
    public void updateUserInfo(String userId, String userName, String idcard, String linkMobile, String imageUrl, String idCardType) {
        // Overlapping calls return silently and produce no callbacks.
        if(isWorking){
            return;
        }
        isWorking = true;
        uiExecutor.execute(() -> {
            outputPort.startRequest();
        });
        taskExecutor.execute(() -> {
            String result = gateway.updateUserInfo(userId, userName, idcard, linkMobile, imageUrl, idCardType);
            // TextUtils.isEmpty counts both null and an empty string as success.
            if(TextUtils.isEmpty(result)){
                uiExecutor.execute(() -> {
                    outputPort.updateUserInfoSuccess();
                });
            }else {
                uiExecutor.execute(() -> {
                    outputPort.updateUserInfoFailed(result);
                });
            }
            // Reset only after the callback is queued, so a new update can begin as soon as the
            // gateway returns.
            isWorking = false;
        });
    }
}
