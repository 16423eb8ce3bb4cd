/*
 * Runs a face image url update off the UI thread and reports back through the output port on the
 * UI executor. A volatile isWorking flag drops calls made while an update is in progress.
 * startRequest is queued first. The gateway then runs on the task executor, and its result chooses
 * the callback: an empty string leads to uploadSuccess, and a message leads to uploadFailed.
 */
package com.syvotro.android.boot.child.interactor;

import com.syvotro.android.boot.child.gateway.IUpdateFaceImageUrlGateway;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class UpdateFaceImageUrlUseCase implements IUpdateFaceImageUrlInputPort {
    private IUpdateFaceImageUrlGateway gateway;
    private ExecutorService taskExecutor;
    private Executor uiExecutor;
    private IUpdateFaceImageUrlOutputPort outputPort;

    private volatile boolean isWorking;

    public UpdateFaceImageUrlUseCase(IUpdateFaceImageUrlGateway gateway, ExecutorService taskExecutor, Executor uiExecutor, IUpdateFaceImageUrlOutputPort outputPort) {
        this.gateway = gateway;
        this.taskExecutor = taskExecutor;
        this.uiExecutor = uiExecutor;
        this.outputPort = outputPort;
    }

    @Override
    public void updateFaceImageUrl(String supplierId, String supplierUserId, String faceImageUrl) {
        // A call made during a running update returns without triggering any callback.
        if(isWorking){
            return;
        }
        isWorking = true;
        uiExecutor.execute(() -> {
            outputPort.startRequest();
        });
        taskExecutor.execute(() -> {
            String result = gateway.updateFaceImageUrl(supplierId, supplierUserId, faceImageUrl);
            if(result.isEmpty()){
                uiExecutor.execute(() -> {
                    outputPort.uploadSuccess();
                });
            }else {
                uiExecutor.execute(() -> {
                    outputPort.uploadFailed(result);
                });
            }
            // The flag is cleared after the result callback is queued, so a new call may start
            // before that callback has run.
            isWorking = false;
        });
    }
}
