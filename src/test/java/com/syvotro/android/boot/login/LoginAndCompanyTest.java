package com.syvotro.android.boot.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvenex.http.all.singleton.HttpTools;
import com.syvotro.android.boot.TestBackend;
import com.syvotro.android.boot.login.dto.CompanyVoDto;
import com.syvotro.android.boot.login.entity.LoginResponse;
import com.syvotro.android.boot.login.entity.UserInfoResponse;
import com.syvotro.android.boot.login.gateway.HttpGetUserGateway;
import com.syvotro.android.boot.login.gateway.HttpLoginGateway;
import com.syvotro.android.boot.login.gateway.HttpSearchCompanyGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login and company search through HttpTools and the real gateways against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndCompanyTest {
    private final HttpTools http = HttpTools.getInstance();

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        http.getHttpTool().removeHeader("Authorization");
        TestBackend.stop();
    }

    @Test
    public void loginWithRightPasswordGivesTokenForGetUser() {
        LoginResponse login = new HttpLoginGateway(http).login("13800138000", "123456");
        assertTrue(login.success);
        http.getHttpTool().addHeader("Authorization", login.account.jwtToken);
        UserInfoResponse user = new HttpGetUserGateway(http).getUser();
        assertTrue(user.success);
        assertEquals("示例团餐服务有限公司", user.userInfo.supplierName);
    }

    @Test
    public void loginWithWrongPasswordFails() {
        LoginResponse login = new HttpLoginGateway(http).login("13800138000", "654321");
        assertFalse(login.success);
        assertNull(login.account);
        assertEquals("账号或密码错误", login.errorMsg);
    }

    @Test
    public void companySearchFindsTheCodeWithItsAddress() {
        CompanyVoDto company = new HttpSearchCompanyGateway(http).toSearchCompany("100001");
        assertEquals("示例学校食堂", company.meName);
        assertEquals("http://127.0.0.1:" + TestBackend.port + "/", company.implemetnAddress);
    }

    @Test
    public void companySearchReportsAnUnknownCode() {
        HttpSearchCompanyGateway gateway = new HttpSearchCompanyGateway(http);
        assertNull(gateway.toSearchCompany("999999"));
        assertEquals("企业不存在", gateway.getmErrorMessage());
    }
}
