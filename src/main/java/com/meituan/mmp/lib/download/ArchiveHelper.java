package com.meituan.mmp.lib.download;

import com.meituan.mmp.lib.utils.FileUtils;
import com.meituan.mmp.main.RequestClientFactory;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches archives over the host's network and unpacks zip archives.
 */
public class ArchiveHelper {

    public static class ArchiveDownloader {
        public interface ArchiveDownloadListener {
            void onSuccess(String path);

            void onFail(String msg);

            void onCancel();
        }

        /**
         * Fetches url into dir/fileName on the calling thread; a file whose SHA-1 is not hash (when
         * one is given) counts as a failure.
         */
        public static void download(String url, String dir, String fileName, String hash, ArchiveDownloadListener listener) {
            File target = new File(dir, fileName);
            File part = new File(dir, fileName + ".part");
            try {
                new File(dir).mkdirs();
                RawResponse response = RequestClientFactory.getCallFactory(false)
                        .get(new Request.Builder().url(url).method("GET").build()).execute();
                if (response.code() != 200 || response.body() == null) {
                    if (response.body() != null) {
                        response.body().close();
                    }
                    listener.onFail("HTTP " + response.code() + " " + url);
                    return;
                }
                try (InputStream in = response.body().source(); OutputStream out = new FileOutputStream(part)) {
                    copy(in, out);
                }
                String sha1 = com.meituan.mmp.lib.utils.ImageLoader.computeHash(part);
                if (hash != null && !hash.isEmpty() && !hash.equalsIgnoreCase(sha1)) {
                    part.delete();
                    listener.onFail("hash mismatch " + url);
                    return;
                }
                if (!part.renameTo(target)) {
                    throw new IOException("can't move " + part + " to " + target);
                }
                listener.onSuccess(target.getAbsolutePath());
            } catch (IOException | RuntimeException e) {
                part.delete();
                listener.onFail(String.valueOf(e));
            }
        }
    }

    public static class ArchiveUnpacker {
        public interface UnpackListener {
            void onSuccess();

            void onFail(String msg);
        }

        /**
         * Unpacks into a fresh folder beside outDir, then moves it in place, so outDir is complete
         * or absent. Tasks with the same key unpack one after the other.
         */
        public static void unpack(String archive, String outDir, String key, UnpackListener listener) {
            synchronized (String.valueOf(key).intern()) {
                File out = new File(outDir);
                File temp = new File(outDir + ".unpacking");
                FileUtils.deleteFile(temp);
                try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archive))) {
                    ZipEntry entry;
                    while ((entry = zip.getNextEntry()) != null) {
                        File file = new File(temp, entry.getName());
                        if (!file.getCanonicalPath().startsWith(temp.getCanonicalPath() + File.separator)) {
                            throw new IOException("entry outside target folder: " + entry.getName());
                        }
                        if (entry.isDirectory()) {
                            file.mkdirs();
                            continue;
                        }
                        file.getParentFile().mkdirs();
                        try (OutputStream fileOut = new FileOutputStream(file)) {
                            copy(zip, fileOut);
                        }
                    }
                    FileUtils.deleteFile(out);
                    if (!temp.renameTo(out)) {
                        throw new IOException("can't move " + temp + " to " + out);
                    }
                } catch (IOException | RuntimeException e) {
                    FileUtils.deleteFile(temp);
                    listener.onFail(String.valueOf(e));
                    return;
                }
            }
            listener.onSuccess();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
