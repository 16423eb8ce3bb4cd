/*
 * Robolectric tests that drive the app through the static helpers of AppDriver (login, start,
 * click, type, waitFor, top, toast) against a local test backend. They cover the home page's
 * organisation picker, the account page and logout, the feedback form, the pages behind the
 * privacy and agreement links, the back key, an expired cached login, and failure replies that
 * carry no message. Each test runs between AppDriver.setUp and AppDriver.tearDown, because the
 * tests share singletons such as Boxes, HttpTools and the user and child storages. The picker
 * helpers find a shown row by its text under the view pager, click that row, and then let queued
 * work run. home() and pick() are public so UserListJobsTest can reuse them.
 */
package com.syvotro.android.boot.single_home;

import static com.syvotro.android.boot.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvenex.http.all.singleton.HttpTools;
import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.block.gui.singleton.Boxes;
import com.syvotro.android.boot.AppDriver;
import com.syvotro.android.boot.MainActivity;
import com.syvotro.android.boot.R;
import com.syvotro.android.boot.TestBackend;
import com.syvotro.android.boot.child.ui.ChildInfoStorage;
import com.syvotro.android.boot.loading.LoadingDialog;
import com.syvotro.android.boot.login.gateway.HttpGetUserGateway;
import com.syvotro.android.boot.login.ui.LoginPiece;
import com.syvotro.android.boot.login.ui.SearchCompanyPiece;
import com.syvotro.android.boot.login.ui.UserInfoStorage;
import com.syvotro.android.boot.single_home.ui.AcountInfoPiece;
import com.syvotro.android.boot.single_home.ui.FeedbackPiece;
import com.syvotro.android.boot.single_home.ui.NameSearchPager;
import com.syvotro.android.boot.single_home.ui.SingleHomePager;
import com.syvotro.android.boot.user_list.ui.UserListPager;
import com.syvotro.android.boot.webview.WebViewPager;

import com.sun.net.httpserver.HttpServer;
import com.syvotro.android.boot.child.gateway.HttpUpdateFaceImageUrlGateway;
import com.syvotro.android.boot.child.gateway.HttpUpdateUserInfoGateway;
import com.syvotro.android.boot.login.gateway.HttpForgetPwdGateway;
import com.syvotro.android.boot.sim_code.gateway.HttpGetSimCodeGateway;
import com.syvotro.android.boot.single_home.gateway.HttpAddUserGateway;
import com.syvotro.android.boot.single_home.gateway.HttpLogoutGateway;
import com.syvotro.android.boot.user_list.gateway.HttpGetPrivateFaceGateway;
import com.syvotro.android.boot.user_list.interactor.GetPrivateFaceOutputPort;
import com.syvotro.android.boot.user_list.interactor.GetPrivateFaceUseCase;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The organisation picker, the account and logout, feedback, the web pages, the back key and HTTP 401. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, whether the test passed or failed, so what
        // AppDriver.setUp prepared is undone each time.
        AppDriver.tearDown();
    }

    @Test
    public void pickerFillsTabsAndConfirmsThePageInFront() {
        // Before anything is picked, the title shows the supplier name and a single tab reads 请选择.
        // Each pick of an item that has children adds a new 请选择 tab after it.
        SingleHomePager home = home();
        assertEquals("示例团餐服务有限公司", text(home, R.id.tv_navigation_title));
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout);
        assertEquals("请选择", tabs.getTabAt(0).getText());
        click(home, R.id.btn_home_confirm);     // nothing picked: stays
        assertSame(home, top());
        pick(home, "示例学校");
        assertEquals("[示例学校, 请选择]", titles(tabs));
        pick(home, "小学部");
        pick(home, "一年级");
        pick(home, "一年级一班");
        assertEquals("[示例学校, 小学部, 一年级, 一年级一班]", titles(tabs));
        tabs.getTabAt(1).select();
        // The condition is already true, so this call serves only to let work queued by the tab
        // selection run before the confirm.
        waitFor(() -> true);
        click(home, R.id.btn_home_confirm);
        // The confirm uses the tab in front, which is tab 1 (小学部), not the deepest pick (一年级一班).
        // So the opened list is titled 小学部.
        assertEquals("小学部", text(waitForTop(UserListPager.class), R.id.tv_navigation_title));
    }

    @Test
    public void pickerResetsDeeperTabsAndHighlightsAndCutsLongNames() {
        SingleHomePager home = home();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout);
        pick(home, "示例学校");
        pick(home, "小学部");
        pick(home, "一年级");
        assertEquals(4, tabs.getTabCount());
        tabs.getTabAt(1).select();
        pick(home, "教职工");    // another item one level up drops the deeper tabs
        assertEquals("[示例学校, 教职工, 请选择]", titles(tabs));
        // The picked row on the page in front is marked by its address text turning to the colour
        // #80AAFF.
        assertEquals(Color.parseColor("#80AAFF"), ((TextView) row(home, "教职工").findViewById(R.id.tv_address)).getCurrentTextColor());
        pick(home, "后勤保障服务中心");
        // A long name is cut in its tab title: the eight characters of 后勤保障服务中心 become the first
        // six followed by "...".
        assertEquals("[示例学校, 教职工, 后勤保障服务..., 请选择]", titles(tabs));
        pick(home, "食堂组");    // a leaf adds no tab
        assertEquals("[示例学校, 教职工, 后勤保障服务..., 食堂组]", titles(tabs));
        tabs.getTabAt(0).select();
        pick(home, "示例学校");  // the same item again keeps the path below it
        // Picking the already chosen item 示例学校 again leaves all four tabs in place.
        assertEquals(4, tabs.getTabCount());
        pick(home, "示例中学");  // another item with children drops every deeper tab
        assertEquals("[示例中学, 请选择]", titles(tabs));
    }

    @Test
    public void pickerForgetsTheDeeperPicksWhenALevelChanges() {
        SingleHomePager home = home();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout);
        pick(home, "示例学校");
        pick(home, "小学部");
        pick(home, "二年级");
        tabs.getTabAt(1).select();
        pick(home, "教职工");    // 二年级 was the second of two; 教职工 has one child
        click(home, R.id.btn_home_confirm);
        // The list is titled 教职工, so the earlier pick of 二年级 under 小学部 was not carried over into
        // the 教职工 branch.
        assertEquals("教职工", text(waitForTop(UserListPager.class), R.id.tv_navigation_title));
        // Closing the user list brings the home page back on top, with its picker tabs kept as
        // they were.
        top().remove();
        tabs.getTabAt(1).select();
        pick(home, "小学部");
        pick(home, "二年级");
        pick(home, "二年级一班");
        tabs.getTabAt(2).select();
        pick(home, "一年级");    // its classes' tab is in front, none picked
        click(home, R.id.btn_home_confirm);
        // The tab listing the classes is in front but no class is picked, so the confirm opens the
        // grade 一年级 itself.
        assertEquals("一年级", text(waitForTop(UserListPager.class), R.id.tv_navigation_title));
    }

    @Test
    public void aCachedLoginTheServerNoLongerKnowsGoesToLogin() throws Exception {
        home();
        TestBackend.stop();      // a new server knows no earlier login: HTTP 401
        TestBackend.start();
        // This relaunches the app while the account from the earlier login is still stored. The
        // new server rejects that account.
        start();
        waitForTop(LoginPiece.class);
        assertEquals("登录已失效，请重新登录", toast());
        // Besides the toast, the stored account is cleared, so the next launch does not try the
        // same login again.
        assertNull(UserInfoStorage.getInstance(top().getContext()).getAccount());
    }

    @Test
    public void backClosesAPageThenLeavesTheAppFromHome() {
        MainActivity main = login();
        SingleHomePager home = (SingleHomePager) top();
        click(home, R.id.tv_search_name);
        waitForTop(NameSearchPager.class);
        // The first back press only removes the name search page. The activity keeps running and
        // the home page is on top again.
        main.onBackPressed();
        assertSame(home, top());
        assertFalse(main.isFinishing());
        // With only the home page left, a back press finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void accountShowsNamesAndLogsOutToLogin() {
        SingleHomePager home = home();
        click(home, R.id.iv_navigation_right);
        // The right navigation icon puts the account piece into the home page's first sub box. It
        // is the first piece there.
        AcountInfoPiece account = (AcountInfoPiece) home.getSubBoxes().get(0).getPieces().get(0);
        assertEquals(ACCOUNT, text(account, R.id.tv_acount_name));
        assertEquals("示例团餐服务有限公司", text(account, R.id.tv_supplier_name));
        // The token is read before logout, because logout clears the stored account that holds it.
        String token = UserInfoStorage.getInstance(home.getContext()).getAccount().jwtToken;
        click(account, R.id.btn_logout);
        assertEquals("确定退出吗？", text(top(), R.id.confirm_dialog_message));
        click(top(), R.id.confirm_dialog_ok);
        waitForTop(LoginPiece.class);
        assertEquals("退出登录成功", toast());
        assertNull(UserInfoStorage.getInstance(home.getContext()).getAccount());
        assertNull(ChildInfoStorage.getInstance(home.getContext()).getUserInfo());
        // The old token is sent again by hand. The server then refuses the user request, which
        // proves the logout ended the session on the server and not only in local storage.
        HttpTools.getInstance().getHttpTool().addHeader("Authorization", token);
        assertFalse(new HttpGetUserGateway(HttpTools.getInstance()).getUser().success);  // the session ended
    }

    @Test
    public void failedRepliesWithoutAMessageReachTheCallerAsFailures() throws Exception {
        login();
        // Port 0 lets the system choose a free port. Every path on this server answers 200 with a
        // body that has success false and no message.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = "{\"success\":false}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // From here on, the gateway calls below go to this server instead of the test backend. The
        // login above still used the test backend.
        System.setProperty("canteen.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            HttpTools http = HttpTools.getInstance();
            // When a reply has no message, each gateway returns its own fixed failure text
            // instead.
            assertEquals("获取验证码失败", new HttpGetSimCodeGateway(http).getSimCode(ACCOUNT));
            assertEquals("密码重置失败", new HttpForgetPwdGateway(http).forgetPwd(ACCOUNT, "123456", "abcdef"));
            assertEquals("添加用户失败", new HttpAddUserGateway(http).addUser("S2001", "新同学", "", "", "", "4", "01010101", "01.01.01.01", "1"));
            assertEquals("信息更新失败", new HttpUpdateUserInfoGateway(http).updateUserInfo("1001", "张伟", "", "", "", "1"));
            assertEquals("照片采集失败", new HttpUpdateFaceImageUrlGateway(http).updateFaceImageUrl("1", "1001", "face/1.jpg"));
            assertEquals("退出登录失败", new HttpLogoutGateway(http).logout("token"));
            // the face download's gateway gives no result: the use case reports a failure
            List<String> calls = new ArrayList<>();
            // The output port only records which of its callbacks ran, and in what order.
            new GetPrivateFaceUseCase(new HttpGetPrivateFaceGateway(), new GetPrivateFaceOutputPort() {
                public void startRequest() { calls.add("start"); }
                public void getPrivateFaceSuccess(String localFacePath) { calls.add("success"); }
                public void getPrivateFaceFailed(String errorMsg) { calls.add("failed"); }
            }).toGetPrivateFace("face/1.jpg");
            // The test waits for exactly two calls: the start of the request, then its outcome.
            waitFor(() -> calls.size() == 2);
            assertEquals("[start, failed]", calls.toString());
        } finally {
            // Stopping the server in finally frees its port even when an assertion above fails.
            server.stop(0);
        }
    }

    @Test
    public void feedbackNeedsFifteenCharactersThenSubmitsAndCloses() {
        SingleHomePager home = home();
        click(home, R.id.iv_navigation_right);
        click(home.getSubBoxes().get(0).getPieces().get(0), R.id.pager_setting_feedback);
        FeedbackPiece feedback = waitForTop(FeedbackPiece.class);
        type(feedback, R.id.piece_feedback_content, "  饭菜很好吃，希望多些新鲜蔬菜  ");   // 14 after trimming
        click(feedback, R.id.piece_feedback_submit);
        assertEquals("请至少输入15个字", toast());
        // This text is exactly 15 characters: 5, then a comma, then 8, then a full stop. It is the
        // shortest text the form accepts.
        type(feedback, R.id.piece_feedback_content, "饭菜很好吃，希望多些新鲜蔬菜。");
        click(feedback, R.id.piece_feedback_submit);
        // The loading dialog is on top while the submit is in progress.
        assertTrue(top() instanceof LoadingDialog);
        waitFor(() -> "提交成功".equals(toast()));
        // On success the feedback piece removes itself from box 0 and the home page is back on
        // top.
        assertFalse(Boxes.getInstance().getBox(0).getPieces().contains(feedback));
        assertSame(home, top());
    }

    @Test
    public void linksOnLoginHomeAndAccountLoadTheirPages() {
        start();
        GuiPiece search = waitForTop(SearchCompanyPiece.class);
        type(search, R.id.company_num, COMPANY);
        // The select button appears only after the typed company code has been found, so the test
        // waits for it before clicking.
        waitFor(() -> search.findViewById(R.id.select_btn).isShown());
        click(search, R.id.select_btn);
        GuiPiece login = waitForTop(LoginPiece.class);
        // The links on the login page, the home page and the account page each load a fixed page.
        // assertPage checks each one.
        assertPage(login, R.id.tv_privacy, "https://app.example/other/collect_privacy.html");
        type(login, R.id.et_login_user_name, ACCOUNT);
        type(login, R.id.et_login_password, PASSWORD);
        click(login, R.id.btn_login_submit);
        SingleHomePager home = waitForTop(SingleHomePager.class);
        assertPage(home, R.id.tv_privacy, "https://portal.example/other/jczs_ys.html");
        assertPage(home, R.id.tv_agreement, "https://portal.example/other/jczs_yh.html");
        click(home, R.id.iv_navigation_right);
        GuiPiece account = home.getSubBoxes().get(0).getPieces().get(0);
        assertPage(account, R.id.pager_setting_privacy, "https://app.example/other/jczs_ys.html");
        assertPage(account, R.id.pager_setting_agreement, "https://app.example/other/jczs_yh.html");
    }

    /**
     * Clicks the link, waits for the web view page, and compares the last URL its shadow WebView
     * loaded. It then removes that page so the calling piece is on top again for the next link.
     */
    private static void assertPage(GuiPiece from, int link, String url) {
        click(from, link);
        WebViewPager page = waitForTop(WebViewPager.class);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview_pager_web)).getLastLoadedUrl());
        page.remove();
    }

    /** Logs in and waits until the organisation tree fills the first tab. */
    public static SingleHomePager home() {
        login();
        SingleHomePager home = (SingleHomePager) top();
        // The first tab appears only once the organisation tree has loaded. Waiting for a tab
        // count of 1 makes sure the first picker page has rows to pick.
        waitFor(() -> ((TabLayout) home.findViewById(R.id.tablayout)).getTabCount() == 1);
        return home;
    }

    private static String text(GuiPiece piece, int id) {
        return ((TextView) piece.findViewById(id)).getText().toString();
    }

    /**
     * Gives the tab texts in order as a list string, for example "[示例学校, 请选择]".
     */
    private static String titles(TabLayout tabs) {
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText());
        }
        return titles.toString();
    }

    /** Taps the shown row with the name in the picker's pages. */
    public static void pick(SingleHomePager home, String name) {
        // Rows load after a request completes, so the test waits until a row with this name is
        // shown before clicking it.
        waitFor(() -> row(home, name) != null);
        row(home, name).performClick();
        // The condition is already true, so this call serves only to let the work queued by the
        // click run before the next step.
        waitFor(() -> true);
    }

    private static View row(SingleHomePager home, String name) {
        // The search starts at the view pager, so tab titles that carry the same name are never
        // matched.
        return find(home.findViewById(R.id.viewpager), name);
    }

    private static View find(View v, String name) {
        // The search goes depth first and returns the first shown TextView whose text equals the
        // name. It returns that TextView's parent, treated as the row, and gives null when nothing
        // matches.
        if (v instanceof TextView && name.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return (View) v.getParent();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), name);
            if (r != null) {
                return r;
            }
        }
        return null;
    }
}
