/*
 * Downloads a batch of resource bundles on a shared thread pool. For each bundle it picks a diff
 * download first, then an xzip download, then a full download, and moves down that order when a
 * task fails. start builds an instance whose constructor turns each valid BundleData into one task
 * in a map, then runTasks submits every task. One shared listener logs task events and swaps a
 * failed task for its fallback in the map before resubmitting it. When the success count reaches
 * the map size, it hands the caller a DDResource for every entry.
 */
package com.meituan.met.mercury.load.core;

import android.text.TextUtils;

import com.meituan.met.mercury.load.bean.BundleData;
import com.meituan.met.mercury.load.repository.task.DiffDownloadTask;
import com.meituan.met.mercury.load.repository.task.DownloadTask;
import com.meituan.met.mercury.load.repository.task.FullDownloadTask;
import com.meituan.met.mercury.load.repository.task.XzipDownloadTask;
import com.meituan.met.mercury.load.utils.FileUtils2;
import com.meituan.met.mercury.load.utils.LogMessage;
import com.meituan.met.mercury.load.utils.Logger2;
import com.meituan.met.mercury.load.utils.ThreadPools;
import com.sankuai.common.utils.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

class NetResourceDownloader {
    /**
     * Static, so every downloader instance shares this queue and its pool; tasks from separate
     * batches wait in the same priority queue.
     */
    private static final PriorityBlockingQueue<? extends DownloadTask> downloadQueue = new PriorityBlockingQueue();
    private static final ThreadPoolExecutor downloadExecutor = ThreadPools.newThreadPool("ResourceDownload", downloadQueue);

    DownloadCallback listener;
    private String downloadDir;
    /**
     * 多线程同时使用，使用线程同步map
     */
    private Map<DownloadTask, BundleData> bundleTasks = new HashMap<>();
    private DownloadTask.TaskListener callback;
    /**
     * Counts finished tasks, fallbacks included, and is compared against the map size to detect
     * when the whole batch is done.
     */
    private AtomicInteger successCount = new AtomicInteger();
    private AtomicInteger failCount = new AtomicInteger();

    private NetResourceDownloader(String downloadDir, List<BundleData> bundleDatas, DownloadCallback listener) {
        this.downloadDir = downloadDir;
        this.listener = listener;
        buildTasks(bundleDatas);

    }


    /**
     * 开启下载任务流
     */
    public static void start(String downloadGroup, List<BundleData> bundleInfos, DownloadCallback listener) {
        NetResourceDownloader downloader = new NetResourceDownloader(downloadGroup, bundleInfos, listener);
        downloader.runTasks();
    }

    /**
     * Holds the map lock while submitting, so a fast callback on a pool thread cannot remove or
     * add keys mid-iteration. With an empty map nothing runs, and the listener is never called.
     */
    void runTasks() {
        synchronized (bundleTasks) {
            for (Map.Entry<DownloadTask, BundleData> entry : bundleTasks.entrySet()) {
                downloadExecutor.execute(entry.getKey());
            }
        }
    }


    /**
     * Entries missing a name, version or md5 are skipped. So is a bundle for which no task kind
     * has enough data. Skipped bundles are not counted toward completion.
     */
    private void buildTasks(List<BundleData> bundles) {
        // The callback is built first because each task is given it before going into the map.
        callback = createCallback();
        Map<DownloadTask, BundleData> tasks = new HashMap<>();
        if (!CollectionUtils.isEmpty(bundles)) {
            for (BundleData resource : bundles) {
                if (resource == null || TextUtils.isEmpty(resource.bundleName)
                        || TextUtils.isEmpty(resource.bundleVersion) || TextUtils.isEmpty(resource.md5)) {
                    continue;
                }
                // 优先差分下载，其次xzip，最后全量
                DownloadTask task = createDiffTask(resource);
                if (task == null) {
                    task = createXzipTask(resource);
                }
                if (task == null) {
                    task = createFullTask(resource);
                }
                if (task != null) {
                    task.setListener(callback);
                    task.setBundleInfo(downloadDir, resource.bundleName, resource.bundleVersion);
                    tasks.put(task, resource);
                }
            }
        }

        // Filled on a plain local map, then wrapped so that runTasks and the callbacks lock on the
        // same synchronized view.
        bundleTasks = Collections.synchronizedMap(tasks);
    }


    /**
     * 下载回调
     */
    private DownloadTask.TaskListener createCallback() {
        return new DownloadTask.TaskListener() {
            @Override
            protected void onTaskStart(DownloadTask task) {
                LogMessage log = new LogMessage("NetResourceDownloader DownloadTask start");
                log.put(task.getClass().getName(), task);
                Logger2.info(log);
            }

            @Override
            protected void onTaskSuccess(DownloadTask task, long bytes) {
                LogMessage log = new LogMessage("NetResourceDownloader DownloadTask success");
                log.put(task.getClass().getName(), task);
                Logger2.info(log);
                successCount.incrementAndGet();
                if (listener != null) {
                    List<DDResource> resources = new ArrayList<>();
                    synchronized (bundleTasks) {
                        // With three bundles, the first two successes see counts 1 and 2 and
                        // return early. The third sees 3, equal to the size, and reports. Each
                        // incrementAndGet value is unique, so only one success reaches the size.
                        if (successCount.get() != bundleTasks.size()) {
                            return;
                        }
                        for (Map.Entry<DownloadTask, BundleData> entry : bundleTasks.entrySet()) {
                            BundleData bundleData = entry.getValue();
                            DDResource.Builder builder = new DDResource.Builder();
                            builder.downloadDir(downloadDir).bundleName(bundleData.bundleName)
                                    .bundleVersion(bundleData.bundleVersion).md5(bundleData.md5)
                                    .tags(bundleData.tags).url(bundleData.url)
                                    .mode(bundleData.mode).localPath(entry.getKey().getFile().getAbsolutePath())
                                    .fromNet(true);
                            resources.add(builder.build());
                        }

                        // Runs while the map lock is held, so the caller's onSuccess blocks
                        // fallback swaps until it returns.
                        listener.onSuccess(resources);
                    }
                }
            }

            @Override
            protected void onTaskFailure(DownloadTask task, Exception exception) {
                LogMessage errorLog = new LogMessage("NetResourceDownloader DownloadTask fail");
                errorLog.put(task.getClass().getName(), task).setException(exception);
                Logger2.error(errorLog);

                // Looks up by the failed task, which is still the key because each task is
                // replaced only when it fails.
                BundleData data = bundleTasks.get(task);
                DownloadTask fallbackTask = null;
                // A diff failure falls back to xzip, or to full if xzip is not possible. An xzip
                // failure falls back to full. A full download failure has no fallback.
                if (task instanceof DiffDownloadTask) {
                    fallbackTask = createXzipTask(data);
                    if (fallbackTask == null) {
                        fallbackTask = createFullTask(data);
                    }
                } else if (task instanceof XzipDownloadTask) {
                    fallbackTask = createFullTask(data);
                }
                if (fallbackTask != null) {
                    fallbackTask.setListener(callback);
                    fallbackTask.setBundleInfo(downloadDir, data.bundleName, data.bundleVersion);
                    // The swap is done under the lock so a concurrent success check never sees the
                    // bundle missing from the map or counted twice.
                    synchronized (bundleTasks) {
                        bundleTasks.remove(task);
                        bundleTasks.put(fallbackTask, data);
                    }
                    LogMessage fallbackLog = new LogMessage("NetResourceDownloader DownloadTask fallback");
                    fallbackLog.put(fallbackTask.getClass().getName(), task);
                    Logger2.info(fallbackLog);
                    downloadExecutor.execute(fallbackTask);
                }
                // The listener gets onFailure at most once, from the first bundle that has no
                // fallback left.
                if (fallbackTask == null && failCount.incrementAndGet() == 1 && listener != null) {
                    listener.onFailure(exception);
                }
            }
        };
    }

    /**
     * Needs only the url and md5. A bundle without a url can still get a diff or xzip task, but it
     * then has no final fallback.
     */
    private FullDownloadTask createFullTask(BundleData data) {
        if (data == null || TextUtils.isEmpty(data.url) || TextUtils.isEmpty(data.md5)) {
            return null;
        }
        return new FullDownloadTask(data.url, data.md5, getBundleFile(data));
    }

    private DiffDownloadTask createDiffTask(BundleData data) {
        if (data == null || data.diff == null || TextUtils.isEmpty(data.diff.diffUrl)
                || TextUtils.isEmpty(data.diff.diffMd5) || TextUtils.isEmpty(data.diff.oldMd5)) {
            return null;
        }
        // A diff is only possible when the cache still holds a valid local copy of the old
        // version, looked up by oldMd5. That copy is the base file the patch is applied to.
        ResourceCache cache = ResourceCache.getInstance(downloadDir);
        DDResource oldResource = cache.get(data.diff.oldMd5);
        if (oldResource == null || !oldResource.isLocalCacheValid()) {
            return null;
        }
        return new DiffDownloadTask(data.diff.diffUrl, data.diff.diffMd5, data.md5,
                new File(oldResource.getLocalPath()), getBundleFile(data), getDiffFile(data));
    }

    private XzipDownloadTask createXzipTask(BundleData data) {
        // Xzip is chosen only when mode equals 1 and the xzip url and md5 are both present.
        if (data == null || data.mode != 1
                || data.xzip == null || TextUtils.isEmpty(data.xzip.url) || TextUtils.isEmpty(data.xzip.md5)) {
            return null;
        }
        return new XzipDownloadTask(data.xzip.url, data.xzip.md5, getXzipFile(data),
                data.md5, getBundleFile(data));
    }


    /**
     * Takes the name from the url, or uses the md5 when the url yields none. MercuryConfig then
     * places the file by download dir, bundle name and version. The diff and xzip helpers below
     * follow the same pattern with their own urls and md5s.
     */
    private File getBundleFile(BundleData data) {
        String fileName = FileUtils2.getFileNameFromUrl(data.url);
        fileName = TextUtils.isEmpty(fileName) ? data.md5 : fileName;
        return MercuryConfig.getFullPath(downloadDir, data.bundleName, data.bundleVersion, fileName);
    }

    private File getDiffFile(BundleData data) {
        String fileName = FileUtils2.getFileNameFromUrl(data.diff.diffUrl);
        fileName = TextUtils.isEmpty(fileName) ? data.diff.diffMd5 : fileName;
        return MercuryConfig.getDiffPath(downloadDir, data.bundleName, data.bundleVersion, fileName);
    }

    private File getXzipFile(BundleData data) {
        String fileName = FileUtils2.getFileNameFromUrl(data.xzip.url);
        fileName = TextUtils.isEmpty(fileName) ? data.xzip.md5 : fileName;
        return MercuryConfig.getXzipPath(downloadDir, data.bundleName, data.bundleVersion, fileName);
    }
}
