// Stand-in for the channel SDK's reader (outside code): the channel a build's APK carries, here in its zip comment;
// null when the APK has none or can't be read.
package com.meituan.android.common.channel;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public final class ChannelReader {
    private ChannelReader() {
    }

    public static String readChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
