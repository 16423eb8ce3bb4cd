/*
 * Plays the app's start as a user sees it and records each screen. It resolves the package's
 * launcher intent to an activity class, builds that activity, and, if it is still open, captures
 * it and clicks the consent check box and the agree button. It then builds the activity the
 * launcher started next, waits for the company search, types the seeded company code, and captures
 * again once the select button shows. show() draws the window's decor view into a bitmap, saves it
 * as a PNG under screenshots.dir (default target/screenshots), and prints every shown text.
 */
package com.syvotro.android.boot.tools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvotro.android.boot.AppDriver;
import com.syvotro.android.boot.R;
import com.syvotro.android.boot.login.ui.SearchCompanyPiece;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start as a user sees it (run by LaunchApp, not a test): the manifest's launcher activity, its
 * consent, agree, MainActivity with the company search, the seeded company code typed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreens {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(activity(launcher), launcher).setup().visible().get();
        // A launcher activity that finished during setup shows no consent screen, so the consent
        // steps are skipped.
        if (!splash.isFinishing()) {
            show(splash, "1-consent");
            splash.findViewById(R.id.privacy_policy_check).performClick();
            splash.findViewById(R.id.piece_auth_privacy_policy_agree).performClick();
        }
        // The shadow records the intent the launcher started. That intent is built here as the
        // second activity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(activity(next), next).setup().visible().get();
        SearchCompanyPiece search = AppDriver.waitForTop(SearchCompanyPiece.class);
        show(main, "2-company-search");
        AppDriver.type(search, R.id.company_num, AppDriver.COMPANY);
        AppDriver.waitFor(() -> search.findViewById(R.id.select_btn).isShown());
        show(main, "3-company-found");
    }

    private static Class<? extends Activity> activity(Intent intent) throws ClassNotFoundException {
        // The class named in the intent is loaded by reflection. asSubclass throws if that class
        // is not an Activity.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /** Saves what the window draws as a PNG and prints the texts shown on it. */
    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after layout. With the qualifiers above, 360 by
        // 640 dp at xhdpi (2x), that is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // compress returns false when no PNG was written. The quality value has no effect for
            // the lossless PNG format.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + png);
        texts(root);
    }

    private static void texts(View view) {
        // A hidden view and everything under it are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field is shown by its hint in brackets. A view with neither text nor hint
            // prints nothing.
            String s = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!s.isEmpty()) {
                System.out.println("  " + s);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
