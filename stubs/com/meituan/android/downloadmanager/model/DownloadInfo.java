// Stand-in for the download manager SDK's task state (outside code): where a download goes and how far it is.
package com.meituan.android.downloadmanager.model;

public class DownloadInfo {
    public String url;
    public String destPath;
    public long curBytes;
    public long totalBytes;
}
