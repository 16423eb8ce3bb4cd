/*
 * Submits a bizId and zimId pair on the task executor and reports the outcome through the output
 * port on the UI executor. A volatile isWorking flag drops calls while a submission is running.
 * startRequest is queued first. The gateway's response then chooses the callback:
 * uploadZolozSuccess with path and url, or uploadZolozFailed with the message.
 */
package com.syvotro.android.boot.child.interactor;

import com.syvotro.android.boot.child.entity.UploadZolozPicResponse;
import com.syvotro.android.boot.child.gateway.IUploadZolozPicHttpGateway;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class UploadZolozPicUseCase implements IUploadZolozPicInputPort {
    private IUploadZolozPicHttpGateway gateway;
    private ExecutorService taskExecutor;
    private Executor uiExecutor;
    private IUploadZolozPicOutputPort outputPort;

    private volatile boolean isWorking;
    public UploadZolozPicUseCase(IUploadZolozPicHttpGateway gateway, ExecutorService taskExecutor, Executor uiExecutor, IUploadZolozPicOutputPort outputPort) {
        this.gateway = gateway;
        this.taskExecutor = taskExecutor;
        this.uiExecutor = uiExecutor;
        this.outputPort = outputPort;
    }

    @Override
    public void uploadZolozPic(String bizId, String zimId, String supplierId, String supplierCode) {
        if(isWorking){
            return;
        }
        isWorking = true;
        uiExecutor.execute(() -> {
            outputPort.startRequest();
        });
        taskExecutor.execute(() -> {
            // The gateway takes supplierCode before supplierId, which is the reverse of this
            // method's own parameter order.
            UploadZolozPicResponse response = gateway.uplpadZolozPic(bizId, zimId, supplierCode, supplierId);
            if(response.success){
                uiExecutor.execute(() -> {
                    outputPort.uploadZolozSuccess(response.path, response.url);
                });
            }else {
                uiExecutor.execute(() -> {
                    outputPort.uploadZolozFailed(response.message);
                });
            }
            // Cleared once the callback is queued, so the next submission is accepted.
            isWorking = false;
        });
    }
}
