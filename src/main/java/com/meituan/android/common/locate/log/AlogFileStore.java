/*
 * Appends encrypted log lines to a separate directory for each type (0 location, 1 BLE) under a
 * path that includes the process name, rotating to a new file named by the current epoch
 * milliseconds. Every write holds the static lock and finds the current file, either cached in
 * memory or the largest numeric name on disk. A new file starts when the type's item counter in
 * preferences reaches the limit, or when the file is missing or over the size cap. Creating a file
 * resets the counter and trims the directory to MAX_LOCAL_RESULT_FILE_COUNT by deleting the oldest
 * names. Timestamp names let findLastFile and selectOldestFiles order files by parsing names as
 * longs.
 */
package com.meituan.android.common.locate.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.locate.log.utils.FileUtils;
import com.meituan.android.common.locate.provider.ProcessInfoProvider;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.CIPStorageCenterFileAdapter;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.location.collector.LocationCollector;

import java.io.File;
import java.io.IOException;

/**
 * 本类用于将内容写入到本地文件中
 * 写入时通过静态锁互斥
 */
class AlogFileStore {

    //最后一个locate文件对象
    private static volatile File lastLocateFile;

    //最后一个ble文件对象
    private static volatile File lastBleFile;

    /**
     * 写入互斥锁
     */
    static Object lock = new Object();

    /**
     * Creates the directory through LocationCollector.getMyContext() but returns the File resolved
     * with the caller's context; the path carries a process-name segment from ProcessInfoProvider.
     */
    static File getLocateDir(Context context) {
        String channelName = CIPStorageCenterFileAdapter.CHANNEL;
        String dirName = "locate_Alog_dir/ " + ProcessInfoProvider.getInstance(context).getDirSafeProcessName() + "/";
        CIPStorageCenter.getFile(LocationCollector.getMyContext(), channelName, dirName).mkdirs();
        return CIPStorageCenter.getFile(context, channelName, dirName);
    }

    /**
     * Same as getLocateDir, but with a separate folder for BLE lines.
     */
    static File getBleDir(Context context) {
        String channelName = CIPStorageCenterFileAdapter.CHANNEL;
        String dirName = "locate_Alog_bles_dir/ " + ProcessInfoProvider.getInstance(context).getDirSafeProcessName() + "/";
        CIPStorageCenter.getFile(LocationCollector.getMyContext(), channelName, dirName).mkdirs();
        return CIPStorageCenter.getFile(context, channelName, dirName);
    }

    /**
     * 写入外部限制的File文件
     *
     * @param content 写入的内容
     * @param type    0: locate, 1: ble
     */
    static void writeLogContent(Context context, String content, int type) {

        if (TextUtils.isEmpty(content)) {
            LogUtils.d("content is empty!,not write");
            return;
        }

        //写入互斥
        synchronized (lock) {
            File dir = null;
            switch (type) {
                case 0:
                    dir = getLocateDir(context);
                    LogUtils.d("locate dir : " + dir.getAbsolutePath());
                    break;
                case 1:
                    dir = getBleDir(context);
                    LogUtils.d("bles dir : " + dir.getAbsolutePath());
                    break;
            }
            // If the directory still does not exist after mkdirs, the line is dropped.
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }

            if (!dir.exists()) return;

            //获取最后被写入文件（写入信息一致），判断该文件是否合理
            File lastWriteFile = findLastFile(dir, type);

            //判断是否可直接写入
            boolean isNeedCreateNewFile = shouldCreateNewFile(context, lastWriteFile, type);
            if (isNeedCreateNewFile) {
                //写入时顺带创建一个新的文件，并写入
                ItemCounter.resetItemCount(context, type);
                // Epoch-millisecond names order files by creation time for findLastFile and
                // selectOldestFiles.
                lastWriteFile = new File(dir, String.valueOf(System.currentTimeMillis()));
                try {
                    lastWriteFile.createNewFile();
                    //在这个文件创建时，清除一遍超出配置的文件数量
                    trimLocalFiles(context, type);
                    LogUtils.d("create new file:" + lastWriteFile.getName() + " ok");
                } catch (IOException e) {
                    LogUtils.d("create new file:" + lastWriteFile.getName() + " failed.so write in failed");
                    return;
                }
            }

            // Each line is encrypted on its own and appended; a null result drops the line without
            // touching the counter.
            byte[] encryptStr = FileUtils.encryptStr(content);
            if (null == encryptStr) {
                return;
            }
            FileUtils.writeFile(lastWriteFile, encryptStr, true);
            LogUtils.d("write result to" + lastWriteFile.getName() + "OK,size:" + content.length());
            // Counted after the append, so the counter tracks the lines written to the current
            // file.
            ItemCounter.increaseItemCount(context, type);

            // Caching the file lets the next findLastFile skip listing the directory.
            switch (type) {
                case 0:
                    lastLocateFile = lastWriteFile;
                    LogUtils.d("alog last locate file update");
                    break;
                case 1:
                    lastBleFile = lastWriteFile;
                    LogUtils.d("alog last ble file update");
                    break;
            }
        }
    }


    /**
     * 写入时判断是否需要新建文件
     *
     * @param latestExistFile 期望写入的文件对象
     */
    private static boolean shouldCreateNewFile(Context context, File latestExistFile, int type) {
        if (null == context) {
            return true;
        }
        if (null == latestExistFile) {
            return true;
        }
        // Counters start at 1 after a reset, so with the limit 100 a file rotates once the count
        // reaches 100, which is after 99 appends.
        int itemCount = ItemCounter.getItemCount(context, type);
        //写入条数达到上限了，就新建
        if (itemCount >= ALogStrategy.MAX_ITEM_NUM_IN_ONE_FILE) {
            return true;
        }
        //文件不存在
        if (!latestExistFile.exists()) {
            return true;
        }
        //文件过大
        if (latestExistFile.exists() && latestExistFile.length() > ALogStrategy.SINGLE_FILE_MAX_SIZE) {
            return true;
        }

        return false;
    }

    /**
     * 获取最后一个写入的内容文件
     *
     * @return 存在且合法则返回，不合法则返回null
     */
    @SuppressLint("PrimitiveParseDetector")
    private static File findLastFile(File parentDir, int type) {
        //取出所有内容
        //从中选出最后一个合理文件
        //文件名是long类型
        switch (type) {
            // A cached file is reused only while it still exists on disk; otherwise the directory
            // is scanned.
            case 0:
                //内存中已经拿到了最新的跟locate有关的file对象
                if (null != lastLocateFile && lastLocateFile.exists()) {
                    LogUtils.d("locate file lastWriteFile2Locate");
                    return lastLocateFile;
                }
                break;
            case 1:
                if (null != lastBleFile && lastBleFile.exists()) {
                    LogUtils.d("ble file lastWriteFile2Ble");
                    return lastBleFile;
                }
                break;
        }
        // The scan picks the largest numeric name, which is the newest timestamp, and deletes any
        // file whose name does not parse as a long; a name of 0 or below is never chosen because
        // the running maximum starts at 0.
        File[] allExistItems = parentDir.listFiles();
        if (null == allExistItems || allExistItems.length == 0) {
            return null;
        }

        long lastWriteTimestample = 0;
        File lastWriteFile = null;
        //选出最大的合理文件
        for (File theItem : allExistItems) {
            try {
                if (Long.valueOf(theItem.getName()) > lastWriteTimestample) {
                    lastWriteTimestample = Long.valueOf(theItem.getName());
                    lastWriteFile = theItem;
                }
            } catch (NumberFormatException e) {
                LogUtils.log(e);
                deleteInvalidFiles(theItem);
            }
        }
        return lastWriteFile;
    }

    /**
     * 删除多出的文件记录
     * 优先删除最老的
     */
    private static void trimLocalFiles(final Context context, int type) {
        File locateDir = null;

        switch (type) {
            case 0:
                locateDir = getLocateDir(context);
                break;
            case 1:
                locateDir = getBleDir(context);
                break;
        }
        if (!locateDir.exists()) return;

        File[] allFiles = locateDir.listFiles();
        if (null == allFiles) return;
        // Example: 33 files against the limit 30 gives a needDeleteCount of 3.
        if (allFiles.length <= ALogStrategy.MAX_LOCAL_RESULT_FILE_COUNT) return;

        File deletedFiles[] = null;
        int needDeleteCount = allFiles.length - ALogStrategy.MAX_LOCAL_RESULT_FILE_COUNT;
        try {
            // If any name fails to parse, deletedFiles stays null, so this pass removes only
            // non-numeric files and the numeric surplus waits for the next new file.
            deletedFiles = selectOldestFiles(allFiles, needDeleteCount);
        } catch (NumberFormatException e) {
            //存在文件名不是数字的文件，删除这些文件
            deleteInvalidFiles(allFiles);
        } catch (Throwable ignore) {
            LogUtils.log(ignore);
        }

        if (null == deletedFiles || deletedFiles.length == 0) return;
        for (File item : deletedFiles) {
            LogUtils.d("delete" + item.getName() + "because local file too much");
            item.delete();
            // The note goes through Alog.w as a location entry, so it is written later on the
            // pool, after the current write releases the lock.
            logDeletedFile(item.getName());
        }
    }

    /**
     * 删除文件名不是数字的文件
     */
    private static void deleteInvalidFiles(File... deletedFiles) {
        // Re-parses each name so that only non-numeric files are deleted; numeric files passed in
        // are kept.
        for (File item : deletedFiles) {
            if (null != item && item.exists()) {
                try {
                    Long.valueOf(item.getName());
                } catch (NumberFormatException e) {
                    item.delete();
                } catch (Throwable ignore) {
                    LogUtils.log(ignore);
                }
            }
        }
    }

    private static void logDeletedFile(final String name) {
        FakeMainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Alog.w("Alog", "deleted file because too much:" + name);
            }
        });
    }

    /**
     * 挑出最老的几个文件
     *
     * @param files 输入文件
     * @param count 需要的文件个数
     * @return 返回需要的个数个最老文件
     */
    @SuppressLint("PrimitiveParseDetector")
    private static File[] selectOldestFiles(File[] files, int count) {
        //把最老的count个文件依次换到数组前部
        File tempFile;
        // Partial selection sort: pass i swaps the smallest remaining name into slot i, and it
        // reorders the caller's array in place. Example: names 5, 3, 9 with count 1 give [3, 5, 9]
        // after pass 0, and [3] is returned. Any non-numeric name throws NumberFormatException to
        // trimLocalFiles.
        for (int i = 0; i < count; i++) {
            for (int j = i + 1; j < files.length; j++) {
                if (Long.valueOf(files[j].getName()) < Long.valueOf(files[i].getName())) {

                    tempFile = files[j];
                    files[j] = files[i];
                    files[i] = tempFile;
                }
            }
        }
        //拿到数组中前几个数，即最老的几个文件，准备删除
        File deletedFiles[] = new File[count];
        // After count passes, the first count slots hold the oldest files in ascending order.
        for (int i = 0; i < count; i++) {
            deletedFiles[i] = files[i];
        }
        return deletedFiles;
    }


    /**
     * 写入个数限制的文件计数
     */
    private static class ItemCounter {
        /**
         * 写入个数计数器自增
         */
        public static void increaseItemCount(Context context, int type) {
            // Read, add one, then write with apply; the step is not atomic on its own and relies
            // on writeLogContent holding the lock. A missing key counts as 1, so the first
            // increment stores 2.
            SharedPreferences sharedPreferences = ConfigCenter.getConfigSharePreference(context);
            int currentItemCount = sharedPreferences.getInt(itemCountKey(type), 1);
            currentItemCount++;
            sharedPreferences.edit().putInt(itemCountKey(type), currentItemCount).apply();
        }

        private static String itemCountKey(int type) {
            // Any type other than 1 shares the location counter key.
            return type == 1 ? "alog_ble_item_count" : "alog_item_count";
        }


        /**
         * 取出计数器中的次数
         */
        public static int getItemCount(Context context, int type) {
            // Returns 1 when the key has never been written, the same value resetItemCount stores.
            return ConfigCenter.getConfigSharePreference(context).getInt(itemCountKey(type), 1);
        }

        private static void resetItemCount(Context context, int type) {
            ConfigCenter.getConfigSharePreference(context).edit().putInt(itemCountKey(type), 1).apply();
        }
    }

}
