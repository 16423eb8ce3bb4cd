/*
 * Turns verification-code outcomes into view calls and, on success, runs a once-per-second
 * countdown while the request button stays disabled. Ticks are scheduled on a shared executor but
 * run on the UI executor, where countDownTime and the view are touched. stopCountdown cancels the
 * timer, re-enables the button and restores 60.
 */
package com.syvotro.android.boot.sim_code.ui;

import com.syvotro.android.boot.sim_code.interactor.IGetSimCodeOutputPort;
import com.melvenex.canteen.executor.ExecutorProvider;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GetSimCodePresenter implements IGetSimCodeOutputPort {

    private IGetSimCodeView view;

    private Future<?> futre;
    /**
     * 验证码倒计时时间
     */
    private int countDownTime = 60;

    /**
     * True from a successful request until stopCountdown runs; read from outside through
     * isWorking().
     */
    private boolean isWorking;

    public GetSimCodePresenter(IGetSimCodeView view) {
        this.view = view;
    }

    @Override
    public void startRequest() {
        view.startRequest();
    }

    @Override
    public void getSimCodeSuccess() {
        isWorking = true;
        // The first tick fires at once, then every 1000 ms, and the view receives 60, 59, … 0.
        // After showing 0 the counter reads -1, so that tick stops the timer, making 61 ticks in
        // all.
        futre = ExecutorProvider.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> {
            ExecutorProvider.getInstance().uiExecutor().execute(() -> {
                view.startCountdown(countDownTime--);
                if (countDownTime < 0) {
                    stopCountdown();
                }
            });
        }, 0, 1000, TimeUnit.MILLISECONDS);
        view.disableGetSimCodeButton();

        view.endRequest();
        view.getSimCodeSuccess();
    }

    @Override
    public void getSimCodeFailed(String errorMsg) {
        view.endRequest();
        view.getSimCodeFailed(errorMsg);
    }

    /**
     * 停止倒计时计时器，启用获取验证码按钮
     */
    public void stopCountdown() {
        if (futre != null) {
            futre.cancel(true);
            futre = null;
        }
        view.enableGetSimCodeButton();
        resetCountDownTime();
        isWorking = false;
    }

    private void resetCountDownTime() {
        countDownTime = 60;
    }

    public boolean isWorking() {
        return isWorking;
    }
}
