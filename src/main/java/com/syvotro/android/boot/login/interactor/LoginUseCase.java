/*
 * Runs a two-step login: the credentials request, then a user-info request, each on the task
 * executor. Every output-port callback is posted to the UI executor. A volatile isWorking flag
 * drops any login call made while an earlier one is still in flight. On login success the HTTP
 * header is set and the credentials saved before the user-info request is queued.
 */
package com.syvotro.android.boot.login.interactor;

import com.syvotro.android.boot.login.entity.LoginResponse;
import com.syvotro.android.boot.login.entity.UserInfoResponse;
import com.syvotro.android.boot.login.gateway.IGetUserHttpGateway;
import com.syvotro.android.boot.login.gateway.ILoginHttpGateway;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class LoginUseCase implements ILoginInputPort {

  private ILoginHttpGateway gateway;

  private IGetUserHttpGateway getUserGateway;

  private ExecutorService taskExecutor;

  private Executor uiExecutor;

  private ILoginOutputPort outputPort;

  /**
   * Volatile so that a reset made on a worker thread is seen by the next thread that calls login.
   */
  private volatile boolean isWorking;

  private boolean isFromStart;

  public LoginUseCase(ILoginHttpGateway gateway, IGetUserHttpGateway iGetUserHttpGateway, ExecutorService taskExecutor, Executor uiExecutor, ILoginOutputPort outputPort,
      boolean isFromStart) {
    this.gateway = gateway;
    this.getUserGateway = iGetUserHttpGateway;
    this.taskExecutor = taskExecutor;
    this.uiExecutor = uiExecutor;
    this.outputPort = outputPort;
    this.isFromStart = isFromStart;
  }

  @Override
  public void login(final String account, final String password) {
    // A call made while busy returns silently, with no callback, and its credentials are
    // discarded.
    if (isWorking) {
      return;
    }
    isWorking = true;
    uiExecutor.execute(() -> {
      outputPort.startRequest();
    });
    taskExecutor.execute(() -> {
      LoginResponse response = gateway.login(account, password);
      // The result is handled on the UI executor, so setHttpHeader and saveLoginInfo run there, in
      // that order, before the follow-up request is queued.
      uiExecutor.execute(() -> {
        if (response.success) {
          outputPort.setHttpHeader(response);
          outputPort.saveLoginInfo(account, password);
          // Queued only after setHttpHeader has run, so the get-user request is issued after the
          // header from this login is in place.
          taskExecutor.execute(() -> {
            UserInfoResponse userInfoResponse = getUserGateway.getUser();
            if (userInfoResponse.success) {
              uiExecutor.execute(() -> {
                outputPort.gotoHome(userInfoResponse.userInfo);
              });
            } else {
              uiExecutor.execute(() -> {
                outputPort.loginFailed(userInfoResponse.errorMsg);
              });
            }
            // Cleared once the getUser result is posted, so no new login starts in between.
            isWorking = false;
          });
        } else {
          // Reset before reporting failure, so the loginFailed handler can start a new login right
          // away without it being dropped.
          isWorking = false;
          outputPort.loginFailed(response.errorMsg);
        }
      });
    });
  }
}
