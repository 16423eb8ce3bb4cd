package com.syvotro.android.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melvenex.http.all.singleton.HttpTools;
import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.block.gui.singleton.Boxes;
import com.syvotro.android.boot.child.ui.ChildInfoStorage;
import com.syvotro.android.boot.config.SpAppConfig;
import com.syvotro.android.boot.login.ui.UserInfoStorage;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app from its launcher activity as a user would, for the screen tests: the backend
 * stand-in (TestBackend) answers, and the process-wide singletons start fresh for each test.
 */
public final class AppDriver {
    public static final String COMPANY = "100001", ACCOUNT = "13800138000", PASSWORD = "123456";

    /** Starts the backend and forgets what an earlier test left in the app's singletons. */
    public static void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{UserInfoStorage.class, ChildInfoStorage.class, SpAppConfig.class, AppContext.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        HttpTools.getInstance().getHttpTool().removeHeader("Authorization");
        HttpTools.getInstance().setBaseUrl(null);   // the start sets it
        TestBackend.start();
    }

    public static void tearDown() {
        Boxes.getInstance().getBox(0).removeAllPieces();
        TestBackend.stop();
    }

    /** Runs the main looper until the condition holds; network calls run on their own threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static GuiPiece top() {
        List<GuiPiece> pieces = Boxes.getInstance().getBox(0).getPieces();
        return pieces.isEmpty() ? null : pieces.get(pieces.size() - 1);
    }

    @SuppressWarnings("unchecked")
    public static <T extends GuiPiece> T waitForTop(Class<T> type) {
        waitFor(() -> type.isInstance(top()));
        return (T) top();
    }

    /** Launches SplashActivity, gives consent if asked, and opens the MainActivity it starts. */
    public static MainActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (!splash.isFinishing()) {
            splash.findViewById(R.id.privacy_policy_check).performClick();
            splash.findViewById(R.id.piece_auth_privacy_policy_agree).performClick();
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        waitFor(() -> !(top() instanceof StartPiece));
        return main;
    }

    /** From the start: company search with the seeded code, then the login with the seeded account. */
    public static MainActivity login() {
        MainActivity main = start();
        GuiPiece search = waitForTop(com.syvotro.android.boot.login.ui.SearchCompanyPiece.class);
        type(search, R.id.company_num, COMPANY);
        waitFor(() -> search.findViewById(R.id.select_btn).isShown());
        search.findViewById(R.id.select_btn).performClick();
        GuiPiece login = waitForTop(com.syvotro.android.boot.login.ui.LoginPiece.class);
        type(login, R.id.et_login_user_name, ACCOUNT);
        type(login, R.id.et_login_password, PASSWORD);
        login.findViewById(R.id.btn_login_submit).performClick();
        waitForTop(com.syvotro.android.boot.single_home.ui.SingleHomePager.class);
        return main;
    }

    public static void type(GuiPiece piece, int id, String text) {
        ((TextView) piece.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(GuiPiece piece, int id) {
        piece.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
