/*
 * Builds the login screen and wires a LoginUseCase to a LoginPresenter, which calls back into this
 * piece through ILoginView. It also handles navigation to reset-password, register, company
 * search, the privacy page and home. onCreateView looks up every view, restores the saved mobile
 * and password from UserInfoStorage when the remember flag is set, and then calls
 * useSimCodeLogin(false) so the screen opens in password mode. The remember-password choice lives
 * only in the enabled state of its icon until gotoHome writes it back to storage. Loading feedback
 * is a single LoadingDialog, created on the first request and added to and removed from this
 * piece's box.
 */
package com.syvotro.android.boot.login.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotro.android.block.Result;
import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.block.gui.singleton.Boxes;
import com.syvotro.android.boot.BuildConfig;
import com.syvotro.android.boot.R;
import com.syvotro.android.boot.loading.LoadingDialog;
import com.syvotro.android.boot.login.gateway.HttpGetUserGateway;
import com.syvotro.android.boot.login.gateway.HttpLoginGateway;
import com.syvotro.android.boot.login.interactor.LoginUseCase;
import com.syvotro.android.boot.register.ui.RegisterPiece;
import com.syvotro.android.boot.single_home.ui.SingleHomePager;
import com.syvotro.android.boot.utils.ToastUtil;
import com.syvotro.android.boot.webview.WebViewPager;
import com.melvenex.canteen.executor.ExecutorProvider;
import com.melvenex.http.all.singleton.HttpTools;

import java.util.Map;

public class LoginPiece extends GuiPiece implements ILoginView {
    private LoadingDialog loadingDialog;

    private EditText mEtUserName;
    private EditText mEtPassword;
    private View mViewClearUserName;
    private View mViewClearPassword;

    private TextView mTvGetSimCode;
    private Button mBtnLogin;

    private View mViewRegister;
    private View mViewRememberPwd;
    private View mViewReSetPwd;
    private ImageView mIvShowPwd;
    private ImageView mIvRememberPwdIcon;
    private TextView mViewUsePwdLogin;
    private View mViewLine;
    private TextView mTvAppVersion;

    /**
     * Saved credentials under the keys "mobile" and "password", loaded only when the remember flag
     * is set; otherwise null, which also stops the mobile prefill in useSimCodeLogin.
     */
    private Map<String, String> mLoginInfo;
    private LoginUseCase loginUseCase;

    /**
     * Text put back into the second field when switching modes; codeStr stays empty and
     * passwordStr holds only the remembered password, so each switch replaces whatever was typed
     * there.
     */
    private String codeStr = "";
    private String passwordStr = "";

    /**
     * Whether the password is shown in clear text; flipped by the eye icon and checked by
     * useSimCodeLogin.
     */
    private boolean isShowPwd;

    /**
     * Lets useSimCodeLogin prefill the saved mobile only on the first switch into password mode,
     * so later toggles keep what the user typed.
     */
    private boolean isFirstShowPwd = true;

    /**
     * Passed through to LoginUseCase; this class does not read it otherwise.
     */
    private boolean isFromStart = false;

    public LoginPiece(){
    }

    public LoginPiece(boolean isFromStart){
        this.isFromStart = isFromStart;
    }

    @Override
    public int layout() {
        return R.layout.login_piece;
    }

    @Override
    public void onCreateView(ViewGroup parent, Context context) {
        super.onCreateView(parent, context);
        // The use case receives both gateways, the network and UI executors and a LoginPresenter,
        // which turns its results into calls on this piece as ILoginView.
        loginUseCase = new LoginUseCase(
                new HttpLoginGateway(HttpTools.getInstance()),
                new HttpGetUserGateway(HttpTools.getInstance()),
                ExecutorProvider.getInstance().networkExecutor(),
                ExecutorProvider.getInstance().uiExecutor(),
                new LoginPresenter(this, getContext()),
                isFromStart
        );
        mEtUserName = view.findViewById(R.id.et_login_user_name);
        mViewClearUserName = view.findViewById(R.id.iv_login_clear_user_name);
        setClearIconVisibility(mEtUserName, mViewClearUserName);
        mEtPassword = view.findViewById(R.id.et_login_password);
        mViewClearPassword = view.findViewById(R.id.iv_login_clear_password);
        setClearIconVisibility(mEtPassword, mViewClearPassword);
        mIvShowPwd = view.findViewById(R.id.iv_login_show_pwd);
        // Showing the password swaps the transformation method rather than the input type, and the
        // icon image follows the new state.
        mIvShowPwd.setOnClickListener(v -> {
            isShowPwd = !isShowPwd;
            if (isShowPwd) {
                mIvShowPwd.setImageResource(R.mipmap.ic_show_pwd);
                mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mIvShowPwd.setImageResource(R.mipmap.ic_hide_pwd);
                mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });
        // The saved map is read only when remember-password was stored; its password becomes
        // passwordStr, which useSimCodeLogin(false) below writes into the field.
        if(UserInfoStorage.getInstance(getContext()).getIsRememberPwd()){
            mLoginInfo = UserInfoStorage.getInstance(context).getLoginInfo();
            if (mLoginInfo != null) {
                this.passwordStr = mLoginInfo.get("password");
            }
        }
        mTvGetSimCode = view.findViewById(R.id.tv_login_get_simCode);
        mTvGetSimCode.setVisibility(View.GONE);
        mTvGetSimCode.setOnClickListener(v -> {

        });
        mViewRememberPwd = view.findViewById(R.id.remember_pwd);
        // The remember choice is kept as the icon's enabled flag; the lambda reads
        // mIvRememberPwdIcon only when clicked, after it is assigned below.
        mViewRememberPwd.setOnClickListener(v -> {
            mIvRememberPwdIcon.setEnabled(!mIvRememberPwdIcon.isEnabled());
        });
        mIvRememberPwdIcon = view.findViewById(R.id.iv_remember_pwd);
        // Starts from the stored flag, so a user who opted in sees it checked again.
        mIvRememberPwdIcon.setEnabled(UserInfoStorage.getInstance(getContext()).getIsRememberPwd());
        mBtnLogin = view.findViewById(R.id.btn_login_submit);
        mBtnLogin.setOnClickListener(v -> {
            login();
        });
        mViewUsePwdLogin = view.findViewById(R.id.tv_login_use_pwd);
        mViewUsePwdLogin.setOnClickListener(v -> {
            // Acts as a toggle: the get-code link is hidden only in password mode, so a click
            // while it is GONE switches to code mode and otherwise switches back.
            useSimCodeLogin(mTvGetSimCode.getVisibility() == View.GONE);
        });
        mViewRegister = view.findViewById(R.id.tv_login_register);
        mViewRegister.setOnClickListener(v -> {
            gotoRegister();
        });
        mViewRegister.setVisibility(View.GONE);
        mViewReSetPwd = view.findViewById(R.id.tv_login_reset_pwd);
        mViewReSetPwd.setOnClickListener(v -> {
            gotoReSetPwd();
        });
        mTvAppVersion = view.findViewById(R.id.tv_app_version);
        // For example, a VERSION_NAME of 2.3.1 shows as v2.3.1.
        mTvAppVersion.setText(String.format("v%s", BuildConfig.VERSION_NAME));
        mViewLine = view.findViewById(R.id.login_label);
        // Must run after every lookup above because it touches most of these views; it opens
        // password mode, fills the remembered password and, on this first call, the saved mobile.
        useSimCodeLogin(false);
        disableButton();

        // Changing company clears the stored company, opens SearchCompanyPiece in box 0 and
        // removes this login piece.
        view.findViewById(R.id.change_btn).setOnClickListener(view -> {
            UserInfoStorage.getInstance(getContext()).clearCompanyVoDto();
            Boxes.getInstance().getBox(0).add(new SearchCompanyPiece());
            remove();
        });
        view.findViewById(R.id.tv_privacy).setOnClickListener(v -> {
            Boxes.getInstance().getBox(0).add(new WebViewPager("https://app.example/other/collect_privacy.html"));
        });
    }

    private void gotoReSetPwd() {
        add(new ResetPasswordPiece());
    }

    private void gotoRegister() {
        add(new RegisterPiece());
    }

    /**
     * Checks the account and then the password for zero length only, so spaces pass; it stops at
     * the first empty one with a toast. Otherwise it hands both values to the use case, whose
     * results come back through LoginPresenter.
     */
    private void login() {
        String moble = mEtUserName.getText().toString();
        if (TextUtils.isEmpty(moble)) {
            ToastUtil.showToast(getContext(), "请输入账号");
            return;
        }
        String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(getContext(), "请输入密码");
            return;
        }
        loginUseCase.login(moble, password);
    }

    /**
     * Ties a clear icon to its field: the icon is visible only while the field has text, and
     * clicking it empties the field, which runs afterTextChanged again and hides the icon.
     */
    private void setClearIconVisibility(EditText editText, View imageView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                // An edit to either field re-checks both, so the submit state depends on the
                // username and password being non-empty together.
                if (!mEtUserName.getText().toString().isEmpty()
                        && !mEtPassword.getText().toString().isEmpty()
                ) {
                    enableButton();
                } else {
                    disableButton();
                }
            }
        });
        imageView.setOnClickListener(v -> editText.setText(""));
    }

    /**
     * Switches between code mode (true) and password mode (false), setting link visibility, hints,
     * input types and the second field's text from codeStr or passwordStr.
     */
    private void useSimCodeLogin(boolean simCodeLogin) {
        if (simCodeLogin) {
            mTvGetSimCode.setVisibility(View.VISIBLE);
            mViewRegister.setVisibility(View.VISIBLE);
            mViewUsePwdLogin.setText("密码登录");
            mViewRegister.setVisibility(View.VISIBLE);
            mViewReSetPwd.setVisibility(View.GONE);
            mViewLine.setVisibility(View.VISIBLE);
            mEtUserName.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEtPassword.setText(codeStr);
            mEtPassword.setHint("请输入验证码");
            mEtPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            mViewRememberPwd.setVisibility(View.GONE);
            mIvShowPwd.setVisibility(View.GONE);
        } else {
            // Prefills the saved mobile only on the first password-mode display, and only when
            // mLoginInfo was loaded.
            if ( isFirstShowPwd && mLoginInfo != null) {
                mEtUserName.setText(mLoginInfo.get("mobile"));
            }
            isFirstShowPwd = false;
            mTvGetSimCode.setVisibility(View.GONE);
            mViewUsePwdLogin.setText("验证码登录");
            mViewRegister.setVisibility(View.GONE);
            mViewReSetPwd.setVisibility(View.VISIBLE);
            mViewLine.setVisibility(View.VISIBLE);
            mEtUserName.setInputType(InputType.TYPE_CLASS_TEXT);
            mEtPassword.setText(passwordStr);
            mEtPassword.setHint("请输入密码");
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mViewRememberPwd.setVisibility(View.VISIBLE);
            mIvShowPwd.setVisibility(View.VISIBLE);
            if (!isShowPwd) {
                mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void enableButton() {
    }

    @Override
    public void disableButton() {
    }

    @Override
    public void onShown() {
        super.onShown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean back() {
        return false;
    }

    @Override
    public boolean isExclusive() {
        return false;
    }

    @Override
    public void gotoHome() {

        // Persists the remember choice only on a successful login, read from the icon's enabled
        // state; LoginPresenter has already saved the account before calling this.
        UserInfoStorage.getInstance(getContext()).saveIsRememberPwd( mIvRememberPwdIcon.isEnabled());

        ToastUtil.showToast(getContext(), "登录成功");
        // Opens SingleHomePager on top; this piece itself is not removed here.
        add(new SingleHomePager());
    }

    @Override
    public void loginFailed(String errorMsg) {
        ToastUtil.showToast(getContext(), String.format("登录失败，%s", errorMsg));
    }

    @Override
    public void startRequest() {
        // One dialog is created lazily and reused for every request.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        add(loadingDialog);
    }

    @Override
    public void endRequest() {
        // The null check covers endRequest arriving before any startRequest.
        if (loadingDialog != null) {
            getBox().remove(loadingDialog);
        }
    }

    @Override
    public void finishLogin() {
        // Closes this piece with Result.OK.
        remove(Result.OK);
    }
}
