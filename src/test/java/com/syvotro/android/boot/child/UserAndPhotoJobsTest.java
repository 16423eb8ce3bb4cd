/*
 * Runs the add-user, modify-user and face-photo flows end to end under Robolectric against
 * TestBackend, driving the UI through AppDriver and local helpers. openClass logs in and walks the
 * organisation picker to a class's user list, row finds list rows by their text, and camera and
 * answerPermissions play the system's part by answering the started-for-result intents on the
 * activity kept in main. Photos are solid-colour JPEGs, so assertColor can tell by the middle
 * pixel which capture a page shows. The helpers need main set first, which openClass or
 * AppDriver.login does at the start of each test.
 */
package com.syvotro.android.boot.child;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenex.canteen.http.HttpTool;
import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.block.gui.singleton.Boxes;
import com.syvotro.android.boot.AppDriver;
import com.syvotro.android.boot.MainActivity;
import com.syvotro.android.boot.R;
import com.syvotro.android.boot.TestBackend;
import com.syvotro.android.boot.child.ui.PicCollectionPiece;
import com.syvotro.android.boot.single_home.ui.AddUserPager;
import com.syvotro.android.boot.single_home.ui.ModifyUserPager;
import com.syvotro.android.boot.single_home.ui.NameSearchPager;
import com.syvotro.android.boot.single_home.ui.ObtianCardTypeDialog;
import com.syvotro.android.boot.single_home.ui.UserInfoPager;
import com.syvotro.android.boot.user_list.ui.SearchResultListPager;
import com.syvotro.android.boot.user_list.ui.UserListPager;
import com.syvotro.android.boot.utils.CameraUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/** Add user, modify user and the face photo from the list, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // as the start command runs the app
public class UserAndPhotoJobsTest {
    /**
     * The activity from the last login; every started-intent lookup, result delivery and row
     * search goes through it, so it must be set before cameraIntent, camera, answerPermissions,
     * operation or row run.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
        // FileProvider keeps the roots it read in a static map; each test has its own data directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so it needs setAccessible; get(null) reads it as a static field.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        AppDriver.tearDown();
    }

    @Test
    public void addUserChecksTheFormThenAddsTheUserWithItsPhoto() throws IOException {
        // Granting up front means the face tap goes straight to the camera, with no permission
        // dialog to answer before camera().
        GuiPiece list = openClass(true);
        AppDriver.click(list, R.id.RadioButton3);   // the collected tab is open too, and reloads
        AppDriver.waitFor(() -> row("S1026") != null);
        AppDriver.click(list, R.id.tv_add_user);
        GuiPiece form = AppDriver.waitForTop(AddUserPager.class);
        // The form checks its fields in order and stops at the first failing one (name, code,
        // phone format, photo), so each submit shows only that check's toast and the fields are
        // filled one at a time.
        submitExpecting(form, "请输入学生姓名");
        // The name field drops spaces, hyphens and punctuation as typed: "张 三-A1!" is kept as
        // "张三A1".
        AppDriver.type(form, R.id.et_user_name, "张 三-A1!");
        assertEquals("张三A1", text(form, R.id.et_user_name));
        submitExpecting(form, "请输入用户编号");
        AppDriver.type(form, R.id.et_user_code, "S2001");
        // A seven-digit phone fails the format check; the eleven-digit one passes, and the next
        // submit stops at the missing photo.
        AppDriver.type(form, R.id.et_user_link_mobile, "1390013");
        submitExpecting(form, "请输入有效的手机号");
        AppDriver.type(form, R.id.et_user_link_mobile, "13900139000");
        submitExpecting(form, "请采集照片");

        // The card-type tap opens ObtianCardTypeDialog; its tw option writes a short label into
        // the form, while the detail page later shows the longer label for the same type.
        AppDriver.click(form, R.id.tv_user_idcard);
        AppDriver.click(AppDriver.waitForTop(ObtianCardTypeDialog.class), R.id.tv_obtain_card_type_tw);
        assertEquals("台湾", text(form, R.id.tv_user_idcard));
        AppDriver.type(form, R.id.et_user_idcard, "T123456");
        AppDriver.click(form, R.id.iv_user_face);
        // camera() answers the capture the face tap started with a red picture, which the form
        // shows at once.
        camera(Color.RED);
        assertColor(Color.RED, shown(form, R.id.iv_user_face));

        AppDriver.click(form, R.id.tv_add_user_submit);
        // A successful add closes the form and leaves the list piece on top again.
        AppDriver.waitFor(() -> "添加用户成功".equals(AppDriver.toast()) && AppDriver.top() == list);
        AppDriver.waitFor(() -> row("S2001") != null);   // added with its photo: in the collected list
        // The new row opens UserInfoPager with the saved name, card type and phone, and the red
        // face fetched from the backend.
        row("S2001").performClick();
        GuiPiece detail = AppDriver.waitForTop(UserInfoPager.class);
        assertEquals("张三A1", text(detail, R.id.tv_user_detail_name));
        assertEquals("台湾通行证", text(detail, R.id.tv_user_detail_card_type));
        assertEquals("13900139000", text(detail, R.id.tv_user_detail_link_mobile));
        AppDriver.waitFor(() -> shown(detail, R.id.iv_user_detail_face) != null);   // served by the stand-in
        assertColor(Color.RED, shown(detail, R.id.iv_user_detail_face));
    }

    @Test
    public void modifyUserSavesEditsAndANewPhoto() throws IOException {
        openClass(true);
        AppDriver.waitFor(() -> row("S1001") != null);
        row("S1001").performClick();
        GuiPiece detail = AppDriver.waitForTop(UserInfoPager.class);
        AppDriver.click(detail, R.id.tv_navigation_right);
        GuiPiece form = AppDriver.waitForTop(ModifyUserPager.class);
        // The form opens filled from the seeded user S1001.
        assertEquals("张伟", text(form, R.id.et_user_name));
        assertEquals("一年级一班", text(form, R.id.et_user_orgName));
        // Clearing the name brings back the name toast; with a name again, the next check is the
        // photo, so this form needs a new capture before it saves.
        AppDriver.type(form, R.id.et_user_name, "");
        submitExpecting(form, "请输入学生姓名");
        AppDriver.type(form, R.id.et_user_name, "张伟伟");
        submitExpecting(form, "请采集照片");
        AppDriver.type(form, R.id.et_user_link_mobile, "13900139001");
        AppDriver.click(form, R.id.iv_user_face);
        camera(Color.BLUE);
        assertColor(Color.BLUE, shown(form, R.id.iv_user_face));

        AppDriver.click(form, R.id.tv_add_user_submit);
        // On success the form returns to the same detail piece, which now shows the edits and the
        // collected status.
        AppDriver.waitFor(() -> "信息更新成功".equals(AppDriver.toast()) && AppDriver.top() == detail);
        assertEquals("张伟伟", text(detail, R.id.tv_user_detail_name));
        assertEquals("13900139001", text(detail, R.id.tv_user_detail_link_mobile));
        assertEquals("已采集", text(detail, R.id.tv_user_detail_status));
        assertEquals("港澳通行证", text(detail, R.id.tv_user_detail_card_type));   // the seed's type, untouched
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // the page loads the new face after 500 ms
        AppDriver.waitFor(() -> shown(detail, R.id.iv_user_detail_face) != null);   // served by the stand-in
        assertColor(Color.BLUE, shown(detail, R.id.iv_user_detail_face));
    }

    @Test
    public void facePhotoFromTheListIsBoundAndTheUserMovesToCollected() throws IOException {
        // Not granting here means tapping the row's operation opens the system permission dialog
        // first.
        GuiPiece list = openClass(false);
        AppDriver.waitFor(() -> row("S1002") != null);
        operation("S1002");
        // Denying every permission shows the failure toast and starts no capture, so cameraIntent
        // drains the queue and finds null.
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertEquals("获取权限失败，请重试", AppDriver.toast());
        assertNull(cameraIntent());

        // On the second try the permissions are granted, the capture runs, and its picture opens
        // PicCollectionPiece for that user.
        operation("S1002");
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        camera(Color.GREEN);
        GuiPiece pic = AppDriver.waitForTop(PicCollectionPiece.class);
        assertEquals("王芳", text(pic, R.id.tv_user_name));
        assertColor(Color.GREEN, shown(pic, R.id.iv_add_child_header));
        // Recollect asks for the permissions again in this ungranted test, and the new capture
        // replaces the picture on the same page.
        AppDriver.click(pic, R.id.btn_add_child_recollect);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        camera(Color.YELLOW);
        assertColor(Color.YELLOW, shown(pic, R.id.iv_add_child_header));

        System.setProperty(HttpTool.SERVER_PROPERTY, "http://127.0.0.1:1");   // the server is unreachable
        // With the server unreachable the binding fails; the test waits for a toast other than the
        // permission one and checks the page is still on top.
        AppDriver.click(pic, R.id.btn_add_child_binding);
        AppDriver.waitFor(() -> !AppDriver.toast().startsWith("获取权限"));   // the failure is shown, the page stays
        assertTrue(AppDriver.top() == pic);
        // Pointing the property back at TestBackend.port lets the same page bind on the next tap.
        System.setProperty(HttpTool.SERVER_PROPERTY, "http://127.0.0.1:" + TestBackend.port);
        AppDriver.click(pic, R.id.btn_add_child_binding);
        AppDriver.waitFor(() -> "照片采集成功".equals(AppDriver.toast()) && AppDriver.top() == list);
        // Once bound, the user leaves the list in its current tab and appears under the collected
        // tab with the yellow face.
        AppDriver.waitFor(() -> row("S1002") == null);
        AppDriver.click(list, R.id.RadioButton3);
        AppDriver.waitFor(() -> row("S1002") != null);
        row("S1002").performClick();
        GuiPiece detail = AppDriver.waitForTop(UserInfoPager.class);
        assertEquals("已采集", text(detail, R.id.tv_user_detail_status));
        AppDriver.waitFor(() -> shown(detail, R.id.iv_user_detail_face) != null);   // served by the stand-in
        assertColor(Color.YELLOW, shown(detail, R.id.iv_user_detail_face));
    }

    @Test
    public void photoFromSearchResultsOpensOnePageAndUploads() throws IOException {
        // Logs in and grants directly, then reaches the user through name search instead of the
        // class list.
        main = AppDriver.login();
        shadowOf(main.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        AppDriver.click(AppDriver.top(), R.id.tv_search_name);
        GuiPiece search = AppDriver.waitForTop(NameSearchPager.class);
        AppDriver.type(search, R.id.et_name_search, "刘洋");
        AppDriver.click(search, R.id.btn_name_search_submit);
        GuiPiece results = AppDriver.waitForTop(SearchResultListPager.class);
        AppDriver.waitFor(() -> row("S1005") != null);
        operation("S1005");
        camera(Color.GREEN);
        GuiPiece pic = AppDriver.waitForTop(PicCollectionPiece.class);
        AppDriver.click(pic, R.id.btn_add_child_recollect);
        camera(Color.YELLOW);
        // Recollecting must reuse the open PicCollectionPiece rather than push a second one, so
        // box 0 holds exactly one.
        assertEquals(1, Boxes.getInstance().getBox(0).getPieces().stream().filter(p -> p instanceof PicCollectionPiece).count());
        AppDriver.click(pic, R.id.btn_add_child_binding);
        // After binding, the flow returns to the search results it came from.
        AppDriver.waitFor(() -> "照片采集成功".equals(AppDriver.toast()) && AppDriver.top() == results);
    }

    @Test
    public void aCancelledCaptureOnTheListLeavesTheEditPagesPhotoAlone() throws IOException {
        GuiPiece list = openClass(true);
        AppDriver.waitFor(() -> row("S1003") != null);
        operation("S1003");
        // The list's capture for S1003 is answered with RESULT_CANCELED; the later capture from
        // S1026's edit form must land on that form, which stays on top and shows the blue picture.
        shadowOf(main).receiveResult(cameraIntent().intent, Activity.RESULT_CANCELED, null);   // 李娜: camera cancelled
        AppDriver.click(list, R.id.RadioButton3);
        AppDriver.waitFor(() -> row("S1026") != null);
        row("S1026").performClick();
        AppDriver.click(AppDriver.waitForTop(UserInfoPager.class), R.id.tv_navigation_right);
        GuiPiece form = AppDriver.waitForTop(ModifyUserPager.class);
        AppDriver.click(form, R.id.iv_user_face);
        camera(Color.BLUE);
        assertTrue(AppDriver.top() == form);
        assertColor(Color.BLUE, shown(form, R.id.iv_user_face));
    }

    /** Logs in and opens 一年级一班 through the organisation picker. */
    private GuiPiece openClass(boolean grant) {
        // Stores the logged-in activity in main for the other helpers; grant decides whether later
        // captures meet a permission dialog.
        main = AppDriver.login();
        if (grant) {
            shadowOf(main.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        }
        GuiPiece home = AppDriver.top();
        // Each picker level is waited for, because the next level's rows appear only after the
        // previous click; the confirm button then opens the user list.
        for (String org : new String[]{"示例学校", "小学部", "一年级", "一年级一班"}) {
            AppDriver.waitFor(() -> row(org) != null);
            row(org).performClick();
        }
        AppDriver.click(home, R.id.btn_home_confirm);
        return AppDriver.waitForTop(UserListPager.class);
    }

    /** Plays the camera app for the capture the app started: a JPEG in CameraUtil's file, then OK. */
    private void camera(int color) throws IOException {
        // The always-true waits give AppDriver.waitFor a turn before the queue is read and after
        // the result is delivered.
        AppDriver.waitFor(() -> true);
        ShadowActivity.IntentForResult started = cameraIntent();
        // The capture must use request code 1 and carry EXTRA_OUTPUT, because the picture is
        // written to CameraUtil.getOutputMediaFile() and the result intent is null.
        assertEquals(1, started.requestCode);
        assertNotNull(started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A solid 40x40 colour saved as JPEG at quality 90, so the middle pixel stays close to the
        // colour after compression.
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(CameraUtil.getOutputMediaFile())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        AppDriver.waitFor(() -> true);
    }

    /**
     * Pops started-for-result intents until one has ACTION_IMAGE_CAPTURE, discarding others such
     * as a permission request, and returns null when the queue runs out; an intent taken here
     * cannot be read again.
     */
    private ShadowActivity.IntentForResult cameraIntent() {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (started != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction()));
        return started;
    }

    /** The picture shown is the camera's: its middle pixel has the colour written, give or take JPEG. */
    private static void assertColor(int color, Bitmap shown) {
        // Each channel must be within 7 of the written colour: for Color.RED (255,0,0) a pixel of
        // (250,3,2) passes and (240,0,0) fails; the pixel in hex is the failure message.
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(color)) < 8
                && Math.abs(Color.green(pixel) - Color.green(color)) < 8 && Math.abs(Color.blue(pixel) - Color.blue(color)) < 8);
    }

    /** Answers the system's permission dialog the app opened, as Android returns it to the activity. */
    private void answerPermissions(int answer) {
        AppDriver.waitFor(() -> true);
        // Takes the next started-for-result intent as the permission request, so nothing else may
        // be queued ahead of it; every permission asked gets the same answer, returned as
        // RESULT_OK with the names and results extras.
        ShadowActivity.IntentForResult dialog = shadowOf(main).getNextStartedActivityForResult();
        String[] asked = dialog.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] answers = new int[asked.length];
        Arrays.fill(answers, answer);
        shadowOf(main).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, answers));
        AppDriver.waitFor(() -> true);
    }

    private void submitExpecting(GuiPiece form, String toast) {
        AppDriver.click(form, R.id.tv_add_user_submit);
        assertEquals(toast, AppDriver.toast());
    }

    private void operation(String userCode) {
        View row = row(userCode);
        (row.findViewById(R.id.cl_operation) != null ? row.findViewById(R.id.cl_operation) : row.findViewById(R.id.tv_list_top_operation)).performClick();
        AppDriver.waitFor(() -> true);
    }

    private static String text(GuiPiece piece, int id) {
        return ((TextView) piece.findViewById(id)).getText().toString();
    }

    private static Bitmap shown(GuiPiece piece, int id) {
        // Returns null until a bitmap drawable is set, which the waits for shown(...) != null rely
        // on while a face loads.
        Object d = ((ImageView) piece.findViewById(id)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** The shown list row (a RecyclerView child) holding a text view with this text. */
    private View row(String text) {
        return row(main.findViewById(android.R.id.content), text);
    }

    private static View row(View v, String text) {
        // A match needs a shown TextView with exactly this text; from it the loop climbs until it
        // reaches the ancestor whose parent is a RecyclerView, and that ancestor is the row. A
        // match outside any RecyclerView yields no row, and the search continues.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
                if (c.getParent() instanceof RecyclerView) {
                    return c;
                }
            }
        }
        // Searches depth-first over children in order, so the first matching row in layout order
        // wins; null when none matches.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = row(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
