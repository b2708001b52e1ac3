package com.meituan.mmp.lib.trace;

import com.meituan.mmp.main.MMPEnvHelper;

/**
 * The engine's log: every line goes to the host's logger (MMPEnvHelper.getLogger), errors with
 * their throwable. A Throwable among the parts of a line makes it an error line.
 */
public class TraceLog {
    public static final LineLogger logger = new LineLogger();

    public static void verbose(String tag, Object... msg) {
        write(tag, msg);
    }

    public static void debug(String tag, Object... msg) {
        write(tag, msg);
    }

    public static void d(String tag, Object... msg) {
        write(tag, msg);
    }

    public static void info(String tag, Object... msg) {
        write(tag, msg);
    }

    public static void i(String tag, Object... msg) {
        write(tag, msg);
    }

    public static void log(String tag, Object... msg) {
        write(tag, msg);
    }

    public static void logWithArgs(String tag, String msg, Object... args) {
        write(tag, msg, java.util.Arrays.toString(args));
    }

    public static void warn(String tag, Object... msg) {
        write(tag, msg);
    }

    public static void error(String tag, Object... msg) {
        writeError(tag, null, msg);
    }

    public static void e(String tag, Object... msg) {
        writeError(tag, null, msg);
    }

    public static void exception(String tag, Throwable e) {
        writeError(tag, e);
    }

    public static void exceptionWithArgs(String tag, Throwable e, Object[] args) {
        writeError(tag, e, args);
    }

    public static void logException(Throwable e) {
        writeError("MMP", e);
    }

    public static void logException(String tag, Throwable e) {
        if (e != null) {
            writeError(tag, e);
        }
    }

    private static void write(String tag, Object... msg) {
        for (Object part : msg) {
            if (part instanceof Throwable) {
                writeError(tag, null, msg);
                return;
            }
        }
        MMPEnvHelper.getLogger().i(tag, msg);
    }

    private static void writeError(String tag, Throwable e, Object... msg) {
        Throwable cause = e;
        for (Object part : msg) {
            if (cause == null && part instanceof Throwable) {
                cause = (Throwable) part;
            }
        }
        MMPEnvHelper.getLogger().e(tag, cause, msg);
    }

    /**
     * Lines without a tag of their own are tagged "MMP".
     */
    public static class LineLogger {
        public void log(Object... msg) {
            write("MMP", msg);
        }

        public void warn(Object... msg) {
            write("MMP", msg);
        }
    }
}
