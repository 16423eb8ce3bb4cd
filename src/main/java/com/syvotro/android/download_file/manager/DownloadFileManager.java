/*
 * Queries the system DownloadManager for its downloads, most recently modified first, and maps one
 * page of rows into DownloadEntity records. A page is addressed by its start position and holds up
 * to PAGE_SIZE records. The shared instance keeps no state, so each call reads the system anew. It
 * also removes DownloadRecordsPiece screens from box 0.
 */
package com.syvotro.android.download_file.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.melvenex.canteen.activity.singleton.Activities;
import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.block.gui.singleton.Boxes;
import com.syvotro.android.download_file.DownloadEntity;
import com.syvotro.android.download_file.ui.DownloadRecordsPiece;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the download records Android's DownloadManager keeps, newest first.
 */
public class DownloadFileManager {

    /**
     * Page length: start 0 covers positions 0 to 9, and start 10 covers positions 10 to 19.
     */
    public static final int PAGE_SIZE = 10;
    private static final DownloadFileManager instance = new DownloadFileManager();

    public static DownloadFileManager getInstance() {
        return instance;
    }

    /**
     * Up to ten records from position start on.
     */
    public List<DownloadEntity> getRecords(int start) {
        Context context = Activities.getInstance().getContext();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query()
                .orderBy(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP, DownloadManager.Query.ORDER_DESCENDING);
        List<DownloadEntity> records = new ArrayList<>();
        // try-with-resources closes the cursor even when a read throws.
        try (Cursor cursor = manager.query(query)) {
            int position = 0;
            // The loop stops at the cursor's end or once the page is full. Rows before start are
            // skipped by counting, so start 20 walks past 20 rows first. A start past the end
            // yields an empty list.
            for (boolean more = cursor.moveToFirst(); more && records.size() < PAGE_SIZE; more = cursor.moveToNext()) {
                if (position++ < start) {
                    continue;
                }
                String localUri = getString(cursor, DownloadManager.COLUMN_LOCAL_URI);
                long modified = getLong(cursor, DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP);
                // Only successful downloads get a completion time, taken from the last modified
                // time; all others get 0.
                boolean done = getLong(cursor, DownloadManager.COLUMN_STATUS) == DownloadManager.STATUS_SUCCESSFUL;
                records.add(new DownloadEntity(
                        getString(cursor, DownloadManager.COLUMN_URI),
                        localUri == null ? null : Uri.parse(localUri).getPath(),
                        modified,
                        done ? modified : 0,
                        getLong(cursor, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR),
                        getLong(cursor, DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
            }
        }
        return records;
    }

    /**
     * Closes the records screen wherever it is shown in the main box.
     */
    public void requestStopDownloadUi() {
        // Only box 0 is searched; pieces in other boxes stay.
        for (GuiPiece piece : Boxes.getInstance().getBox(0).getPieces()) {
            if (piece instanceof DownloadRecordsPiece) {
                piece.remove();
            }
        }
    }

    // Columns a host does not keep read as empty.
    private static String getString(Cursor cursor, String column) {
        // getColumnIndex gives -1 for a column the cursor lacks, which turns into null here and 0
        // in getLong.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }
}
