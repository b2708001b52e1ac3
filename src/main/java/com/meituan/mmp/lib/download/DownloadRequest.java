package com.meituan.mmp.lib.download;

/**
 * One archive to fetch into dir/fileName and, unless its type is 1, unpack into unpackDir.
 */
public class DownloadRequest {
    private final String url;
    private final String dir;
    private final String fileName;
    private final String fileHash;
    private final String unpackDir;
    private final int type;
    private final int priority;

    public DownloadRequest(String url, String dir, String fileName, String fileHash, String unpackDir, int type, int priority) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
        this.fileHash = fileHash;
        this.unpackDir = unpackDir;
        this.type = type;
        this.priority = priority;
    }

    public String getUrl() {
        return url;
    }

    public String getDir() {
        return dir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileHash() {
        return fileHash;
    }

    public String getUnpackDir() {
        return unpackDir;
    }

    /**
     * Two tasks unpacking into the same folder share this key, so they do not unpack at once.
     */
    public String getUnpackKey() {
        return unpackDir;
    }

    public int getType() {
        return type;
    }

    /**
     * Lower runs first.
     */
    public int getPriority() {
        return priority;
    }
}
