package com.meituan.met.mercury.load.download;

import com.meituan.met.mercury.load.core.DDLoaderException;
import com.meituan.met.mercury.load.core.MercuryConfig;
import com.meituan.met.mercury.load.utils.FileUtils2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class BundleDownloader {
    private BundleDownloader() {
    }

    /**
     * Downloads the URL into the file on the loader's call factory; the file is replaced only by a complete
     * download with the given md5. Returns its length.
     */
    public static long download(String url, File file, String md5) throws IOException {
        RawResponse response = MercuryConfig.getCallFactory().get(new Request.Builder().url(url).build()).execute();
        if (response.code() != 200 || response.body() == null) {
            if (response.body() != null) {
                response.body().close();
            }
            throw new DDLoaderException(DDLoaderException.DOWNLOAD, url + " answered " + response.code());
        }
        try (InputStream in = response.body().source()) {
            return FileUtils2.writeChecked(in, file, md5);
        }
    }
}
