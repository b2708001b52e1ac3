/*
 * Coordinates tasks that need several bundles at once, such as a bundle and its meta bundles.
 * addSynergyTask runs a task's callback at once when canRunAll finds every bundle satisfied;
 * otherwise it registers the task in pendingTasks under a name_version key for each of its
 * bundles. Install results reported through onBundleInstallSuccess or onBundleInstallFailed reach
 * notifyTargetBundleStatus, which fails the waiting tasks or readies the complete ones and then
 * unregisters them from every key. pendingTasks is only touched while the shared instance's lock
 * is held, and callbacks also run under that lock.
 */
package com.meituan.android.mrn.update;

import android.text.TextUtils;

import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包安装协同逻辑
 */

public class BundleInstallSynergyController {

    private static final String TAG = "BundleInstallSynergyController";
    public static final BundleInstallSynergyController instance = new BundleInstallSynergyController();

    /**
     * Maps name_version keys to the tasks still waiting on that bundle. One task appears under the
     * key of each of its bundles, and lists that become empty are removed.
     */
    private Map<String, List<SynergyTask>> pendingTasks = new HashMap<>();

    private BundleInstallSynergyController() {
    }

    /**
     * 协同任务请求状态
     */
    public enum SynergyTaskStatus {
        /**
         * 参数异常，禁止执行协同任务
         */
        ILLEGAL,
        /**
         * 执行协同任务(下载|安装)
         */
        RUN,
        /**
         * 排队等待协同任务的目标bundles安装完毕
         */
        WAITING
    }

    public static class BundleKey {
        final String bundleName;
        final String bundleVersion;

        public BundleKey(String bundleName, String bundleVersion) {
            this.bundleName = bundleName;
            this.bundleVersion = bundleVersion;
        }
    }

    /**
     * 包安装失败的相关信息
     */
    public static class BundleFailure {
        public final String bundleName;
        public final String bundleVersion;
        public final BundleInstallFailError error;

        public BundleFailure(String bundleName, String bundleVersion, BundleInstallFailError error) {
            this.bundleName = bundleName;
            this.bundleVersion = bundleVersion;
            this.error = error;
        }
    }

    public interface SynergyCallback {
        /**
         * 所有任务的包都已准备好
         */
        void onBundlesReady(Collection<BundleKey> bundles);

        /**
         * 任务失败, 包含具体的包信息
         */
        void onBundlesFailed(Collection<BundleKey> bundles, BundleFailure failure);
    }

    /**
     * 检查一个依赖协同任务中的每个包是否都已满足条件，
     * 避免在只有一部分包就绪的时候就放出去执行，导致依赖缺失造成 crash
     *
     * @param bundles 协同执行的依赖包
     * @return 是否可以执行协同任务
     */
    public boolean canRunAll(Collection<BundleKey> bundles) {
        // A null collection is never runnable. An empty one gives true, because the loop never
        // clears result. Null entries are skipped.
        if (bundles == null) return false;
        boolean result = true;
        for (BundleKey b : bundles) {
            if (b == null) continue;
            // A single bundle for which needsInstall returns false is enough to hold back the
            // whole task.
            if (!needsInstall(b.bundleName, b.bundleVersion)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * True when the bundle is installed in that version (or, except for meta bundles, a newer
     * one): the task's bundle is ready. Empty name or version, a bundle found by neither lookup,
     * or any Throwable all give false. BundleFinder is asked first; for MRNBundleManager,
     * bundleType 0 is passed as the meta flag.
     */
    public static boolean needsInstall(String bundleName, String bundleVersion) {
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(bundleVersion)) return false;
        try {
            // When BundleFinder returns an entry, MRNBundleManager is not consulted at all.
            Bundle bundle = BundleFinder.find(bundleName);
            if (bundle != null) {
                return BundleChecker.isUpToDate(bundleName, bundleVersion, bundle.isMetaType);
            }
            MRNBundle mrnBundle = MRNBundleManager.sharedInstance().getBundle(bundleName);
            if (mrnBundle != null) {
                return BundleChecker.isUpToDate(bundleName, bundleVersion, mrnBundle.bundleType == 0);
            }
            return false;
        } catch (Throwable e) {
            // 出现异常时按不满足处理，避免 crash
            return false;
        }
    }

    /**
     * Builds the key list with the bundle itself first, then one key per meta entry, and hands it
     * to addSynergyTask. For example, a bundle with two meta bundles yields three keys.
     */
    public SynergyTaskStatus addBundleSynergyTask(Bundle bundle, SynergyCallback callback) {
        if (bundle == null) return SynergyTaskStatus.ILLEGAL;

        List<BundleKey> bundleKeys = new ArrayList<>();
        BundleKey selfBundleKey = new BundleKey(bundle.bundleName, bundle.bundleVersion);
        bundleKeys.add(selfBundleKey);

        if (bundle.meta != null) {
            for (Bundle bundleT : bundle.meta) {
                // Marks each meta entry in place, so the caller's Bundle objects are changed.
                bundleT.isMetaType = true;
                BundleKey metaBundleKey = new BundleKey(bundleT.bundleName, bundleT.bundleVersion);
                bundleKeys.add(metaBundleKey);
            }
        }
        return this.addSynergyTask(bundleKeys, callback);
    }

    /**
     * 增加一个依赖任务。检查bundles中包的状态。
     * 1. 如果都已就绪，则直接开始执行协同任务。
     * 2. 否则需要把任务增加到等待队列，等待安装任务完成才能执行
     */
    public synchronized SynergyTaskStatus addSynergyTask(Collection<BundleKey> bundles, SynergyCallback callback) {
        // Null or empty input is rejected here, so canRunAll's true for an empty collection is
        // never reached through this path.
        if (bundles == null || bundles.size() <= 0)
            return SynergyTaskStatus.ILLEGAL;

        if (canRunAll(bundles)) {
            com.facebook.react.util.e.a(TAG, String.format("addBundleSynergyTask instance run, bundles: %s", JsonUtils.toJson(bundles)));
            // The callback runs synchronously on the caller's thread while the lock is held, and
            // the task is never queued.
            callback.onBundlesReady(bundles);
            return SynergyTaskStatus.RUN;
        }
        com.facebook.react.util.e.a(TAG, String.format("addBundleSynergyTask addToWaitingQueue, bundles: %s", JsonUtils.toJson(bundles)));
        addToWaitingQueue(bundles, callback);
        return SynergyTaskStatus.WAITING;
    }

    /**
     * Name foo and version 1.0 give foo_1.0. The same format must be used for registering,
     * removing and notifying.
     */
    private String buildKey(String bundleName, String bundleVersion) {
        return bundleName + "_" + bundleVersion;
    }

    /**
     * 增加到等待安装任务队列，按任务中每个包的 key 分别登记
     *
     * @param bundles  依赖包
     * @param callback 协同任务的回调
     */
    private synchronized void addToWaitingQueue(Collection<BundleKey> bundles, SynergyCallback callback) {
        // One task object is shared across all of its keys, so removing it later by identity
        // clears it everywhere.
        SynergyTask task = new SynergyTask();
        task.bundles = bundles;
        task.callback = callback;
        for (BundleKey b : bundles) {
            if (b == null) continue;
            String key = buildKey(b.bundleName, b.bundleVersion);

            List<SynergyTask> tasks = pendingTasks.get(key);
            if (tasks == null) {
                tasks = new ArrayList<>();
                pendingTasks.put(key, tasks);
            }
            tasks.add(task);
        }
    }

    /**
     * 将依赖任务从等待队列中移除，一般在任务处理后执行
     *
     * @param task 需要删除的依赖任务
     */
    private void removeWaitingTask(SynergyTask task) {
        // Walks the same keys the task was registered under. This method is not synchronized
        // itself and relies on being called from notifyTargetBundleStatus, which holds the lock.
        for (BundleKey b : task.bundles) {
            if (b == null) continue;
            String key = buildKey(b.bundleName, b.bundleVersion);

            List<SynergyTask> tasks = pendingTasks.get(key);
            if (tasks != null) {
                tasks.remove(task);
                if (tasks.size() <= 0) {
                    pendingTasks.remove(key);
                }
            }
        }
    }

    /**
     * 包安装成功后的回调
     */
    public void onBundleInstallSuccess(String bundleName, String bundleVersion) {
        notifyTargetBundleStatus(bundleName, bundleVersion, true, null);
    }

    /**
     * 包安装失败后的回调
     */
    public void onBundleInstallFailed(String bundleName, String bundleVersion, BundleInstallFailError error) {
        notifyTargetBundleStatus(bundleName, bundleVersion, false, error);
    }

    /**
     * 将包的安装结果同步到等待着该包的协同任务中
     */
    private synchronized void notifyTargetBundleStatus(String bundleName, String bundleVersion, boolean success, BundleInstallFailError error) {
        com.facebook.react.util.e.a(TAG, String.format("notifyTargetBundleStatus bundleName: %s, bundleVersion %s, success: %s", bundleName, bundleVersion, success));
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(bundleVersion))
            return;

        String key = buildKey(bundleName, bundleVersion);
        List<SynergyTask> tasks = pendingTasks.get(key);
        if (tasks == null) return;
        // The reported result is checked against the current state. A success counts only if
        // needsInstall now returns true, and a failure only if it returns false, so a failure
        // report for a bundle that is already satisfied leaves its waiting tasks untouched.
        if (success != needsInstall(bundleName, bundleVersion)) return;

        List<SynergyTask> needRemoveTasks = new ArrayList<>();
        for (SynergyTask task : tasks) {
            // On failure, every task waiting on this bundle is failed, even if its other bundles
            // are ready.
            if (!success) {
                task.callback.onBundlesFailed(task.bundles, new BundleFailure(bundleName, bundleVersion, error));
                needRemoveTasks.add(task);
                continue;
            }
            // On success, a task fires only once all of its bundles pass; otherwise it stays
            // queued for a later report.
            if (canRunAll(task.bundles)) {
                task.callback.onBundlesReady(task.bundles);
                needRemoveTasks.add(task);
            }
        }

        // 统一删除不需要的任务
        for (SynergyTask task : needRemoveTasks) {
            removeWaitingTask(task);
        }
    }

    static class SynergyTask {
        Collection<BundleKey> bundles;
        SynergyCallback callback;
    }
}
