/*
 * Loads user pages one request at a time and keeps a Page cursor across calls, so each successful
 * call moves to the next page. A call is dropped while a request is running, and once the cursor
 * is at its end a call only gets isLasePage. The gateway runs on the task executor. Every
 * callback, the page updates and the clearing of isWorking run on the response executor.
 */
package com.syvotro.android.boot.user_list.interactor;

import com.syvotro.android.boot.entity.Page;
import com.syvotro.android.boot.user_list.entity.UserListResponse;
import com.syvotro.android.boot.user_list.gateway.HttpUserListRecordGateway;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class UserListRecordsUseCase implements UserListInputPort {

    /**
     * Set on the calling thread, cleared on the response executor; volatile so both threads see
     * the change.
     */
    private volatile boolean isWorking = false;
    private Page page = new Page();
    private ExecutorService mTaskExecutor;
    private Executor mResponseHandler;
    private HttpUserListRecordGateway mGateway;
    private UserListOutputPort mOutputPort;
    public UserListRecordsUseCase(HttpUserListRecordGateway gateway, ExecutorService taskExecutor,
                                  Executor responseHandler, UserListOutputPort outputPort) {
        mGateway = gateway;
        mTaskExecutor = taskExecutor;
        mResponseHandler = responseHandler;
        mOutputPort = outputPort;
    }

    /**
     * Only this resets the Page cursor, and toUserList never does. A call with new filters
     * therefore continues from the page the previous query reached unless this is called first.
     */
    public void resetPage() {
        page.reset();
    }

    @Override
    public void toUserList(int faceStatus, String userName, String orgFullCode, String orgId) {
        if (isWorking) {
            return;
        }

        // Checked before startRequest, so at the end the port receives isLasePage alone, with no
        // start callback.
        if (page.isLastPage()) {
            mResponseHandler.execute(() -> mOutputPort.isLasePage());
            return;
        }

        mResponseHandler.execute(() -> mOutputPort.startRequest());
        isWorking = true;
        mTaskExecutor.submit(() -> {
            UserListResponse response = mGateway.toGetUserList(faceStatus, userName, orgFullCode,
                    orgId,
                    String.valueOf(page.getCurrentPage()));

            if (response.success) {
                mResponseHandler.execute(() -> {
                    // Cleared on the UI thread with the result, so a second call made while this
                    // request runs is dropped and the page moves on once.
                    isWorking = false;
                    // currentPage here is the page just loaded, because it is read before
                    // incrementPage moves the cursor.
                    mOutputPort.getUserListSuccess(response.userList, response.total,
                            page.getCurrentPage());

                    // An empty reply does not advance the cursor. For example, with 20 items per
                    // page: 20 returned moves to the next page; 7 returned moves on and marks the
                    // last page; 0 returned only marks the last page.
                    if (response.userList.size() > 0) {
                        page.incrementPage();
                    }
                    if (response.userList.size() < page.getItemPerPage()) {
                        page.reachLastPage();
                    }
                });
            } else {
                // A failure leaves the cursor unchanged, so the next call asks for the same page
                // again.
                mResponseHandler.execute(() -> {
                    isWorking = false;
                    mOutputPort.getUserListFailed(response.errorMsg);
                });
            }
        });
    }
}
