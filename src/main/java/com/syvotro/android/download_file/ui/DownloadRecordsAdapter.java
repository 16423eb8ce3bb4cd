/*
 * RecyclerView adapter for download records. It shows one row per DownloadEntity in its public
 * datas list, with start and finish time, URL, local path and the downloaded-versus-total size.
 * The owning page fills datas and calls notifyDataSetChanged itself; the adapter only reads the
 * list.
 */
package com.syvotro.android.download_file.ui;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvotro.android.download_file.DownloadEntity;
import com.melvenex.canteen.activity.singleton.Activities;
import com.melvenex.canteen.http.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @description DownloadRecordsAdapter 下载进度悬浮窗口列表适配器
 */

public class DownloadRecordsAdapter extends RecyclerView.Adapter<DownloadRecordsAdapter.ViewHolder> {

    public List<DownloadEntity> datas = new ArrayList<>();
    /**
     * SimpleDateFormat is not thread-safe; one shared instance works here because binding runs on
     * the main thread.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.download_records_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        DownloadEntity item = datas.get(position);
        viewHolder.start_time.setText(simpleDateFormat.format(item.getCreateTime()));
        // A completion time of 0 marks an unfinished download, so the row shows 未完成 instead of
        // formatting the zero epoch time.
        viewHolder.end_time.setText(item.getCompleteTime() != 0 ? simpleDateFormat.format(item.getCompleteTime()) : "未完成");
        viewHolder.url.setText(item.getUrl());
        // The code field holds the local file path of the download.
        viewHolder.code.setText(item.getPath());
        // Shows bytes received over the total length, each turned into a human-readable size
        // string using the context held by Activities.
        viewHolder.duration.setText(Formatter.formatFileSize(Activities.getInstance().getContext(), item.getDownloadLength()) + "/" + Formatter.formatFileSize(Activities.getInstance().getContext(), item.getContentLength()));
    }

    @Override
    public int getItemCount() {
        return this.datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView start_time;
        TextView end_time;
        TextView url;
        TextView code;
        TextView duration;

        public ViewHolder(View v) {
            super(v);
            start_time = v.findViewById(R.id.start_time);
            end_time = v.findViewById(R.id.end_time);
            url = v.findViewById(R.id.url);
            code = v.findViewById(R.id.code);
            duration = v.findViewById(R.id.duration);
        }
    }
}
