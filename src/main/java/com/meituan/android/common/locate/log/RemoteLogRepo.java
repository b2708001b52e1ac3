package com.meituan.android.common.locate.log;

import android.content.Context;

import com.meituan.android.common.locate.log.model.LogUploadContentModel;
import com.meituan.android.common.locate.log.utils.FileUtils;
import com.meituan.android.common.locate.provider.WifiInfoProvider;
import com.meituan.android.common.locate.remote.RetrofitNetworkRequester;
import com.meituan.android.common.locate.util.LogUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import okhttp3.OkHttpClient;

/**
 * Uploads the log files of this process, oldest first, within the strategy's limits; an uploaded
 * file is deleted.
 */
class RemoteLogRepo {
    static final String LOG_URL = "https://geolocation.example/locate/v2/sdk/log";
    private final Context context;
    private final RetrofitNetworkRequester requester;
    private final OkHttpClient httpClient;
    private final ALogStrategy strategy;

    RemoteLogRepo(Context context, RetrofitNetworkRequester requester, OkHttpClient httpClient, ALogStrategy strategy) {
        this.context = context;
        this.requester = requester;
        this.httpClient = httpClient;
        this.strategy = strategy;
    }

    /** Every file, the one still being written included. */
    void uploadAllFiles(int type) {
        upload(type, false);
    }

    /** The finished files only: the newest one is left to fill up. */
    void uploadLimitedFiles(int type) {
        upload(type, true);
    }

    private void upload(int type, boolean keepNewest) {
        File dir = type == 1 ? AlogFileStore.getBleDir(context) : AlogFileStore.getLocateDir(context);
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareTo(b.getName());
            }
        });
        int count = keepNewest ? files.length - 1 : files.length;
        boolean isMobileData = !WifiInfoProvider.getSingleton(context).wifiConnected();
        for (int i = 0; i < count; i++) {
            if (!strategy.isUploadFileCountPermit() || (isMobileData && !strategy.isMobileDataRemainsOK())) {
                break;
            }
            try {
                synchronized (AlogFileStore.lock) {
                    byte[] body = LogUploadContentModel.build(type, files[i].getName(), FileUtils.readFile(files[i]));
                    String answer = requester != null ? requester.post(LOG_URL, body)
                            : RetrofitNetworkRequester.postByHttpClient(httpClient, LOG_URL, body);
                    if (answer == null) {
                        break;
                    }
                    files[i].delete();
                    strategy.onReportOneFileSuccess(body.length, isMobileData);
                }
            } catch (Throwable e) {
                LogUtils.log(e);
                break;
            }
        }
        strategy.onReportBatchFilesOK();
    }
}
