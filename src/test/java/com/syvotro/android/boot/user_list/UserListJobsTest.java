/*
 * Robolectric tests of the user list, the name search and the user detail and edit pages, reached
 * from the home picker through HomeTest.home and pick. The helpers count rows from the adapter's
 * list, not from child views. They read a cell only after scrolling to it, because RecyclerView
 * binds view holders only for positions near the screen. rows() takes the last piece in the
 * pager's "order" sub box as the list in front, so the test calls it again after each radio button
 * switch.
 */
package com.syvotro.android.boot.user_list;

import static com.syvotro.android.boot.AppDriver.*;
import static com.syvotro.android.boot.single_home.HomeTest.home;
import static com.syvotro.android.boot.single_home.HomeTest.pick;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenex.canteen.executor.ExecutorProvider;
import com.melvenex.http.all.singleton.HttpTools;
import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.boot.AppContext;
import com.syvotro.android.boot.AppDriver;
import com.syvotro.android.boot.R;
import com.syvotro.android.boot.child.gateway.HttpUpdateFaceImageUrlGateway;
import com.syvotro.android.boot.child.gateway.HttpUploadFaceImageGateway;
import com.syvotro.android.boot.single_home.ui.ModifyUserPager;
import com.syvotro.android.boot.single_home.ui.NameSearchPager;
import com.syvotro.android.boot.single_home.ui.SingleHomePager;
import com.syvotro.android.boot.single_home.ui.UserInfoPager;
import com.syvotro.android.boot.user_list.ui.NameSearchPiece;
import com.syvotro.android.boot.user_list.ui.SearchResultListPager;
import com.syvotro.android.boot.user_list.ui.SearchUserListAdapter;
import com.syvotro.android.boot.user_list.ui.UserListAdapter;
import com.syvotro.android.boot.user_list.ui.UserListPager;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user list, the name search and the user detail, from the launcher on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserListJobsTest {
    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @After
    public void tearDown() {
        AppDriver.tearDown();
    }

    @Test
    public void listPagesToTheLastPageAndReloadsPageOne() {
        UserListPager pager = openClass(home());
        RecyclerView rows = rows(pager);
        // The first page holds 20 users.
        waitFor(() -> count(rows) == 20);
        assertEquals("张伟", cell(rows, 0, R.id.tv_list_top_name));
        assertEquals("S1001", cell(rows, 0, R.id.tv_list_top_code));
        // Scrolling far past the end triggers load-more, which appends the second page of 5, for
        // 25 in all.
        rows.scrollBy(0, 100000);                  // load-more at the end appends page two
        waitFor(() -> count(rows) == 25);
        // Row numbers count from 1, so position 24 shows 25.
        assertEquals("25", cell(rows, 24, R.id.tv_list_top_no));
        rows.scrollBy(0, -100);
        // Scrolling up a little and then back to the end asks for a further page. There is none,
        // and a toast reports it.
        rows.scrollBy(0, 100000);
        waitFor(() -> "没有更多数据了".equals(toast()));
        pull(rows);                                // a pull at the top reloads page one
        waitFor(() -> count(rows) == 20);
        rows.scrollBy(0, 100000);
        waitFor(() -> count(rows) == 25);
        AppContext.refreshUserList.notifyUserListData();
        AppContext.refreshUserList.notifyUserListData();   // a second notice while the reload runs is dropped
        waitFor(() -> count(rows) == 20);
        // The test waits until the network executor has no active task, so a reload for the second
        // notice would already have changed the list.
        waitFor(() -> ((ThreadPoolExecutor) ExecutorProvider.getInstance().networkExecutor()).getActiveCount() == 0);
        waitFor(() -> true);
        // The list still holds the single first page of 20, so the second notice added no load.
        assertEquals(20, count(rows));
    }

    @Test
    public void tabsSearchAndRowActions() {
        UserListPager pager = openClass(home());
        RecyclerView uncollected = rows(pager);
        waitFor(() -> count(uncollected) == 20);
        // RadioButton3 switches to the collected users. rows() then returns the list now in front,
        // which has 3 rows.
        click(pager, R.id.RadioButton3);
        RecyclerView collected = rows(pager);
        waitFor(() -> count(collected) == 3);
        assertEquals("张晓", cell(collected, 0, R.id.tv_list_top_name));
        // Collected rows hide their operation cell with INVISIBLE, so the column keeps its width.
        assertEquals(View.INVISIBLE, row(collected, 0).findViewById(R.id.cl_operation).getVisibility());
        // The header with the operation label sits two parents above the list. That label is
        // hidden for the collected tab.
        assertFalse(((View) collected.getParent().getParent()).findViewById(R.id.tv_list_top_operation).isShown());
        click(pager, R.id.RadioButton2);
        assertEquals(View.VISIBLE, row(uncollected, 0).findViewById(R.id.cl_operation).getVisibility());
        assertTrue(((View) uncollected.getParent().getParent()).findViewById(R.id.tv_list_top_operation).isShown());
        click(pager, R.id.iv_navigation_right);    // the search icon opens the filter in the sub box
        NameSearchPiece search = (NameSearchPiece) pager.getSubBox("search").getPieces().get(0);
        type(search, R.id.search_edit, "张");
        ((EditText) search.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Sending 张 from the filter narrows the uncollected list to 2 users.
        waitFor(() -> count(uncollected) == 2);
        assertEquals("张敏", cell(uncollected, 1, R.id.tv_list_top_name));
        // The filter piece removes itself from its sub box once the search is sent.
        assertTrue(pager.getSubBox("search").getPieces().isEmpty());
        row(uncollected, 1).performClick();
        assertEquals("张敏", text(waitForTop(UserInfoPager.class), R.id.tv_user_detail_name));
        top().remove();
        click(pager, R.id.iv_navigation_right);
        search = (NameSearchPiece) pager.getSubBox("search").getPieces().get(0);
        type(search, R.id.search_edit, "");
        ((EditText) search.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Sending an empty filter restores the full first page of 20.
        waitFor(() -> count(uncollected) == 20);
        uncollected.scrollBy(0, 100000);
        waitFor(() -> count(uncollected) == 25);
        uncollected.scrollToPosition(24);
        waitFor(() -> row(uncollected, 24) != null);
        row(uncollected, 24).performClick();       // the user without a name has no card type either
        assertEquals("", text(waitForTop(UserInfoPager.class), R.id.tv_user_detail_card_type));
        top().remove();
        row(uncollected, 24).findViewById(R.id.cl_operation).performClick();
        assertEquals("", text(waitForTop(ModifyUserPager.class), R.id.tv_user_idcard));
        // Opening the edit page for a user with missing details also shows a toast asking for the
        // user's information to be completed.
        assertEquals("请完善用户信息", toast());
    }

    @Test
    public void aGradeListsTheUsersOfAllItsClasses() {
        SingleHomePager home = home();
        pick(home, "示例学校");
        pick(home, "小学部");
        pick(home, "一年级");
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(2).select();
        click(home, R.id.btn_home_confirm);
        UserListPager pager = waitForTop(UserListPager.class);
        assertEquals("一年级", text(pager, R.id.tv_navigation_title));
        click(pager, R.id.RadioButton3);
        RecyclerView collected = rows(pager);
        waitFor(() -> count(collected) == 4);      // 一年级一班's three and 一年级二班's 李雷
        assertEquals("李雷", cell(collected, 3, R.id.tv_list_top_name));
    }

    @Test
    public void nameSearchNeedsANameAndListsMatchesAcrossTheSupplier() {
        SingleHomePager home = home();
        click(home, R.id.tv_search_name);
        NameSearchPager search = waitForTop(NameSearchPager.class);
        click(search, R.id.btn_name_search_submit);
        // Submitting without a name opens nothing and only shows a toast.
        assertEquals("请输入姓名", toast());
        type(search, R.id.et_name_search, "张");
        click(search, R.id.btn_name_search_submit);
        SearchResultListPager result = waitForTop(SearchResultListPager.class);
        RecyclerView rows = (RecyclerView) result.findViewById(R.id.rv_user_list);
        // The search matches across the supplier and returns 3 users.
        waitFor(() -> count(rows) == 3);
        assertEquals("张晓", cell(rows, 2, R.id.tv_list_top_name));
        assertEquals("已采集", cell(rows, 2, R.id.tv_list_top_status));
        // A collected user's result row hides its operation label.
        assertEquals(View.INVISIBLE, row(rows, 2).findViewById(R.id.tv_list_top_operation).getVisibility());
        row(rows, 2).performClick();
        assertEquals("张晓", text(waitForTop(UserInfoPager.class), R.id.tv_user_detail_name));
    }

    @Test
    public void detailShowsTheUserAndFaceAndTheEditedValues() {
        SingleHomePager home = home();
        Bitmap face = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        // The face bitmap is uploaded first. The returned URL is then recorded for this user, so
        // the detail page has a face to download.
        String url = new HttpUploadFaceImageGateway(HttpTools.getInstance()).uploadFaceImageUrl("1", COMPANY, face).url;
        assertEquals("", new HttpUpdateFaceImageUrlGateway(HttpTools.getInstance()).updateFaceImageUrl("1", "1026", url));
        UserListPager pager = openClass(home);
        click(pager, R.id.RadioButton3);
        RecyclerView collected = rows(pager);
        waitFor(() -> count(collected) == 3);
        row(collected, 0).performClick();
        UserInfoPager info = waitForTop(UserInfoPager.class);
        // The five detail fields are joined with spaces so a single assertion checks all of them.
        assertEquals("张晓 S1026 一年级一班 身份证 已采集", text(info, R.id.tv_user_detail_name) + " " + text(info, R.id.tv_user_detail_code)
                + " " + text(info, R.id.tv_user_detail_class) + " " + text(info, R.id.tv_user_detail_card_type) + " " + text(info, R.id.tv_user_detail_status));
        ImageView iv = (ImageView) info.findViewById(R.id.iv_user_detail_face);
        waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
        // A width of 12 matches the uploaded bitmap, which shows the detail page displays the
        // downloaded face and not a placeholder.
        assertEquals(12, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
        click(info, R.id.tv_navigation_right);
        ModifyUserPager modify = waitForTop(ModifyUserPager.class);
        type(modify, R.id.et_user_name, "张小晓");
        type(modify, R.id.et_user_idcard, "110101201001011234");
        click(modify, R.id.tv_add_user_submit);
        // Saving the edit removes the edit page. The detail page comes back on top and shows the
        // new values.
        waitFor(() -> top() == info);
        assertEquals("张小晓 110101201001011234", text(info, R.id.tv_user_detail_name) + " " + text(info, R.id.tv_user_detail_idcard));
    }

    /** From the login: picks 示例学校 / 小学部 / 一年级 / 一年级一班 and confirms. */
    private static UserListPager openClass(SingleHomePager home) {
        for (String name : new String[]{"示例学校", "小学部", "一年级", "一年级一班"}) {
            pick(home, name);
        }
        // With the class tab in front, the confirm opens the list for 一年级一班.
        click(home, R.id.btn_home_confirm);
        return waitForTop(UserListPager.class);
    }

    private static RecyclerView rows(UserListPager pager) {
        List<GuiPiece> pieces = pager.getSubBox("order").getPieces();
        // The last piece of the "order" sub box is taken as the list in front.
        return (RecyclerView) pieces.get(pieces.size() - 1).findViewById(R.id.rv_user_list);
    }

    private static int count(RecyclerView rows) {
        RecyclerView.Adapter adapter = rows.getAdapter();
        // The list pager and the search result page use different adapters. Any other adapter type
        // fails the cast.
        return adapter instanceof UserListAdapter ? ((UserListAdapter) adapter).list.size() : ((SearchUserListAdapter) adapter).list.size();
    }

    private static View row(RecyclerView rows, int position) {
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        // Gives null while the position has no bound holder, or when its view has no name cell.
        return holder == null || holder.itemView.findViewById(R.id.tv_list_top_name) == null ? null : holder.itemView;
    }

    private static String cell(RecyclerView rows, int position, int id) {
        // The view holder exists only after the list has scrolled to the position and laid it out.
        rows.scrollToPosition(position);
        waitFor(() -> row(rows, position) != null);
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }

    private static String text(GuiPiece piece, int id) {
        return ((TextView) piece.findViewById(id)).getText().toString();
    }

    /** Drags the refresh layout down by 400 px from the list's top. */
    private static void pull(RecyclerView rows) {
        rows.scrollToPosition(0);
        // The drag counts as a pull only once the list cannot scroll up any further.
        waitFor(() -> !rows.canScrollVertically(-1));
        // The list's parent is the refresh layout that handles the pull.
        View layout = (View) rows.getParent();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // The move goes from y 50 to y 450, a 400 px drag, with the time 10 ms after the down
        // event.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 450, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 450, 0));
    }
}
