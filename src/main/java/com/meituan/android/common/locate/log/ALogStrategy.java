/*
 * Holds the daily quotas and timing rules that decide whether log lines may be written and whether
 * log files may be uploaded, backed by the config SharedPreferences. The constructor loads the
 * mobile data cap and the saved counters, then calls checkAndResetCounter so that counters from an
 * earlier calendar day are zeroed. During an upload, onReportOneFileSuccess changes the counters
 * in memory only, and onReportBatchFilesOK must follow to persist them; otherwise the next
 * construction reloads the older values. The query methods compare these counters with config
 * values or with the static limits.
 */
package com.meituan.android.common.locate.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.Calendar;

/**
 * 类说明：定义写入上传的策略，将所有的配置的限制，集中到这里来限定
 */
public class ALogStrategy {

    private final static String TAG = "ALogStrategy ";
    /**
     * Key for the epoch time of the last successful file upload, restored in the constructor and
     * written by onReportBatchFilesOK.
     */
    private final static String PREF_KEY_LAST_REPORT_TIMESTAMPLE = "locate_alog_last_report_stample";

    /**
     * Key for the bytes sent over mobile data since the last daily reset.
     */
    private final static String PREF_KEY_HAS_REPORT_DATA = "PREF_KEY_HAS_REPORT_DATA";

    /**
     * Key for the time the daily counters were last zeroed.
     */
    private final static String PREF_KEY_LAST_RESET_COUNTER_TIME = "PREF_KEY_LAST_RESET_COUNTER_TIME";

    /**
     * Key for the number of files uploaded since the last daily reset.
     */
    private final static String PREF_KEY_HAS_REPORT_FILE_NUMBER_COUNT = "PREF_KEY_HAS_REPORT_FILE_NUMBER_COUNT";

    //default 3600 * 1000
    public static volatile long UPLOAD_TIME_GAP_LIMIT = 60 * 60 * 1000L;

    //won't affect the configed count.just to set the base count
    public static volatile int DEFAULT_MAX_UPLOAD_NUMBER = 100;

    /**
     * Read by AlogFileStore: once a type's item counter reaches this value, the next write starts
     * a new file.
     */
    public static volatile int MAX_ITEM_NUM_IN_ONE_FILE = 100;

    //max local result file count
    public static volatile int MAX_LOCAL_RESULT_FILE_COUNT = 30;

    //max single file's size in bytes:50k
    public static volatile long SINGLE_FILE_MAX_SIZE = 50 * 1024L;

    /**
     * Only holds the last value computed by isConfigedAlogWriteEnable.
     */
    private boolean isLogWriteEnable = false;

    private SharedPreferences sharedPreferences;
    //config of data constraint
    private long CONFIG_MaxUploadVolumn = 0L;

    /**
     * Epoch milliseconds of the last successful upload; 0 means none yet, so the first gap check
     * passes.
     */
    private long mLastReportTimeStample = 0L;

    /**
     * Bytes uploaded over mobile data today, compared with CONFIG_MaxUploadVolumn.
     */
    private long mHasConsumeMobileDataSize = 0L;

    private Context context;

    /**
     * Files uploaded today, compared with the alog_upload_limit config value.
     */
    private long mHasReportFileNumber = 0L;

    /**
     * Time the counters were last zeroed; 0 means never, which isTheTimeToday treats as not today,
     * so the first construction resets.
     */
    private long mLastTimeResetCounter = 0L;

    public ALogStrategy(Context context) {
        this.context = context;
        sharedPreferences = ConfigCenter.getConfigSharePreference(context);

        //init config
        //*1024KB
        CONFIG_MaxUploadVolumn = sharedPreferences.getLong("alog_mobile_data_volumn", 256) * 1024;

        //init saved vars
        mLastTimeResetCounter = sharedPreferences.getLong(PREF_KEY_LAST_RESET_COUNTER_TIME, 0L);
        mLastReportTimeStample = sharedPreferences.getLong(PREF_KEY_LAST_REPORT_TIMESTAMPLE, 0L);
        mHasReportFileNumber = sharedPreferences.getLong(PREF_KEY_HAS_REPORT_FILE_NUMBER_COUNT, 0L);
        mHasConsumeMobileDataSize = sharedPreferences.getLong(PREF_KEY_HAS_REPORT_DATA, 0L);

        // Runs after the saved values load, so a previous day's counters are cleared right away
        // instead of blocking uploads until routineWork.
        checkAndResetCounter();
        LogUtils.d(TAG + "init result:" + toString());


    }

    /**
     * Zeroes the data and file counters at most once per calendar day, then stamps the current
     * time and persists all three values with apply.
     */
    public void checkAndResetCounter() {
        if (context == null) return;
        if (sharedPreferences == null) return;
        try {
            // Example: a reset at 23:50 followed by a call at 00:10 the next day gives a different
            // DAY_OF_YEAR, so the counters reset after only 20 minutes.
            if (isTheTimeToday(mLastTimeResetCounter)) return;
        } catch (Throwable ignore) {
            //如果出错，则判断是否未超过24小时
            if (System.currentTimeMillis() - mLastTimeResetCounter < 24 * 60 * 60 * 1000L) return;
        }
        LogUtils.d(TAG + "is new day,reset counter");
        mHasConsumeMobileDataSize = 0;
        mHasReportFileNumber = 0;
        // Stamping now makes every later call on the same day return early.
        mLastTimeResetCounter = System.currentTimeMillis();
        sharedPreferences.edit().putLong(PREF_KEY_HAS_REPORT_DATA, mHasConsumeMobileDataSize)
                .putLong(PREF_KEY_HAS_REPORT_FILE_NUMBER_COUNT, mHasReportFileNumber)
                .putLong(PREF_KEY_LAST_RESET_COUNTER_TIME, mLastTimeResetCounter).apply();

    }

    /**
     * 当所有文件需要上传时
     * 判断是否需要上传的基本策略
     * 基本上是距离上次上传时间间隔是否过长
     *
     * @return 是否需要上传，配置中默认一小时
     */
    public boolean isNeedUploadAllFiles() {
        return isUploadTimeGapLongEnough();
    }

    /**
     * 判断上一次上传的间隔是否足够大
     */
    private boolean isUploadTimeGapLongEnough() {
        // Strictly greater: with the default one-hour limit, an upload exactly 60 minutes ago does
        // not qualify, while a stamp of 0 does.
        boolean isLong = System.currentTimeMillis() - mLastReportTimeStample > UPLOAD_TIME_GAP_LIMIT;
        LogUtils.d(TAG + "isUploadTimeGapLongEnough " + isLong);
        return isLong;
    }

    //=========================config driver======
    public boolean isConfigedAlogWriteEnable() {
        if (sharedPreferences == null) {
            return false;
        }
        // Seeding true means a missing enable_alog_write key counts as enabled; only missing
        // preferences yield false.
        isLogWriteEnable = true;
        isLogWriteEnable = sharedPreferences.getBoolean("enable_alog_write", isLogWriteEnable);
        return isLogWriteEnable;
    }

    /**
     * Reads enable_alog_upload, defaulting to true when the key is absent and to false when there
     * are no preferences.
     */
    private boolean isConfigLogUploadPermit() {
        if (sharedPreferences == null) {
            return false;
        }
        return sharedPreferences.getBoolean("enable_alog_upload", true);
    }

    /**
     * 判断目前为止的流量是否仍在可用的范围内
     * 比较当前使用的流量与控制的流量进行比较
     *
     * @return true if remoter data volumn is OK
     */
    public boolean isMobileDataRemainsOK() {
        LogUtils.d(TAG + "configed data:" + CONFIG_MaxUploadVolumn + " has consume:" + mHasConsumeMobileDataSize);
        // Both values are in bytes: the default config of 256 gives 262144, so uploads over mobile
        // data stay allowed while fewer than 262144 bytes were used today.
        return mHasConsumeMobileDataSize < CONFIG_MaxUploadVolumn;
    }

    /**
     * Uses alog_upload_limit, defaulting to DEFAULT_MAX_UPLOAD_NUMBER; with <= a count equal to
     * the limit still passes, so 100 against 100 is allowed and 101 is not.
     */
    public boolean isUploadFileCountPermit() {
        int limit = sharedPreferences.getInt("alog_upload_limit", DEFAULT_MAX_UPLOAD_NUMBER);
        LogUtils.d(TAG + "report file count:" + mHasReportFileNumber + " limit:" + limit);
        return mHasReportFileNumber <= limit;
    }

    /**
     * 通知某个文件上传完成
     * 所以将各种计数、记录进行更新
     * 1、最后上传时间
     * 2、当前传输的总流量
     * 3、增加上传的文件个数
     *
     * @param consumeSize 上传消耗流量，单位byte
     */
    public void onReportOneFileSuccess(long consumeSize, boolean isMobileData) {
        LogUtils.d(TAG + "onReportOneFileSuccess");
        // Memory only; onReportBatchFilesOK persists. Each success moves the upload time and the
        // file count, but bytes count toward the cap only when isMobileData is true, so Wi-Fi
        // uploads leave the mobile total unchanged.
        mLastReportTimeStample = System.currentTimeMillis();
        mHasReportFileNumber += 1;
        if (isMobileData) {
            mHasConsumeMobileDataSize += consumeSize;
            LogUtils.d(TAG + "mHasConsumeMobileDataSize " + mHasConsumeMobileDataSize);
        }
    }

    /**
     * 通知多个文件上传完毕，需要进行某些写入操作
     * <p>
     * 所有可存储的结果整合
     */
    public void onReportBatchFilesOK() {
        LogUtils.d(TAG + "onReportBatchFilesOK" + toString());
        // Persists the three values that onReportOneFileSuccess changes; the reset time is left
        // out because only checkAndResetCounter changes it.
        sharedPreferences.edit().putLong(PREF_KEY_HAS_REPORT_DATA, mHasConsumeMobileDataSize)
                .putLong(PREF_KEY_HAS_REPORT_FILE_NUMBER_COUNT, mHasReportFileNumber)
                .putLong(PREF_KEY_LAST_REPORT_TIMESTAMPLE, mLastReportTimeStample).apply();
    }


    //========================utils======================

    /**
     * 判断某个时间戳是否在今天
     * 判空
     *
     * @param timestamp 被判断时间戳
     * @return if the day is today ，true ;if not,false
     */
    private static boolean isTheTimeToday(long timestamp) {
        // 0 is the stored "never" value and is reported as not today.
        if (timestamp == 0) return false;
        // Compares year and day-of-year in the device's default time zone, so the day ends at
        // local midnight; Dec 31 and Jan 1 differ in YEAR even though their day numbers are far
        // apart.
        Calendar today = Calendar.getInstance();
        Calendar calendarObj = Calendar.getInstance();
        calendarObj.setTimeInMillis(timestamp);
        return today.get(Calendar.YEAR) == calendarObj.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == calendarObj.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Used in the debug logs of the constructor and onReportBatchFilesOK.
     */
    @Override
    public String toString() {
        return "ALogStrategy{" +
                "mLastReportTimeStample=" + mLastReportTimeStample +
                ", mHasConsumeMobileDataSize=" + mHasConsumeMobileDataSize +
                ", mHasReportFileNumber=" + mHasReportFileNumber +
                ", mLastTimeResetCounter=" + mLastTimeResetCounter +
                '}';
    }
}
