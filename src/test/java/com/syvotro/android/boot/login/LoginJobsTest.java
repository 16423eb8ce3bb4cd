/*
 * Walks the login side of the app under Robolectric against TestBackend: company search, password
 * and code login, the login screen's toggles, registration and password reset. Tests start the app
 * with AppDriver.start, reach the login piece through toLogin, and read outcomes from toasts,
 * widget text and UserInfoStorage. SMS codes come from TestBackend.backend.lastCode after smsCode
 * has tapped the send button, so registration and reset use the code the backend actually issued.
 * Each test runs between AppDriver.setUp and AppDriver.tearDown.
 */
package com.syvotro.android.boot.login;

import static com.syvotro.android.boot.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenex.http.all.singleton.HttpTools;
import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.block.gui.singleton.Boxes;
import com.syvotro.android.boot.AppDriver;
import com.syvotro.android.boot.R;
import com.syvotro.android.boot.TestBackend;
import com.syvotro.android.boot.child.ui.ChildInfoStorage;
import com.syvotro.android.boot.login.gateway.HttpLoginGateway;
import com.syvotro.android.boot.login.ui.LoginPiece;
import com.syvotro.android.boot.login.ui.ResetPasswordPiece;
import com.syvotro.android.boot.login.ui.SearchCompanyPiece;
import com.syvotro.android.boot.login.ui.UserInfoStorage;
import com.syvotro.android.boot.register.ui.RegisterPiece;
import com.syvotro.android.boot.single_home.ui.SingleHomePager;
import com.syvotro.android.boot.webview.WebViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Company search, login, register and password reset from the launcher on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * The app's UserInfoStorage for the Robolectric application, where the company and the account
     * are cached.
     */
    private static UserInfoStorage storage() {
        return UserInfoStorage.getInstance(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @After
    public void tearDown() {
        AppDriver.tearDown();
    }

    private static String text(GuiPiece piece, int id) {
        return ((TextView) piece.findViewById(id)).getText().toString();
    }

    /**
     * Types the shared COMPANY code and waits for the select button, which only shows once the
     * search has found the company, before tapping it.
     */
    private static LoginPiece toLogin() {
        start();
        SearchCompanyPiece search = waitForTop(SearchCompanyPiece.class);
        type(search, R.id.company_num, COMPANY);
        waitFor(() -> search.findViewById(R.id.select_btn).isShown());
        click(search, R.id.select_btn);
        return waitForTop(LoginPiece.class);
    }

    private static void submitLogin(LoginPiece login, String account, String password) {
        type(login, R.id.et_login_user_name, account);
        type(login, R.id.et_login_password, password);
        click(login, R.id.btn_login_submit);
    }

    /** Returns the SMS code the stand-in issued after the screen's get-code button was tapped. */
    private static String smsCode(GuiPiece piece, int button, String phone) {
        // Waits for the sent toast and for the button to become a seconds countdown, disabled,
        // before asking the backend for its last code to that phone.
        click(piece, button);
        waitFor(() -> "验证码已发送".equals(toast()));
        waitFor(() -> text(piece, button).matches("\\d+秒"));
        assertFalse(piece.findViewById(button).isEnabled());
        return TestBackend.backend.lastCode(phone);
    }

    @Test
    public void companySearchHintsNotFoundAndConfirm() {
        start();
        SearchCompanyPiece search = waitForTop(SearchCompanyPiece.class);
        // A four-digit code and a code with a letter get local hints; an unknown six-digit code is
        // queried and answered with the not-found hint and toast, and the select button stays
        // hidden.
        type(search, R.id.company_num, "1000");
        assertEquals("请输入6位企业码", text(search, R.id.remind));
        type(search, R.id.company_num, "10a");
        assertEquals("请输入数字企业码", text(search, R.id.remind));
        type(search, R.id.company_num, "999999");
        waitFor(() -> "未找到该企业信息".equals(text(search, R.id.remind)));
        assertEquals("企业不存在", toast());
        assertFalse(search.findViewById(R.id.select_btn).isShown());
        type(search, R.id.company_num, COMPANY);
        waitFor(() -> search.findViewById(R.id.select_btn).isShown());
        assertEquals("示例学校食堂", text(search, R.id.company_name));
        // Selecting saves the company and points the shared HTTP tool at the backend's address on
        // TestBackend.port, with a trailing slash.
        click(search, R.id.select_btn);
        waitForTop(LoginPiece.class);
        assertEquals(COMPANY, storage().getCompanyVoDto().meSupplierCode);
        assertEquals("http://127.0.0.1:" + TestBackend.port + "/", HttpTools.getInstance().getHttpTool().getBaseUrl());
    }

    @Test
    public void loginChecksFailsThenSucceedsAndRemembersPassword() {
        LoginPiece login = toLogin();
        // An empty account is checked before an empty password; a wrong password then fails at the
        // server and saves no account.
        click(login, R.id.btn_login_submit);
        assertEquals("请输入账号", toast());
        type(login, R.id.et_login_user_name, ACCOUNT);
        click(login, R.id.btn_login_submit);
        assertEquals("请输入密码", toast());
        submitLogin(login, ACCOUNT, "654321");
        waitFor(() -> "登录失败，账号或密码错误".equals(toast()));
        assertNull(storage().getAccount());
        assertFalse(login.findViewById(R.id.iv_remember_pwd).isEnabled());   // a new install remembers nothing
        // Ticking remember before the correct login makes the next start fill both fields.
        click(login, R.id.remember_pwd);
        submitLogin(login, ACCOUNT, PASSWORD);
        waitForTop(SingleHomePager.class);
        assertEquals("登录成功", toast());
        assertTrue(storage().getAccount().jwtToken.length() > 0);
        // getUser passed the stand-in's Authorization check and its supplier was saved
        assertEquals("示例团餐服务有限公司", ChildInfoStorage.getInstance(RuntimeEnvironment.getApplication()).getUserInfo().supplierName);

        // next login (token dropped): the start re-queries the cached company and the fields are filled
        Boxes.getInstance().getBox(0).removeAllPieces();
        storage().saveAccount(null);
        start();
        LoginPiece next = waitForTop(LoginPiece.class);
        assertEquals(ACCOUNT, text(next, R.id.et_login_user_name));
        assertEquals(PASSWORD, text(next, R.id.et_login_password));
        assertTrue(next.findViewById(R.id.iv_remember_pwd).isEnabled());

        // unticked, the choice is kept: the next login page starts unticked and empty
        click(next, R.id.remember_pwd);
        // The submit uses the remembered values; the untick before it is what the third start must
        // reflect.
        click(next, R.id.btn_login_submit);
        waitForTop(SingleHomePager.class);
        Boxes.getInstance().getBox(0).removeAllPieces();
        storage().saveAccount(null);
        start();
        LoginPiece third = waitForTop(LoginPiece.class);
        assertFalse(third.findViewById(R.id.iv_remember_pwd).isEnabled());
        assertEquals("", text(third, R.id.et_login_password));
    }

    @Test
    public void loginScreenEyeCodeSwitchPrivacyAndChangeCompany() {
        LoginPiece login = toLogin();
        EditText pwd = (EditText) login.findViewById(R.id.et_login_password);
        // The eye toggles the password field between plain and masked text.
        click(login, R.id.iv_login_show_pwd);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.iv_login_show_pwd);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Code login relabels the toggle, changes the field's hint, shows get-code and register,
        // and hides reset.
        click(login, R.id.tv_login_use_pwd);
        assertEquals("密码登录", text(login, R.id.tv_login_use_pwd));
        assertEquals("请输入验证码", pwd.getHint().toString());
        assertTrue(login.findViewById(R.id.tv_login_get_simCode).isShown() && login.findViewById(R.id.tv_login_register).isShown());
        assertFalse(login.findViewById(R.id.tv_login_reset_pwd).isShown());
        click(login, R.id.tv_login_use_pwd);
        assertEquals("验证码登录", text(login, R.id.tv_login_use_pwd));
        assertEquals("请输入密码", pwd.getHint().toString());
        assertTrue(login.findViewById(R.id.iv_login_show_pwd).isShown());
        // the password mode undoes the code mode: its links and a password that is more than digits
        assertTrue(login.findViewById(R.id.tv_login_reset_pwd).isShown());
        assertFalse(login.findViewById(R.id.tv_login_register).isShown());
        // After switching back, the account field takes plain text and the password keeps letters
        // and dashes as typed.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) login.findViewById(R.id.et_login_user_name)).getInputType());
        type(login, R.id.et_login_password, "green-tea-42");
        assertEquals("green-tea-42", pwd.getText().toString());

        // The privacy link opens a WebViewPager, removed at once; change-company returns to the
        // search and clears the cached company.
        click(login, R.id.tv_privacy);
        waitForTop(WebViewPager.class).remove();
        click(login, R.id.change_btn);
        waitForTop(SearchCompanyPiece.class);
        assertNull(storage().getCompanyVoDto());
    }

    @Test
    public void registerWithSmsCodeFromCodeLogin() {
        LoginPiece login = toLogin();
        // Register is only shown in code login, so the toggle comes first.
        click(login, R.id.tv_login_use_pwd);
        click(login, R.id.tv_login_register);
        RegisterPiece register = waitForTop(RegisterPiece.class);
        String phone = "13900139000";
        type(register, R.id.et_register_user_name, phone);
        String code = smsCode(register, R.id.tv_register_get_simCode, phone);

        // The checks run in order: missing code, short code, short password, then the server's
        // wrong-code failure.
        click(register, R.id.btn_register_submit);
        assertEquals("请输入验证码", toast());
        type(register, R.id.et_register_sim_code, "123");
        click(register, R.id.btn_register_submit);
        assertEquals("请输入6位验证码", toast());
        // Picks a six-digit code different from the issued one (111111 if the issued code is
        // 000000, otherwise 000000), so the server's rejection is certain.
        type(register, R.id.et_register_sim_code, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_register_user_pwd, "abc");
        click(register, R.id.btn_register_submit);
        assertEquals("密码不能少于6位", toast());
        type(register, R.id.et_register_user_pwd, "abcdef");
        click(register, R.id.btn_register_submit);
        waitFor(() -> "注册失败，验证码错误".equals(toast()));

        type(register, R.id.et_register_sim_code, code);
        click(register, R.id.btn_register_submit);
        waitForTop(LoginPiece.class);
        assertEquals("注册成功", toast());
        // The new account logs in through HttpLoginGateway directly with the chosen password.
        assertTrue(new HttpLoginGateway(HttpTools.getInstance()).login(phone, "abcdef").success);
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        LoginPiece login = toLogin();
        click(login, R.id.tv_login_reset_pwd);
        ResetPasswordPiece reset = waitForTop(ResetPasswordPiece.class);
        type(reset, R.id.et_reset_pwd_phone, ACCOUNT);
        // The account serves as the phone number, and the code is the one the backend issued for
        // it.
        type(reset, R.id.et_reset_pwd_sim_code, smsCode(reset, R.id.tv_reset_pwd_get_simCode, ACCOUNT));
        type(reset, R.id.et_reset_pwd_user_pwd, "654321");
        click(reset, R.id.btn_reset_pwd_submit);
        waitFor(() -> "密码重置成功".equals(toast()));
        // Going back must return the same LoginPiece instance; then the old password fails and
        // only the new one reaches home.
        click(reset, R.id.iv_navigation_back);

        assertEquals(login, waitForTop(LoginPiece.class));
        submitLogin(login, ACCOUNT, PASSWORD);
        waitFor(() -> "登录失败，账号或密码错误".equals(toast()));
        submitLogin(login, ACCOUNT, "654321");
        waitForTop(SingleHomePager.class);
    }
}
