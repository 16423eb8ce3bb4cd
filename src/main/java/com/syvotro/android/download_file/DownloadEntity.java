package com.syvotro.android.download_file;

/**
 * One download record: where it came from, the file it went to, its sizes and times (ms).
 */
public class DownloadEntity {

    private final String url;
    private final String path;
    private final long createTime;
    private final long completeTime;
    private final long downloadLength;
    private final long contentLength;

    public DownloadEntity(String url, String path, long createTime, long completeTime, long downloadLength, long contentLength) {
        this.url = url;
        this.path = path;
        this.createTime = createTime;
        this.completeTime = completeTime;
        this.downloadLength = downloadLength;
        this.contentLength = contentLength;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * 0 while the download has not finished.
     */
    public long getCompleteTime() {
        return completeTime;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public long getContentLength() {
        return contentLength;
    }
}
