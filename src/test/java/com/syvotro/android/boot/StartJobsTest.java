/*
 * Drives SplashActivity under Robolectric to check the privacy consent shown at first start, and
 * drives AppDriver.start to check which piece ends on top given what UserInfoStorage and the login
 * have cached. Consent tests read the intents the splash started from its Robolectric shadow;
 * routing tests read AppDriver.top() after the start. Within one test the app state carries over:
 * the second launch in the first test sees the consent the first launch saved in AppConfig. Each
 * test runs between AppDriver.setUp and AppDriver.tearDown.
 */
package com.syvotro.android.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvenex.http.all.singleton.HttpTools;
import com.syvotro.android.block.gui.singleton.Boxes;
import com.syvotro.android.boot.config.AppConfig;
import com.syvotro.android.boot.login.dto.CompanyVoDto;
import com.syvotro.android.boot.login.gateway.HttpGetUserGateway;
import com.syvotro.android.boot.login.ui.LoginPiece;
import com.syvotro.android.boot.login.ui.SearchCompanyPiece;
import com.syvotro.android.boot.login.ui.UserInfoStorage;
import com.syvotro.android.boot.single_home.ui.SingleHomePager;
import com.syvotro.android.boot.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The consent at first start and the routing of StartPiece from what is cached. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * The Robolectric application, used to reach the UserInfoStorage singleton whose cached
     * company the start reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @After
    public void tearDown() {
        AppDriver.tearDown();
    }

    /**
     * setup() takes the activity through create, start and resume, so its routing has already run
     * when it is returned; each call makes a new instance over the same app state.
     */
    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void consentAgreeOpensMainAndSecondLaunchGoesStraightOn() {
        SplashActivity splash = launch();
        // At first start the consent layout is visible, and the agree button stays disabled until
        // the policy checkbox is ticked.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.activity_splash_layout).getVisibility());
        View agree = splash.findViewById(R.id.piece_auth_privacy_policy_agree);
        assertFalse(agree.isEnabled());
        splash.findViewById(R.id.privacy_policy_check).performClick();
        assertTrue(agree.isEnabled());
        // Agreeing stores the consent in AppConfig, finishes the splash and starts MainActivity.
        agree.performClick();
        assertTrue(AppConfig.getInstance().isAuthPrivacyPolicy());
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // With the consent saved, a new splash hides its layout (INVISIBLE, not GONE) and goes
        // straight on to MainActivity without any input.
        SplashActivity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.activity_splash_layout).getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeClosesAndEachLinkOpensItsWebPage() {
        SplashActivity splash = launch();
        TextView tip = splash.findViewById(R.id.tv_privacy_tip);
        // The tip text carries exactly two ClickableSpans, matched in text order against the rows
        // of pages.
        ClickableSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[][] pages = {{"隐私政策", "https://canteen.example/other/jczs_ys.html"},
                {"用户协议", "https://canteen.example/other/jczs_yh.html"}};
        for (int i = 0; i < 2; i++) {
            // Each span is clicked with the tip as its view; the started intent must target
            // WebViewActivity with the title and url extras, and a WebViewActivity built from that
            // intent must show the same title and load the same URL.
            links[i].onClick(tip);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i][0], page.getStringExtra("title"));
            assertEquals(pages[i][1], page.getStringExtra("url"));
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            assertEquals(pages[i][0], ((TextView) web.findViewById(R.id.tv_navigation_title)).getText().toString());
            assertEquals(pages[i][1], shadowOf((WebView) web.findViewById(R.id.webview_activity_web)).getLastLoadedUrl());
        }
        // Disagreeing finishes without saving consent and starts nothing; getNextStartedActivity
        // is null because the loop already took the two web page intents off the queue.
        splash.findViewById(R.id.piece_auth_privacy_policy_disagree).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(AppConfig.getInstance().isAuthPrivacyPolicy());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void nothingCachedShowsCompanySearch() {
        // With no company cached, the start lands on the company search.
        AppDriver.start();
        assertTrue(AppDriver.top() instanceof SearchCompanyPiece);
    }

    @Test
    public void cachedCompanyIsQueriedAgainThenLoginShows() {
        // Seeds a company with the test's code but an old name and address; the start must query
        // it again and overwrite the cache with the backend's name and its address on
        // TestBackend.port, trailing slash included.
        CompanyVoDto old = new CompanyVoDto();
        old.meSupplierCode = AppDriver.COMPANY;
        old.meName = "旧名称";
        old.implemetnAddress = "https://old.canteen.example/";
        UserInfoStorage.getInstance(context).saveCompany(old);
        AppDriver.start();
        assertTrue(AppDriver.top() instanceof LoginPiece);
        CompanyVoDto company = UserInfoStorage.getInstance(context).getCompanyVoDto();
        assertEquals("示例学校食堂", company.meName);
        assertEquals("http://127.0.0.1:" + TestBackend.port + "/", company.implemetnAddress);
    }

    @Test
    public void cachedAccountShowsHomeWithAuthorization() {
        HttpTools http = HttpTools.getInstance();
        AppDriver.login();
        // Clearing box 0 and dropping the Authorization header from the shared HttpTools means
        // only what the start restores from the cached account can make the later getUser call
        // pass.
        Boxes.getInstance().getBox(0).removeAllPieces();
        http.getHttpTool().removeHeader("Authorization");
        AppDriver.start();
        // The cached account routes the start past login straight to the home pager.
        AppDriver.waitForTop(SingleHomePager.class);
        // getUser answers only with the cached token in the Authorization header
        assertTrue(new HttpGetUserGateway(http).getUser().success);
    }
}
