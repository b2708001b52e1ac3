// Stand-in for the crash SDK's process probe: counts of the process's threads and open files.
package com.meituan.crashreporter.util;

import java.io.File;

public final class d {

    private d() {
    }

    /** Open file descriptors of this process, -1 where /proc can't be read. */
    public static int a() {
        String[] fds = new File("/proc/self/fd").list();
        return fds == null ? -1 : fds.length;
    }

    /** Live threads of this process. */
    public static int b() {
        return Thread.activeCount();
    }
}
