/*
 * Enqueues twelve downloads through Robolectric's DownloadManager, then adds a
 * DownloadRecordsPiece to box 0 of MainActivity. It checks that the first page lists ten records,
 * that an unfinished record shows 未完成, that scrolling to the end loads the other two, and that
 * close removes the piece. await is the single way the test waits: it polls the condition, sleeps,
 * and advances the main looper, then asserts the condition.
 */
package com.syvotro.android.download_file.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenex.canteen.http.R;
import com.syvotro.android.block.gui.singleton.Boxes;
import com.syvotro.android.boot.AppDriver;
import com.syvotro.android.boot.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Android's download records in pages of ten in box 0 of MainActivity; close removes the screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRecordsPieceTest {
    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @After
    public void tearDown() {
        AppDriver.tearDown();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // There are at most 200 rounds. Each sleeps 10 ms and idles the main looper for 50 ms,
        // which allows about 2 s of real time and 10 s of looper time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void listsTenThenNextTenAtTheEndAndCloses() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        for (int i = 0; i < 12; i++) {
            // Each request gets its own destination file under the activity's files directory.
            manager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/f" + i))
                    .setDestinationUri(Uri.fromFile(new File(activity.getFilesDir(), "f" + i))));
        }
        DownloadRecordsPiece piece = new DownloadRecordsPiece();
        Boxes.getInstance().getBox(0).add(piece);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The test waits for child views as well as the count, so getChildAt(0) below returns a
        // bound row.
        await(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        TextView url = list.getChildAt(0).findViewById(R.id.url);
        assertTrue(url.getText().toString().startsWith("http://127.0.0.1/f"));
        assertEquals("未完成", ((TextView) list.getChildAt(0).findViewById(R.id.end_time)).getText().toString());

        list.smoothScrollToPosition(9);
        // Scrolling to position 9, the last row of page one, loads the next page. That page holds
        // the remaining 2 records, for 12 in all.
        await(() -> list.getAdapter().getItemCount() == 12);

        activity.findViewById(R.id.close).performClick();
        assertFalse(Boxes.getInstance().getBox(0).getPieces().contains(piece));
    }
}
