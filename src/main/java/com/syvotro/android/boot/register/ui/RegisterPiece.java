/*
 * Registration screen that wires input fields, buttons and two use cases together. onCreate builds
 * RegisterUseCase with a RegisterPresenter that calls back into this piece, and a
 * GetSimCodeUseCase whose presenter is kept so its working state and countdown can be reached
 * later; onCreate therefore has to run before onCreateView, whose listeners use both. onCreateView
 * finds the views, caps input lengths with text watchers and recomputes button states after every
 * edit, while submit runs local checks in register() before handing the three strings to the use
 * case. Both presenters report back through the IRegisterView and IGetSimCodeView methods at the
 * end, which show the loading dialog, toasts and countdown text.
 */
package com.syvotro.android.boot.register.ui;

import android.content.Context;
import android.text.Editable;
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

import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.boot.R;
import com.syvotro.android.boot.loading.LoadingDialog;
import com.syvotro.android.boot.register.gateway.HttpRegisterGateway;
import com.syvotro.android.boot.register.interactor.RegisterUseCase;
import com.syvotro.android.boot.sim_code.gateway.HttpGetSimCodeGateway;
import com.syvotro.android.boot.sim_code.interactor.GetSimCodeUseCase;
import com.syvotro.android.boot.sim_code.ui.GetSimCodePresenter;
import com.syvotro.android.boot.sim_code.ui.IGetSimCodeView;
import com.syvotro.android.boot.utils.ToastUtil;
import com.melvenex.canteen.executor.ExecutorProvider;
import com.melvenex.http.all.singleton.HttpTools;

/**
 * 注册 视图
 */
public class RegisterPiece extends GuiPiece implements IRegisterView, IGetSimCodeView {
    private RegisterUseCase registerUseCase;
    /**
     * loading弹框
     */
    private LoadingDialog loadingDialog;

    /**
     * UserName输入框
     */
    private EditText mEtUserName;
    /**
     * 验证码输入框
     */
    private EditText mEtSimCode;
    /**
     * Pwd输入框
     */
    private EditText mEtPwd;

    /**
     * 清除UserName按钮
     */
    private ImageView mIvClearUserName;
    /**
     * 清除验证码按钮
     */
    private ImageView mIvClearSimCode;
    /**
     * 清除密码按钮
     */
    private ImageView mIvClearPwd;

    /**
     * GetSimCode按钮
     */
    private TextView mTvGetSimCode;
    /**
     * 获取验证码UseCase
     */
    private GetSimCodeUseCase getSimCodeUseCase;

    /**
     * 获取验证码Presenter
     */
    private GetSimCodePresenter getSimCodePresenter;

    /**
     * 是否显示密码
     */
    private boolean isShowPwd;

    /**
     * 显示/隐藏密码按钮
     */
    private ImageView mIvShowPwd;

    /**
     * 注册提交按钮
     */
    private Button mBtnSubmit;

    @Override
    public void onCreate() {
        super.onCreate();
        // Gateway work runs on the shared network executor and results are posted to the UI
        // executor, so the register callbacks below run on the UI executor.
        registerUseCase = new RegisterUseCase(
                new HttpRegisterGateway(HttpTools.getInstance()),
                ExecutorProvider.getInstance().networkExecutor(),
                ExecutorProvider.getInstance().uiExecutor(),
                new RegisterPresenter(this)
        );

        // Kept in a field because the text watchers ask it isWorking() and onDestroy asks it to
        // stop the countdown.
        getSimCodePresenter = new GetSimCodePresenter(this);
        getSimCodeUseCase = new GetSimCodeUseCase(
                new HttpGetSimCodeGateway(HttpTools.getInstance()),
                ExecutorProvider.getInstance().networkExecutor(),
                ExecutorProvider.getInstance().uiExecutor(),
                getSimCodePresenter
        );
    }

    @Override
    public int layout() {
        return R.layout.register_piece;
    }

    @Override
    public void onCreateView(ViewGroup parent, Context context) {
        super.onCreateView(parent, context);

        // Both the back arrow and the go-to-login link simply remove this piece.
        view.findViewById(R.id.register_back).setOnClickListener(v -> {
            remove();
        });

        mEtUserName = view.findViewById(R.id.et_register_user_name);
        mEtPwd = view.findViewById(R.id.et_register_user_pwd);
        mEtSimCode = view.findViewById(R.id.et_register_sim_code);

        mIvClearUserName = view.findViewById(R.id.iv_register_clear_user_name);
        // Clear icons start hidden; the watcher added by setClearIconVisibility shows each one
        // once its field has text.
        mIvClearUserName.setVisibility(View.GONE);
        setClearIconVisibility(mEtUserName, mIvClearUserName);

        mIvClearSimCode = view.findViewById(R.id.iv_register_clear_sim_code);
        mIvClearSimCode.setVisibility(View.GONE);
        setClearIconVisibility(mEtSimCode, mIvClearSimCode);

        mIvClearPwd = view.findViewById(R.id.iv_register_clear_user_pwd);
        mIvClearPwd.setVisibility(View.GONE);
        setClearIconVisibility(mEtPwd, mIvClearPwd);

        mTvGetSimCode = view.findViewById(R.id.tv_register_get_simCode);
        // Sends whatever the user name field holds; the watchers enable this button only once that
        // text has 11 characters.
        mTvGetSimCode.setOnClickListener(v -> {
            getSimCodeUseCase.getSimCode(mEtUserName.getText().toString());
        });

        mIvShowPwd = view.findViewById(R.id.iv_register_show_pwd);
        mIvShowPwd.setOnClickListener(v -> {
            // Icon and transformation are switched together, so the icon matches whether the
            // password is shown plainly or masked.
            isShowPwd = !isShowPwd;
            if (isShowPwd) {
                mIvShowPwd.setImageResource(R.mipmap.ic_show_pwd);
                mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mIvShowPwd.setImageResource(R.mipmap.ic_hide_pwd);
                mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

        mBtnSubmit = view.findViewById(R.id.btn_register_submit);
        mBtnSubmit.setOnClickListener(v -> {
            //注册
            register();
        });
        view.findViewById(R.id.tv_register_goto_login).setOnClickListener(v -> {
            remove();
        });

        // Both buttons start disabled; after that the afterTextChanged watchers decide their
        // state.
        disableRegisterButton();
        disableGetSimCodeButton();

        mEtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A single character other than "1" is wiped, so the field can only start with 1;
                // typing "5" into an empty field leaves it empty. The nested setText fires this
                // method again with empty text, which passes both checks.
                if (s.toString().length() == 1 && !s.toString().equals("1")) {
                    mEtUserName.setText("");
                }
                // Cuts the text to 11 characters and moves the cursor to the end; pasting
                // "139123456789" (12 characters) leaves "13912345678". The nested setText
                // re-enters with 11 characters, which no longer triggers the cut.
                if (s.toString().length() > 11) {
                    mEtUserName.setText(s.toString().substring(0, 11));
                    mEtUserName.setSelection(mEtUserName.getText().toString().length());

                    if (mEtUserName.hasFocus()) {
                        mEtUserName.setSelection(mEtUserName.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtSimCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The 6-character cap applies only while the get-code button is visible; then
                // "1234567" becomes "123456", otherwise longer text is left alone.
                if (mTvGetSimCode.getVisibility() == View.VISIBLE && mEtSimCode.getText().toString().length() > 6) {
                    mEtSimCode.setText(mEtSimCode.getText().toString().substring(0, 6));
                    if (mEtSimCode.hasFocus()) {
                        mEtSimCode.setSelection(mEtSimCode.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Password capped at 20 characters with the same truncate-and-move-cursor pattern
                // as the user name.
                if (s.toString().length() > 20) {
                    mEtPwd.setText(s.toString().substring(0, 20));
                    mEtPwd.setSelection(mEtPwd.getText().toString().length());

                    if (mEtPwd.hasFocus()) {
                        mEtPwd.setSelection(mEtPwd.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 注册用户
     */
    private void register() {
        // Checks run in this order and stop at the first failure with a toast, so an empty code is
        // reported before a short name; name "1380013800" (10 characters) with code "123456" fails
        // at the 11-character check.
        if (TextUtils.isEmpty(mEtUserName.getText().toString())) {
            ToastUtil.showToast(getContext(), "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(mEtSimCode.getText().toString())) {
            ToastUtil.showToast(getContext(), "请输入验证码");
            return;
        }
        if (mEtUserName.getText().toString().length() != 11) {
            ToastUtil.showToast(getContext(), "请输入有效的手机号");
            return;
        }
        if (mEtSimCode.getText().toString().length() != 6) {
            ToastUtil.showToast(getContext(), "请输入6位验证码");
            return;
        }
        if (TextUtils.isEmpty(mEtPwd.getText().toString())) {
            ToastUtil.showToast(getContext(), "请输入密码");
            return;
        }
        // Only the minimum is checked here; the 20-character maximum is enforced by the password
        // watcher.
        if (mEtPwd.getText().toString().length() < 6) {
            ToastUtil.showToast(getContext(), "密码不能少于6位");
            return;
        }
        // All checks passed; the use case itself ignores this call if an earlier registration is
        // still running.
        registerUseCase.registerUser(mEtUserName.getText().toString(), mEtPwd.getText().toString(), mEtSimCode.getText().toString());
    }

    @Override
    public boolean back() {
        return true;
    }

    /**
     * 设置清除按钮的显示/隐藏
     *
     * @param editText  输入框
     * @param imageView 清除按钮
     */
    private void setClearIconVisibility(EditText editText, ImageView imageView) {
        // One watcher per field, but each reads all three fields, so editing any of them
        // recomputes both button states.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                // Submit is enabled when the name has exactly 11 characters, the code is non-empty
                // and the password has at least 6; lengths 11/4/6 enable it, 11/4/5 disable it.
                // register() still demands a code of exactly 6.
                if (mEtUserName.getText().toString().length() == 11 && !mEtSimCode.getText().toString().isEmpty() && mEtPwd.getText().toString().length() >= 6) {
                    enableRegisterButton();
                } else {
                    disableRegisterButton();
                }
                // Below 11 characters the get-code button is always disabled; at 11 it is enabled
                // only when getSimCodePresenter does not report working, otherwise its state is
                // left untouched.
                if (mEtUserName.getText().toString().length() < 11) {
                    disableGetSimCodeButton();
                } else {
                    if (!getSimCodePresenter.isWorking()) {
                        enableGetSimCodeButton();
                    }
                }
            }
        });

        // Setting empty text fires afterTextChanged, which hides this icon and recomputes both
        // buttons.
        imageView.setOnClickListener(v -> {
            editText.setText("");
        });
    }

    @Override
    public void startRequest() {
        // The dialog is created on the first request and reused for later ones.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        getBox().add(loadingDialog);
    }

    @Override
    public void endRequest() {
        // Nothing to remove if startRequest never created the dialog.
        if (loadingDialog != null) {
            getBox().remove(loadingDialog);
        }
    }

    @Override
    public void registerSuccess() {
        ToastUtil.showToast(getContext(), "注册成功");
        // Removes this piece after the success toast, as the back arrow does.
        remove();
    }

    @Override
    public void registerFailed(String errMsg) {
        // The error text follows a fixed prefix, giving "注册失败，" followed by errMsg.
        ToastUtil.showToast(getContext(), String.format("注册失败，%s", errMsg));
    }

    @Override
    public void enableRegisterButton() {
    }

    @Override
    public void disableRegisterButton() {
    }

    @Override
    public void enableGetSimCodeButton() {
        mTvGetSimCode.setEnabled(true);
        // Restores the label, replacing the countdown text written by startCountdown.
        mTvGetSimCode.setText("获取验证码");
    }

    @Override
    public void getSimCodeSuccess() {
        ToastUtil.showToast(getContext(), "验证码已发送");
    }

    @Override
    public void disableGetSimCodeButton() {
        mTvGetSimCode.setEnabled(false);
    }

    @Override
    public void startCountdown(int time) {
        // Shows the remaining seconds on the get-code button; 60 becomes "60秒".
        mTvGetSimCode.setText(String.format("%s秒", time));
    }

    @Override
    public void onDestroy() {
        // Stops the countdown before teardown so the presenter no longer drives mTvGetSimCode on
        // this piece.
        getSimCodePresenter.stopCountdown();
        super.onDestroy();
    }

    @Override
    public void getSimCodeFailed(String errorMsg) {
        ToastUtil.showToast(getContext(), errorMsg);
    }
}
