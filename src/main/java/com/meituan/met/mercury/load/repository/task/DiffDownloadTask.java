package com.meituan.met.mercury.load.repository.task;

import com.meituan.met.mercury.load.core.DDLoaderException;
import com.meituan.met.mercury.load.utils.FileUtils2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

import okio.BufferedSource;
import okio.Okio;

/**
 * The bundle as a binary patch over the version kept locally. The patch is in bsdiff's layout ("BSDIFF40", the
 * lengths of the control and diff blocks and of the new file, then the control, diff and extra blocks), each block
 * gzip-compressed.
 */
public class DiffDownloadTask extends PackedDownloadTask {
    private final File oldFile;

    public DiffDownloadTask(String diffUrl, String diffMd5, String md5, File oldFile, File file, File diffFile) {
        super("diff", diffUrl, diffMd5, diffFile, md5, file);
        this.oldFile = oldFile;
    }

    @Override
    long unpack(File diff) throws Exception {
        byte[] patched = patch(read(oldFile), read(diff));
        return FileUtils2.writeChecked(new ByteArrayInputStream(patched), file, md5);
    }

    private static byte[] read(File file) throws IOException {
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readByteArray();
        }
    }

    /**
     * Each control entry copies its diff bytes added to the old bytes at the old position, then its extra bytes,
     * then moves the old position by its seek.
     */
    static byte[] patch(byte[] old, byte[] patch) throws IOException {
        DataInputStream header = new DataInputStream(new ByteArrayInputStream(patch));
        byte[] magic = new byte[8];
        header.readFully(magic);
        if (!"BSDIFF40".equals(new String(magic, Charset.forName("US-ASCII")))) {
            throw new DDLoaderException(DDLoaderException.UNPACK, "not a patch");
        }
        int controlLength = (int) readOffset(header);
        int diffLength = (int) readOffset(header);
        byte[] result = new byte[(int) readOffset(header)];
        DataInputStream control = block(patch, 32, controlLength);
        DataInputStream diff = block(patch, 32 + controlLength, diffLength);
        DataInputStream extra = block(patch, 32 + controlLength + diffLength, patch.length - 32 - controlLength - diffLength);
        int oldPos = 0;
        int newPos = 0;
        while (newPos < result.length) {
            int diffBytes = (int) readOffset(control);
            int extraBytes = (int) readOffset(control);
            int seek = (int) readOffset(control);
            diff.readFully(result, newPos, diffBytes);
            for (int i = 0; i < diffBytes; i++) {
                if (oldPos + i >= 0 && oldPos + i < old.length) {
                    result[newPos + i] += old[oldPos + i];
                }
            }
            newPos += diffBytes;
            oldPos += diffBytes;
            extra.readFully(result, newPos, extraBytes);
            newPos += extraBytes;
            oldPos += seek;
        }
        return result;
    }

    private static DataInputStream block(byte[] patch, int offset, int length) throws IOException {
        return new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(patch, offset, length)));
    }

    /** bsdiff's 8-byte number: little-endian magnitude, the top bit the sign. */
    private static long readOffset(DataInputStream in) throws IOException {
        byte[] bytes = new byte[8];
        in.readFully(bytes);
        long value = bytes[7] & 0x7f;
        for (int i = 6; i >= 0; i--) {
            value = value * 256 + (bytes[i] & 0xff);
        }
        return (bytes[7] & 0x80) != 0 ? -value : value;
    }
}
