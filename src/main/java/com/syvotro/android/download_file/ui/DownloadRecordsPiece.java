/*
 * Page listing download history in pages. Each time it is shown it reloads the first page, and
 * when scrolling stops with the last row fully visible it appends the next page. Records are read
 * from DownloadFileManager on a background thread, and the adapter's list, hasNext and the notify
 * calls are then handled on the UI thread. A page shorter than PAGE_SIZE sets hasNext false, which
 * stops further loads until the next refresh.
 */
package com.syvotro.android.download_file.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.download_file.DownloadEntity;
import com.syvotro.android.download_file.manager.DownloadFileManager;
import com.melvenex.canteen.executor.singleton.Executors;
import com.melvenex.canteen.http.R;

import java.util.List;

/**
 * @description DownloadRecordsPiece 下载历史记录页面
 */

public class DownloadRecordsPiece extends GuiPiece {

    private RecyclerView recycler_view;
    private ImageView close;
    private DownloadRecordsAdapter downloadRecordsAdapter;
    /**
     * A page of exactly PAGE_SIZE records leaves this true, so a final full page costs one extra
     * load that comes back short.
     */
    private boolean hasNext = true;
    /**
     * One past the last fully visible row, updated on every scroll and compared with the item
     * count to detect the bottom.
     */
    private int lastItemPosition;

    @Override
    public int layout() {
        return R.layout.download_records_piece;
    }

    @Override
    public void onCreateView(ViewGroup parentView, Context context) {
        super.onCreateView(parentView, context);
        // Views must be found first, because the listeners, adapter and scroll listener are
        // attached to them.
        initView();
        initEvent();
        initRecycler();
        setScrollNextPage();
    }

    private void initRecycler() {
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        downloadRecordsAdapter = new DownloadRecordsAdapter();
        recycler_view.setAdapter(downloadRecordsAdapter);
    }

    @Override
    public void onShown() {
        super.onShown();
        // Reloading on every show restarts the list from the first page and drops pages loaded
        // earlier.
        refresh();
    }

    private void initEvent() {
        close.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing is handed to DownloadFileManager rather than removing this piece
                        // directly.
                        DownloadFileManager.getInstance().requestStopDownloadUi();
                    }
                }
        );
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        Executors.getInstance().background(new Runnable() {
            @Override
            public void run() {
                final List<DownloadEntity> firstPage = DownloadFileManager.getInstance().getRecords(0);
                Executors.getInstance().ui(new Runnable() {
                    @Override
                    public void run() {

                        // If PAGE_SIZE were 20, a first page of 20 keeps paging on and a page of 7
                        // turns it off.
                        hasNext = firstPage.size() == DownloadFileManager.PAGE_SIZE;
                        downloadRecordsAdapter.datas.clear();
                        downloadRecordsAdapter.datas.addAll(firstPage);
                        downloadRecordsAdapter.notifyDataSetChanged();
                    }
                });

            }
        });
    }

    /**
     * 下一页
     */
    private void nextPage() {
        // The number of records already loaded, read on the UI thread, is the start of the next
        // page. A page whose start no longer matches the list (loaded twice, or a refresh came in
        // between) is dropped.
        final int start = downloadRecordsAdapter.datas.size();
        Executors.getInstance().background(new Runnable() {
            @Override
            public void run() {
                final List<DownloadEntity> page = DownloadFileManager.getInstance().getRecords(start);
                Executors.getInstance().ui(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadRecordsAdapter.datas.size() != start) {
                            return;
                        }
                        hasNext = page.size() == DownloadFileManager.PAGE_SIZE;
                        downloadRecordsAdapter.datas.addAll(page);
                        downloadRecordsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void setScrollNextPage() {
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    //获取第一个可见view的位置
                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    //获取最后一个完全可见view的位置
                    int endItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    // The firstItemPosition terms cancel, leaving the last fully visible index
                    // plus one. Rows 3 to 9 fully visible give 10, which equals the item count
                    // when row 9 is last; no fully visible row gives -1 + 1 = 0.
                    lastItemPosition = endItemPosition - firstItemPosition + firstItemPosition + 1;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loading waits until scrolling settles. Repeated idle events before a page
                // arrives each request the same start, and only the first reply passes the start
                // check in nextPage.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastItemPosition == downloadRecordsAdapter.getItemCount()
                        && hasNext) {
                    nextPage();
                }
            }
        });
    }
}
