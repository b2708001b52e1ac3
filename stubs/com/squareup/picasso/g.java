// Stand-in for the image loader fork's caching stream wrapper: the bytes read through it are kept in the disk
// cache under the key once the whole stream has been read; a null key passes the stream on unchanged.
package com.squareup.picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class g implements f {

    @Override
    public InputStream a(String key, long contentLength, InputStream in) {
        if (key == null || in == null) {
            return in;
        }
        final File file = Picasso.cacheFile(key);
        final File part = new File(file.getPath() + ".part");
        final OutputStream out;
        try {
            out = new FileOutputStream(part);
        } catch (IOException e) {
            return in;
        }
        return new FilterInputStream(in) {
            private boolean failed;
            private boolean ended;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] buffer, int offset, int count) throws IOException {
                int n = super.read(buffer, offset, count);
                if (n == -1) {
                    ended = true;
                } else if (!failed) {
                    try {
                        out.write(buffer, offset, n);
                    } catch (IOException e) {
                        failed = true;
                    }
                }
                return n;
            }

            @Override
            public void close() throws IOException {
                super.close();
                out.close();
                if (ended && !failed && (contentLength < 0 || part.length() == contentLength)) {
                    part.renameTo(file);
                } else {
                    part.delete();
                }
            }
        };
    }
}
