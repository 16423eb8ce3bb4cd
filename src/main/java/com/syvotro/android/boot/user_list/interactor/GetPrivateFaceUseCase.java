/*
 * Runs one face fetch at a time. It posts startRequest to the UI executor, calls the gateway on
 * the network executor, then posts success or failure back to the UI executor. Both executors come
 * from the ExecutorProvider singleton, unlike UserListRecordsUseCase, which receives its executors
 * as arguments. The isWorking flag is shared between the calling thread and the network worker.
 */
package com.syvotro.android.boot.user_list.interactor;

import com.syvotro.android.boot.user_list.gateway.HttpGetPrivateFaceGateway;
import com.melvenex.canteen.executor.ExecutorProvider;
import com.melvenex.canteen.http.zys.ZysHttpResponse;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class GetPrivateFaceUseCase implements GetPrivateFaceInputPort {

    /**
     * Set on the caller's thread and cleared on the worker thread; volatile so each thread sees
     * the other's write.
     */
    private volatile boolean isWorking = false;
    private ExecutorService mTaskExecutor;
    private Executor mResponseHandler;
    private HttpGetPrivateFaceGateway mGateway;
    private GetPrivateFaceOutputPort mOutputPort;

    public GetPrivateFaceUseCase(HttpGetPrivateFaceGateway gateway, GetPrivateFaceOutputPort outputPort) {
        mGateway = gateway;
        mTaskExecutor = ExecutorProvider.getInstance().networkExecutor();
        mResponseHandler = ExecutorProvider.getInstance().uiExecutor();
        this.mOutputPort = outputPort;
    }

    @Override
    public void toGetPrivateFace(String faceUrl) {
        // A call made while a fetch is running is dropped with no callback at all.
        if (isWorking) {
            return;
        }

        isWorking = true;
        this.mResponseHandler.execute(() -> mOutputPort.startRequest());
        mTaskExecutor.submit(() -> {
            ZysHttpResponse<String> result = mGateway.toGetPrivateFace(faceUrl);
            // Results are posted to mResponseHandler so that the output port is only called on the
            // UI executor. A null result is a failure without a message.
            if (result != null && result.success) {
                mResponseHandler.execute(() -> mOutputPort.getPrivateFaceSuccess(result.data));
            } else {
                mResponseHandler.execute(() -> mOutputPort.getPrivateFaceFailed(result == null ? null : result.errorMessage));
            }
            // Cleared on the worker right after the result is posted, so a new request can start
            // before the UI executor has run the previous callback.
            isWorking = false;
        });
    }
}
