package com.meituan.met.mercury.load.repository.task;

import com.meituan.met.mercury.load.core.DDLoaderException;
import com.meituan.met.mercury.load.utils.FileUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

/**
 * The bundle packed as a zip archive whose one entry is the bundle's file.
 */
public class XzipDownloadTask extends PackedDownloadTask {

    public XzipDownloadTask(String xzipUrl, String xzipMd5, File xzipFile, String md5, File file) {
        super("xzip", xzipUrl, xzipMd5, xzipFile, md5, file);
    }

    @Override
    long unpack(File xzip) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(xzip))) {
            if (in.getNextEntry() == null) {
                throw new DDLoaderException(DDLoaderException.UNPACK, xzip.getName() + " is empty");
            }
            return FileUtils2.writeChecked(in, file, md5);
        }
    }
}
