/*
 * Captures and forwards the process's own logcat output, and prints formatted messages. reportLog
 * runs on a shared background executor: it dumps logcat filtered to one tag and level, sends the
 * text to two reporting sinks, clears logcat and hands the text to a callback. writeLogToFile does
 * the same dump on the caller's thread, but appends each line to a file and lets a callback stop
 * the read early. log sends formatted messages to a lazily chosen Logger2, and reportThrowable
 * turns the top stack frame into a key for error reporting.
 */
package com.meituan.android.mrn.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.common.babel.Babel;
import com.sankuai.android.jarvis.Jarvis;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class LogUtils {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile LogUtils instance = null;
    /**
     * One executor shared by every reportLog call, so dumps are queued off the caller's thread.
     */
    private static ExecutorService reportExecutor = Jarvis.newExecutor("reportLog");
    private static Logger2 logger;
    private static final Logger2 defaultLogger = new DefaultLogger();

    private static final class DefaultLogger implements Logger2 {

        @Override
        public void print(String tag, String str, Object... args) {
            String format;
            // A call with no varargs passes an empty array, not null, so String.format still runs
            // on str; only an explicit null array skips formatting.
            if (args != null) {
                format = String.format(str, args);
            } else {
                format = str;
            }
            Log.e(tag, format);
        }
    }


    /**
     * 拿到LogUtils实例
     *
     * @return
     */
    public static LogUtils getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (LogUtils.class) {
                if (instance == null) {
                    instance = new LogUtils();
                }
            }
        }

        return instance;
    }

    /**
     * 上报过滤后日志
     */
    public void reportLog(String tag, String level, LogResultCallback callback) {
        reportExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Process p = null;
                BufferedReader bufferedReader = null;
                StringBuffer result = new StringBuffer();
                String logContent = "";
                InputStreamReader reader = null;
                Process proc = null;
                boolean hasLog = false;
                try {
                    List<String> params = new ArrayList<>();
                    params.add("logcat");
                    params.add("-d");
                    params.add("-v");
                    params.add("time");
                    params.add("-s");
                    // Builds the logcat filter spec "tag:level", e.g. tag "MRN" and level "W" give
                    // "MRN:W"; with -s, every other tag is silenced, and -d dumps the buffer and
                    // exits.
                    params.add(String.format("%s:%s", tag, level));
                    p = Runtime.getRuntime().exec(params.toArray(new String[params.size()]));

                    int lineNum = 0;
                    reader = new InputStreamReader(p.getInputStream());
                    bufferedReader = new BufferedReader(reader);
                    String str;
                    // lineNum is incremented after each append and checked against 100, so at most
                    // 101 lines are kept: the 101st line pushes lineNum to 101 and ends the loop.
                    int line = 100;
                    while ((str = bufferedReader.readLine()) != null) {
                        Log.i("Raphael", "[LogUtils@run] str: " + str);
                        //  logcat header lines only count as content after the first few lines
                        if (!str.startsWith("--------- beginning of") || lineNum > 3) {
                            hasLog = true;
                        }
                        result.append(str).append("\r\n");
                        lineNum++;
                        if (lineNum > line) {
                            break;
                        }
                    }
                    // Reporting is skipped when nothing was read or every line read was an early
                    // header line; logContent then stays "".
                    if (!TextUtils.isEmpty(result) && hasLog) {
                        com.facebook.react.util.e.a(tag, result.toString());
                        Babel.log(tag, result.toString());
                        logContent = result.toString();
                    }
                    //  清空此前cmd产生的日志
                    proc = Runtime.getRuntime().exec("logcat -c");
                } catch (Exception e) {
                    reportThrowable(e);
                } finally {
                    if (null != bufferedReader) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            reportThrowable(e);
                        }
                    }
                    if (null != reader) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            reportThrowable(e);
                        }
                    }
                    if (null != p) {
                        p.destroy();
                    }
                    if (null != proc) {
                        proc.destroy();
                    }
                    // Runs in finally on the executor thread, so the callback always fires, with
                    // "" after any failure, and must switch threads itself to touch UI.
                    if (callback != null) {
                        callback.onResult(logContent);
                    }
                }
            }
        });
    }

    public static void log(String format, Object...params){
        // logger is filled lazily with the default Logcat printer, and every message goes out
        // under the tag "MRNLOG".
        if(logger == null){
            logger = defaultLogger;
        }
        logger.print("MRNLOG", format, params);
    }

    /**
     * 将过滤后的Logcat打印到文件中
     *
     * @param filterTag 标签
     */
    public static void writeLogToFile(@Nullable String filterTag, @Nullable String level, @Nullable File file, @Nullable LogFilterCallback callback) {
        Process process = null;
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        FileWriter fileWriter = null;
        // Empty or null filters default to "*" and "V", giving the spec "*:V", which matches every
        // tag at every level.
        filterTag = TextUtils.isEmpty(filterTag) ? "*" : filterTag;
        level = TextUtils.isEmpty(level) ? "V" : level;
        //  filter lines
        try {
            if(file != null){
                // Opens the file in append mode, so repeated dumps build on one another; with a
                // null file, lines go only to the callback.
                fileWriter = new FileWriter(file, true);
            }
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time", "-s", String.format("%s:%s", filterTag, level)});
            inputStreamReader = new InputStreamReader(process.getInputStream());
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            // filter logs by tag :
            while ((line = bufferedReader.readLine()) != null) {
                if (fileWriter != null) {
                    fileWriter.write(line);
                    fileWriter.append("\r\n");
                }
                // The line is written before filter is asked, so the line that made filter return
                // false is still in the file; the file is flushed and reading stops.
                if (callback != null && !callback.filter(line)) {
                    if (fileWriter != null) {
                        fileWriter.flush();
                    }
                    break;
                }
            }
            //  clear log cache
            clearLogcat();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                // On failure onError runs first; onFinish still follows in the finally block, so
                // callers get both.
                callback.onError(e);
            }
        } finally {
            CloseUtil.close(inputStreamReader);
            CloseUtil.close(fileWriter);
            if (process != null) {
                process.destroy();
            }
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    public static void clearLogcat() {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("logcat -c");
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
    }

    public static void reportThrowable(Throwable t) {
        StringBuffer stringBuffer = new StringBuffer(t.getClass().getSimpleName());
        StackTraceElement[] elements = t.getStackTrace();
        if (elements != null && elements.length > 0) {
            stringBuffer.append(elements[0].getClassName()).append("@");
            stringBuffer.append(elements[0].getMethodName()).append("-");
            stringBuffer.append(elements[0].getLineNumber());
        }
        com.facebook.react.util.b.a(stringBuffer.toString(), t);
    }

    public interface LogResultCallback {
        void onResult(String result);
    }

    /**
     * filter decides line by line whether writeLogToFile keeps reading; onFinish runs after every
     * call, success or failure.
     */
    public interface LogFilterCallback {
        boolean filter(String str);

        void onFinish();

        void onError(Throwable throwable);
    }

    interface Logger2 {
        void print(String tag, String str, Object... args);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LEVEL {
    }
}
