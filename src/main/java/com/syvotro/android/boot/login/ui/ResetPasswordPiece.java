/*
 * Runs the forgot-password screen, where the user enters an 11-character phone, a verification
 * code and a new password. The code is fetched through GetSimCodeUseCase and the form is submitted
 * through ForgetPwdUseCase. Code results arrive through GetSimCodePresenter, which calls this
 * piece as IGetSimCodeView, while ForgetPwdUseCase calls this piece directly as
 * IForgetPwdOutputPort. Text watchers on the three fields cap their lengths, restrict the phone's
 * first character and, after every edit, recompute whether submit and the get-code link are
 * enabled. A single LoadingDialog is created on the first request and removed when the reset
 * finishes, whether it succeeds or fails.
 */
package com.syvotro.android.boot.login.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotro.android.boot.R;
import com.syvotro.android.boot.loading.LoadingDialog;
import com.syvotro.android.boot.login.gateway.HttpForgetPwdGateway;
import com.syvotro.android.boot.login.interactor.ForgetPwdUseCase;
import com.syvotro.android.boot.login.interactor.IForgetPwdOutputPort;
import com.syvotro.android.boot.sim_code.gateway.HttpGetSimCodeGateway;
import com.syvotro.android.boot.sim_code.interactor.GetSimCodeUseCase;
import com.syvotro.android.boot.sim_code.ui.GetSimCodePresenter;
import com.syvotro.android.boot.sim_code.ui.IGetSimCodeView;
import com.syvotro.android.boot.utils.ToastUtil;
import com.syvotro.android.boot.widget.BackBaseView;
import com.melvenex.canteen.executor.ExecutorProvider;
import com.melvenex.http.all.singleton.HttpTools;

public class ResetPasswordPiece extends BackBaseView implements IGetSimCodeView, IResetPasswordView, IForgetPwdOutputPort {
    private GetSimCodeUseCase getSimCodeUseCase;
    private GetSimCodePresenter getSimCodePresenter;

    private EditText mEtPhone;
    private EditText mEtSimCode;
    private EditText mEtPwd;
    private ImageView mIvClearPhone;
    private ImageView mIvClearSimCode;
    private ImageView mIvClearPwd;
    private ImageView mIvShowPwd;
    private TextView mTvGetSimCode;
    private Button mBtnSubmit;
    private boolean isShowPwd;
    private ForgetPwdUseCase mForgetPwdUseCase;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept as a field because the field watchers query isWorking() and onDestroy stops its
        // countdown.
        this.getSimCodePresenter = new GetSimCodePresenter(this);
        this.getSimCodeUseCase = new GetSimCodeUseCase(
                new HttpGetSimCodeGateway(HttpTools.getInstance()),
                ExecutorProvider.getInstance().networkExecutor(),
                ExecutorProvider.getInstance().uiExecutor(),
                getSimCodePresenter
        );
        // Unlike the code use case, this one takes this piece itself as its output port.
        mForgetPwdUseCase = new ForgetPwdUseCase(new HttpForgetPwdGateway(HttpTools.getInstance()), this);
    }

    @Override
    public void onCreateView(ViewGroup parent, Context context) {
        super.onCreateView(parent, context);
        setTitleName("忘记密码");
        showBack(true);
        mEtPhone = view.findViewById(R.id.et_reset_pwd_phone);
        mEtPwd = view.findViewById(R.id.et_reset_pwd_user_pwd);
        mEtSimCode = view.findViewById(R.id.et_reset_pwd_sim_code);
        mEtSimCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        mIvClearPhone = view.findViewById(R.id.iv_reset_pwd_clear_phone);
        // Clear icons start hidden; setClearIconVisibility shows each one once its field has text.
        mIvClearPhone.setVisibility(View.GONE);
        setClearIconVisibility(mEtPhone, mIvClearPhone);
        mIvClearSimCode = view.findViewById(R.id.iv_reset_pwd_clear_sim_code);
        mIvClearSimCode.setVisibility(View.GONE);
        setClearIconVisibility(mEtSimCode, mIvClearSimCode);
        mIvClearPwd = view.findViewById(R.id.iv_reset_pwd_clear_user_pwd);
        mIvClearPwd.setVisibility(View.GONE);
        setClearIconVisibility(mEtPwd, mIvClearPwd);
        mTvGetSimCode = view.findViewById(R.id.tv_reset_pwd_get_simCode);
        mTvGetSimCode.setOnClickListener(v -> {
            // Sends whatever is in the phone field; the length is not checked here, only through
            // the watchers that disable this link below 11 characters.
            getSimCodeUseCase.getSimCode(mEtPhone.getText().toString());
        });
        mIvShowPwd = view.findViewById(R.id.iv_reset_pwd_show_pwd);
        mIvShowPwd.setOnClickListener(v -> {
            isShowPwd = !isShowPwd;
            if (isShowPwd) {
                mIvShowPwd.setImageResource(R.mipmap.ic_show_pwd);
                // Unlike the login screen, visibility is switched through the input type
                // variation, not the transformation method.
                mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                mIvShowPwd.setImageResource(R.mipmap.ic_hide_pwd);
                mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
        mBtnSubmit = view.findViewById(R.id.btn_reset_pwd_submit);
        mBtnSubmit.setOnClickListener(v -> {
            resetPwd();
        });
        // Submit stays disabled until the conditions in setClearIconVisibility are met.
        disableButton();

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first character must be 1: typing any other first character clears the
                // field.
                if (s.toString().length() == 1 && !s.toString().equals("1")) {
                    mEtPhone.setText("");
                }
                // Longer input is cut to 11 characters, so a 12-digit paste keeps its first 11.
                // setText re-enters this watcher with 11 characters, so it stops there, and the
                // caret moves to the end.
                if (s.toString().length() > 11) {
                    mEtPhone.setText(s.toString().substring(0, 11));
                    mEtPhone.setSelection(mEtPhone.getText().toString().length());
                    if (mEtPhone.hasFocus()) {
                        mEtPhone.setSelection(mEtPhone.getText().length());
                    }
                }
            }

            //s:变化后的所有字符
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
                // The 6-character cap on the code applies only while the get-code link is visible.
                if(mTvGetSimCode.getVisibility()==View.VISIBLE&&mEtSimCode.getText().toString().length()>6){
                    mEtSimCode.setText(mEtSimCode.getText().toString().substring(0,6));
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
                // Passwords are capped at 20 characters, with the caret moved to the end after
                // cutting.
                if(s.toString().length()>20){
                    mEtPwd.setText(s.toString().substring(0,20));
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
     * Only the phone length is checked here; the code and password rules are enforced by keeping
     * submit disabled. The use case reports back through this piece's IForgetPwdOutputPort
     * methods.
     */
    private void resetPwd() {
        String moble = mEtPhone.getText().toString();
        if(moble.length()!=11){
            ToastUtil.showToast(getContext(), "请输入有效的手机号");
            return;
        }
        mForgetPwdUseCase.forgetPwd(moble, mEtSimCode.getText().toString(), mEtPwd.getText().toString());
    }

    @Override
    public int layout() {
        return R.layout.reset_password_piece;
    }

    /**
     * Attached to all three fields, so any edit re-runs both checks below; clicking the icon
     * clears its field.
     */
    private void setClearIconVisibility(EditText editText, ImageView imageView) {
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
                // Submit needs exactly 11 phone characters, a non-empty code and a password of at
                // least 6. For example, 11, 4 and 6 characters enable it, while a 5-character
                // password disables it.
                if (mEtPhone.getText().toString().length() == 11
                        && !mEtSimCode.getText().toString().isEmpty()
                        && mEtPwd.getText().toString().length()>=6
                        ) {
                    enableButton();
                } else {
                    disableButton();
                }

                // Below 11 phone characters the link is disabled; at 11 it is re-enabled only when
                // getSimCodePresenter.isWorking() is false, otherwise it is left as the presenter
                // set it.
                if (mEtPhone.getText().toString().length()< 11) {
                    disableGetSimCodeButton();
                }else if(!getSimCodePresenter.isWorking()){
                    enableGetSimCodeButton();
                }
            }
        });
        imageView.setOnClickListener(v -> editText.setText(""));
    }

    @Override
    public void enableButton() {
        mBtnSubmit.setEnabled(true);
    }

    @Override
    public void disableButton() {
        mBtnSubmit.setEnabled(false);
    }

    @Override
    public void enableGetSimCodeButton() {
        mTvGetSimCode.setEnabled(true);
        // Also restores the label that startCountdown replaces.
        mTvGetSimCode.setText("获取验证码");
    }

    @Override
    public void startRequest() {
        // One dialog is created lazily and reused across requests.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        add(loadingDialog);
    }

    @Override
    public void getForgetPwdSuccess() {
        // Success and failure each remove the dialog themselves; success only shows a toast and
        // keeps this page open.
        if (loadingDialog != null) {
            getBox().remove(loadingDialog);
        }
        ToastUtil.showToast(getContext(), "密码重置成功");
    }

    @Override
    public void getForgetPwdFailed(String errMsg) {
        if (loadingDialog != null) {
            getBox().remove(loadingDialog);
        }
        ToastUtil.showToast(getContext(), errMsg);
    }

    @Override
    public void endRequest() {
        if (loadingDialog != null) {
            getBox().remove(loadingDialog);
        }
    }

    @Override
    public void getSimCodeFailed(String errorMsg) {
        ToastUtil.showToast(getContext(),errorMsg);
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
        // Shows the remaining count with a seconds suffix, so 42 becomes 42秒.
        mTvGetSimCode.setText(String.format("%s秒", time));
    }

    @Override
    public void onDestroy() {
        // Stops the presenter's countdown before the piece is torn down.
        getSimCodePresenter.stopCountdown();
        super.onDestroy();
    }
}
