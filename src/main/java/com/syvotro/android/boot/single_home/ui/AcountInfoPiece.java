/*
 * Account page that shows the account and supplier names and opens feedback, privacy and agreement
 * pages. It logs out only after a confirmation dialog. onCreate builds the LogoutUseCase from the
 * HTTP gateway, the network and UI executors, and a LogoutPresenter given this piece as its view.
 * On logout success the piece clears box 0 and shows the login piece; a failure only shows a
 * toast.
 */
package com.syvotro.android.boot.single_home.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mankebao.canteen.confirm.ConfirmDialog;
import com.syvotro.android.block.Result;
import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.block.gui.singleton.Boxes;
import com.syvotro.android.boot.R;
import com.syvotro.android.boot.loading.LoadingDialog;
import com.syvotro.android.boot.login.entity.UserInfoEntity;
import com.syvotro.android.boot.login.ui.LoginPiece;
import com.syvotro.android.boot.login.ui.UserInfoStorage;
import com.syvotro.android.boot.single_home.gateway.HttpLogoutGateway;
import com.syvotro.android.boot.single_home.interactor.LogoutUseCase;
import com.syvotro.android.boot.utils.ToastUtil;
import com.syvotro.android.boot.webview.WebViewPager;
import com.melvenex.canteen.executor.ExecutorProvider;
import com.melvenex.http.all.singleton.HttpTools;

public class AcountInfoPiece extends GuiPiece implements ILogoutView {

    private TextView tv_name;
    private TextView tv_supplier_name;
    private LogoutUseCase logoutUseCase;
    private LoadingDialog loadingDialog;
    /**
     * Passed in at construction and read in onCreateView for the supplier name, so it must not be
     * null.
     */
    private UserInfoEntity mUserInfoEntity;
    public AcountInfoPiece(UserInfoEntity userInfoEntity){
        mUserInfoEntity = userInfoEntity;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        logoutUseCase = new LogoutUseCase(
                new HttpLogoutGateway(HttpTools.getInstance()),
                ExecutorProvider.getInstance().networkExecutor(),
                ExecutorProvider.getInstance().uiExecutor(),
                new LogoutPresenter(this,getContext())
        );

    }

    @Override
    public void onCreateView(ViewGroup parent, Context context) {
        super.onCreateView(parent, context);

        tv_name = view.findViewById(R.id.tv_acount_name);
        tv_supplier_name = view.findViewById(R.id.tv_supplier_name);
        view.findViewById(R.id.btn_logout).setOnClickListener(v -> {
            logout();
        });
        // The account name comes from stored user info, while the supplier name comes from the
        // entity handed to the constructor.
        tv_name.setText(UserInfoStorage.getInstance(getContext()).getAcountName());

        tv_supplier_name.setText(mUserInfoEntity.supplierName);


        findViewById(R.id.pager_setting_feedback).setOnClickListener(v -> {
            // Each tap adds a fresh piece to box 0.
            Boxes.getInstance().getBox(0).add(new FeedbackPiece());
        });
        findViewById(R.id.pager_setting_privacy).setOnClickListener(v -> {
            Boxes.getInstance().getBox(0).add(new WebViewPager("https://app.example/other/jczs_ys.html"));
        });
        findViewById(R.id.pager_setting_agreement).setOnClickListener(v -> {
            Boxes.getInstance().getBox(0).add(new WebViewPager("https://app.example/other/jczs_yh.html"));
        });
    }

    private void logout() {
        // The logout call runs only when the dialog reports Result.OK, and the token is read from
        // stored account data at that moment.
        Boxes.getInstance().getBox(0).add(new ConfirmDialog("确定退出吗？"), (result, piece) -> {
            if (result == Result.OK) {
                logoutUseCase.logout(UserInfoStorage.getInstance(getContext()).getAccount().jwtToken);
            }
        });
    }


    @Override
    public boolean isExclusive() {
        return false;
    }

    @Override
    public boolean back() {
        return true;
    }

    @Override
    public int layout() {
        return R.layout.pager_acount_info;
    }

    @Override
    public void startRequest() {
        // One LoadingDialog is created lazily and reused for every request, so endRequest removes
        // the same instance that startRequest added.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        Boxes.getInstance().getBox(0).add(loadingDialog);
    }

    @Override
    public void endRequest() {
        // Null only when no request has started yet, in which case there is nothing to remove.
        if (loadingDialog != null) {
            Boxes.getInstance().getBox(0).remove(loadingDialog);
        }
    }

    @Override
    public void logoutSuccess() {
        ToastUtil.showToast(getContext(), "退出登录成功");
        // Box 0 is emptied first, so the login piece is added to a cleared box rather than on top
        // of this page.
        Boxes.getInstance().getBox(0).removeAllPieces();
        Boxes.getInstance().getBox(0).add(new LoginPiece(true));
    }

    @Override
    public void logoutFailed(String errorMsg) {
        ToastUtil.showToast(getContext(), errorMsg);
    }
}
