/*
 * Entry point to a local log pipeline with two channels chosen by an int type: 0 for location
 * records and 1 for BLE records. init must run first; it builds the singleton, whose ALogStrategy
 * is shared with a RemoteLogRepo, registers a network receiver, and schedules the BLE and location
 * uploads 30 and 60 seconds later. The static write methods wrap content, check the write switch,
 * and hand the formatted line to a pool that appends it through AlogFileStore. Uploads go through
 * uploadInner, which keeps one in-flight flag per type, checks network, config and quota, runs
 * RemoteLogRepo in a background task, and clears the flag when the task posts back.
 */
package com.meituan.android.common.locate.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.meituan.android.common.locate.log.model.LogItemWriteModel;
import com.meituan.android.common.locate.log.model.LogUploadContentModel;
import com.meituan.android.common.locate.provider.WifiInfoProvider;
import com.meituan.android.common.locate.remote.RetrofitNetworkRequester;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LocateSingleThreadPool;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.SimpleAsyncTask;

import okhttp3.OkHttpClient;

/**
 * 对外统一入口
 */
public class Alog {

    private static final String TAG = "Alog ";

    public static final boolean IS_CONTENT_ENCRYPT = true;

    public static final boolean IS_UPLOAD_WITH_CONDITION = true;

    /**
     * Replaced on each init call; getInstance returns null before the first call, and the write
     * methods and tryUpload then catch and log the resulting error.
     */
    private static Alog sInstance;
    //内部所有可能产生异常的地方都进行了处理，不怕外面exception
    private Context context;
    //上传中的标示位，负责做同时只做一个上传任务的控制
    private volatile boolean isUploadingLocate = false;
    /**
     * Each flag is set under uploadInner's lock and cleared either by resetUploadingFlag when a
     * check fails or after the background task finishes. A second request for the same type is
     * dropped while one is running, but the two types can upload at the same time.
     */
    private volatile boolean isUploadingBle = false;
    //仓库一枚
    private RemoteLogRepo mRemoteRepo;
    //存储策略的类，决定是否可写入，是否可上传等
    private ALogStrategy mStrategy;

    /**
     * The same ALogStrategy instance goes to RemoteLogRepo, so the repository and this class work
     * against one set of counters and limits.
     */
    public Alog(Context context, RetrofitNetworkRequester retrofitNetworkRequester, OkHttpClient okhttpClient) {
        this.context = context;
        LogUploadContentModel.init(context);

        mStrategy = new ALogStrategy(context);

        mRemoteRepo = new RemoteLogRepo(context, retrofitNetworkRequester, okhttpClient, mStrategy);

        //一次性动作，于本类生命周期一致，无需取消掉
        initWifiStateListener(context);
    }

    //========================public interface============
    public static void init(Context context, RetrofitNetworkRequester retrofitNetworkRequester, OkHttpClient okHttpClient) {
        // The delays stagger the two channels: BLE is tried after 30 s and location after 60 s,
        // each through tryUploadWithDelays and then tryUpload.
        sInstance = new Alog(context, retrofitNetworkRequester, okHttpClient);
        LogUtils.d(TAG + " init ok");
        //1: ble
        tryUploadWithDelays(30 * 1000L, 1);
        LogUtils.d("30 seconds later upload ble data");

        //0: locate
        tryUploadWithDelays(60 * 1000L, 0);
        LogUtils.d("60 seconds later upload locate data");
    }

    public static Alog getInstance() {
        return sInstance;
    }

    /**
     * Differs from w only in the flag passed to LogContentWithTime and in writing to type 1; an
     * empty JSON result skips the write.
     */
    public static void wBles(String tag, String str) {
        LogItemWriteModel.LogContentWithTime contentWithTime = new LogItemWriteModel.LogContentWithTime(str, true);
        String contentStr = contentWithTime.getJson();
        if (TextUtils.isEmpty(contentStr)) {
            LogUtils.d("contentWithTime is empty return");
            return;
        }
        try {
            getInstance().writeInner(tag, contentStr, 1);
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        // Logged even when writeInner threw or the write switch was off, so it does not confirm
        // that anything was written.
        LogUtils.d("ble will be write : " + contentStr);
    }

    /**
     * 写入content
     *
     * @param tag 业务逻辑tag
     * @param str 写入的内容
     */
    public static void w(String tag, String str) {
        LogItemWriteModel.LogContentWithTime contentWithTime = new LogItemWriteModel.LogContentWithTime(str, false);
        String contentStr = contentWithTime.getJson();
        if (TextUtils.isEmpty(contentStr)) {
            LogUtils.d("contentWithTime is empty return");
            return;
        }
        try {
            // Type 0 routes the line to the location directory.
            getInstance().writeInner(tag, contentStr, 0);
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    /**
     * 直接写入不做任何处理
     * 可能用于自定义格式等
     *
     * @param tag tag
     * @param str content
     */
    public static void wRaw(String tag, String str) {

        try {
            // Skips the JSON wrapper and its empty check; writeInner still formats the text
            // through LogItemWriteModel, and AlogFileStore drops it only if the formatted line is
            // empty.
            getInstance().writeInner(tag, str, 0);
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    /**
     * 尝试进行日志上传
     * 符合条件才会上传
     */

    public static void tryUploadWithDelays(long delayTime, final int type) {
        // Posts to the FakeMainThread handler instead of blocking, so the caller returns at once;
        // when the timer fires, uploadInner's checks decide whether anything is sent.
        FakeMainThread.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tryUpload(type);
            }
        }, delayTime);
    }

    public static void tryUpload(final int type) {
        // Any error, including the null instance before init, is logged rather than thrown to the
        // caller.
        try {
            getInstance().uploadInner(type);
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    /**
     * 定时执行任务，可能用于轮询等
     */
    public static void routineWork(final int type) {
        // Resets the daily counters first, so a poll after midnight uploads against a fresh quota.
        getInstance().mStrategy.checkAndResetCounter();
        tryUpload(type);
    }


    //========================inner driver================

    private void writeInner(String tag, String str, int type) {
        //读取配置
        if (!mStrategy.isConfigedAlogWriteEnable()) {
            // The switch is read from preferences on every write, so a config change applies to
            // the next call.
            LogUtils.d(tag + "not write because config:");
            return;
        }

        LogItemWriteModel model = new LogItemWriteModel(tag, str, null);
        final String contentLine = model.getStr();
        //异步写入本地文件
        final int type2 = type;

        LogUtils.d(TAG + "store str:" + contentLine);
        // Only the file append runs on LocateSingleThreadPool; formatting happens on the caller's
        // thread, and AlogFileStore serializes appends with its own lock.
        LocateSingleThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                AlogFileStore.writeLogContent(context, contentLine, type2);
            }
        });
    }

    /**
     * synchronized makes the check-and-set of each flag atomic. A type other than 0 or 1 sets no
     * flag, so concurrent calls for it are not dropped.
     */
    private synchronized void uploadInner(final int type) {

        switch (type) {
            case 0:
                if (isUploadingLocate) return;
                LogUtils.d("is uploading locate");
                isUploadingLocate = true;
                break;
            case 1:
                if (isUploadingBle) return;
                LogUtils.d("is uploading ble");
                isUploadingBle = true;
                break;
        }
        // Each failed check below must clear the flag before returning; otherwise that type would
        // stay marked as uploading and every later request for it would be dropped.
        if (!isNetworkSatisfied()) {
            resetUploadingFlag(type);
            return;
        }

        //读取配置中的是否可写入的控制
        if (!mStrategy.isConfigedAlogWriteEnable()) {
            resetUploadingFlag(type);
            return;
        }

        //判断上传的次数限制
        if (!mStrategy.isUploadFileCountPermit()) {
            resetUploadingFlag(type);
            return;
        }

        // The checks above run on the calling thread, while the actual file upload runs in
        // doInBackground.
        new SimpleAsyncTask() {
            @Override
            protected Object doInBackground(Void[] params) {
                return runUploadInBackground(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onUploadFinished((Void) result);
            }

            protected Void runUploadInBackground(Void... params) {
                //获取所有文件列表，判断当前的情况选择操作
                LogUtils.d(TAG + "doInBackground");
                try {
                    // Once the last upload is older than UPLOAD_TIME_GAP_LIMIT, one hour by
                    // default, all files of the type are sent; otherwise RemoteLogRepo applies its
                    // limited selection.
                    if (mStrategy.isNeedUploadAllFiles()) {
                        //如果是所有文件都要上传，则满足，上传所有文件
                        LogUtils.d(TAG + "will upload all : " + type);
                        mRemoteRepo.uploadAllFiles(type);
                    } else {
                        //如果不需要全部都上传，需要考虑限制
                        LogUtils.d(TAG + "will upload file reached limited : " + type);
                        mRemoteRepo.uploadLimitedFiles(type);
                    }
                } catch (Throwable e) {
                    // The error is swallowed so doInBackground still returns and onPostExecute can
                    // clear the flag.
                    LogUtils.log(getClass(), e);
                }
                return null;
            }

            // Clears only the flag for this task's type, letting the next trigger for it start a
            // new upload.
            protected void onUploadFinished(Void result) {
                LogUtils.d(TAG + "onPostExecute");
                switch (type) {
                    case 0:
                        isUploadingLocate = false;
                        LogUtils.d("uploading end : " + type);
                        break;
                    case 1:
                        isUploadingBle = false;
                        LogUtils.d("uploading end : " + type);
                        break;
                }
            }

            @Override
            protected void onPostException(Throwable e) {

            }
        }.execute();
    }

    /**
     * 未开始上传时清除上传中的标示位，以便之后可以再次上传
     */
    private void resetUploadingFlag(int type) {
        switch (type) {
            case 0:
                isUploadingLocate = false;
                break;
            case 1:
                isUploadingBle = false;
                break;
        }
    }


    /**
     * Connected Wi-Fi allows an upload without a data check; otherwise a high-speed mobile
     * connection is needed and today's mobile bytes must be under the cap.
     */
    private boolean isNetworkSatisfied() {
        if (WifiInfoProvider.getSingleton(context).wifiConnected()) return true;

        boolean isMobileDataPermit = isMobileDataPermit();
        LogUtils.d(TAG + "is mobile data:" + isMobileDataPermit);
        return isMobileDataPermit;
    }

    /**
     * 判断当前的网络情况
     * 做是否可上传的分渠道判断
     */
    private boolean isMobileDataPermit() {
        if (LocationUtils.isHighSpeedNetworkConnected(context)) {
            return mStrategy.isMobileDataRemainsOK();
        }
        return false;
    }

    /**
     * 初始化网络状态监听
     */
    private void initWifiStateListener(Context context) {
        // Registration errors are swallowed, so uploads then depend only on init's timers and
        // routineWork.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            WifiConnStateReceiver wifiStateListener = new WifiConnStateReceiver();
            context.registerReceiver(wifiStateListener, intentFilter);
            LogUtils.d("registerReceiver Alog initWifiStateListener WifiConnStateReceiver");
        } catch (Throwable ignore) {
        }
    }

    /**
     * Work moves to FakeMainThread so onReceive returns quickly. Only a Wi-Fi network state
     * broadcast whose state is CONNECTED schedules uploads, with the same 30 s and 60 s delays as
     * init; other actions fall through with no effect.
     */
    class WifiConnStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            FakeMainThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                            //连接上了，进行尝试上传工作
                            tryUploadWithDelays(30 * 1000L, 1);
                            tryUploadWithDelays(60 * 1000L, 0);
                        }
                    }
                }
            });
        }
    }
}
