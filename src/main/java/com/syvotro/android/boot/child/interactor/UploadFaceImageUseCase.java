/*
 * Uploads a face bitmap off the UI thread and reports the result on the UI executor. A volatile
 * isWorking flag drops calls while an upload is running. startRequest is queued first. The
 * gateway's UploadZolozPicResponse then chooses the callback: success passes path and url, and
 * failure passes the message.
 */
package com.syvotro.android.boot.child.interactor;

import android.graphics.Bitmap;

import com.syvotro.android.boot.child.entity.UploadZolozPicResponse;
import com.syvotro.android.boot.child.gateway.IUploadFaceImageGateway;
import com.melvenex.canteen.executor.ExecutorProvider;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class UploadFaceImageUseCase implements IUploadFaceImageInputPort {
    private IUploadFaceImageGateway gateway;
    private ExecutorService taskExecutor;
    private Executor uiExecutor;
    private IUploadFaceImageOutputPort outputPort;

    private volatile boolean isWorking;
    public UploadFaceImageUseCase(IUploadFaceImageGateway gateway, IUploadFaceImageOutputPort outputPort) {
        this.gateway = gateway;
        // This use case takes its executors from the ExecutorProvider singleton instead of the
        // constructor: the network executor runs the upload and the UI executor runs the
        // callbacks.
        this.taskExecutor = ExecutorProvider.getInstance().networkExecutor();
        this.uiExecutor = ExecutorProvider.getInstance().uiExecutor();
        this.outputPort = outputPort;
    }

    @Override
    public void uploadFaceImage(String supplierId, String supplierCode, Bitmap faceImg) {
        if(isWorking){
            return;
        }
        isWorking = true;
        uiExecutor.execute(() -> {
            outputPort.startRequest();
        });
        taskExecutor.execute(() -> {
            UploadZolozPicResponse response = gateway.uploadFaceImageUrl(supplierId, supplierCode, faceImg);
            // The failure message is null when the reply could not be parsed, because the gateway
            // leaves it unset in that case.
            if(response.success){
                uiExecutor.execute(() -> {
                    outputPort.uploadFaceImageSuccess(response.path, response.url);
                });
            }else {
                uiExecutor.execute(() -> {
                    outputPort.uploadFaceImageFailed(response.message);
                });
            }
            // Cleared after the callback is queued, which lets the next upload start.
            isWorking = false;
        });
    }
}
