/*
 * Decides which BaseInitializer instances run at startup and in which phase. The choice depends on
 * whether the current process is the main one, and on AppConfig2 and WebConfigManager settings
 * read at build time. A caller creates the builder, calls buildTasks once, then reads the lists
 * through the getters. Calls to the add helpers are interleaved, so order follows the call
 * sequence within each phase but not across phases. Calling buildTasks a second time would add
 * every task again, because the lists are never cleared.
 */
package com.meituan.retail.tide.init;

import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.meituan.retail.elephant.initimpl.account.AccountInitializer;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;
import com.meituan.retail.elephant.initimpl.app.AppDelegateInitializer;
import com.meituan.retail.elephant.initimpl.hotfix.HotfixInitializer;
import com.meituan.retail.elephant.initimpl.metrics.MetricsInitializer;
import com.meituan.retail.elephant.initimpl.metrics.MetricsTraceInitializer;
import com.meituan.retail.elephant.initimpl.mrn.MrnInitializer;
import com.meituan.retail.elephant.initimpl.network.NetworkInitializer;
import com.meituan.retail.elephant.initimpl.network.SharkInitializer;
import com.meituan.retail.elephant.initimpl.network.SharkPushInitializer;
import com.meituan.retail.elephant.initimpl.oom.OomInitializer;
import com.meituan.retail.elephant.initimpl.others.AbTestInitializer;
import com.meituan.retail.elephant.initimpl.others.BusinessMonitorInitializer;
import com.meituan.retail.elephant.initimpl.others.DyresInitializer;
import com.meituan.retail.elephant.initimpl.others.EhCoreInitializer;
import com.meituan.retail.elephant.initimpl.others.ImageLoaderInitializer;
import com.meituan.retail.elephant.initimpl.others.LogConfigInitializer;
import com.meituan.retail.elephant.initimpl.others.ShakeInitializer;
import com.meituan.retail.elephant.initimpl.others.SkinInitializer;
import com.meituan.retail.elephant.initimpl.others.SntpClockInitializer;
import com.meituan.retail.elephant.initimpl.others.StatusHelperInitializer;
import com.meituan.retail.elephant.initimpl.others.StoreInitializer;
import com.meituan.retail.elephant.initimpl.others.UuidInitializer;
import com.meituan.retail.elephant.initimpl.push.NotificationChannelInitializer;
import com.meituan.retail.elephant.initimpl.push.PushInitializer;
import com.meituan.retail.elephant.initimpl.push.PushReceiverInitializer;
import com.meituan.retail.elephant.initimpl.push.PushTokenInitializer;
import com.meituan.retail.elephant.initimpl.router.RouterInitializer;
import com.meituan.retail.elephant.initimpl.safety.MtGuardInit;
import com.meituan.retail.elephant.initimpl.statistics.JudasInit;
import com.meituan.retail.elephant.initimpl.statistics.StatisticsInit;
import com.meituan.retail.elephant.initimpl.statistics.StatisticsTraceInit;
import com.meituan.retail.elephant.initimpl.statistics.StorageInit;
import com.meituan.retail.elephant.initimpl.wallet.WalletInit;
import com.meituan.retail.elephant.web.KnbCommonInitModule;
import com.meituan.retail.elephant.web.KnbInitModule;
import com.meituan.retail.elephant.web.WebConfigManager;
import com.meituan.retail.tide.init.creator.ServiceLoaderInitCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects initializers into the early, boot, late and deferred lists for one process kind. Only
 * the order inside each list is kept. For the main process with push config present and push
 * enabled, the early list is StorageInit, AppDelegateInitializer, NetworkInitializer, AccountInitializer,
 * PushInitializer, PushReceiverInitializer.
 */
public class InitTaskBuilder {
    private List<BaseInitializer> bootTasks;
    /**
     * Holds LogConfigInitializer, AbTestInitializer, ImageLoaderInitializer and DyresInitializer
     * in that order, for either process kind.
     */
    private List<BaseInitializer> lateTasks;
    private List<BaseInitializer> earlyTasks;
    private List<BaseInitializer> deferredTasks;

    public InitTaskBuilder() {
        bootTasks = new ArrayList<>();
        lateTasks = new ArrayList<>();
        earlyTasks = new ArrayList<>();
        deferredTasks = new ArrayList<>();
    }

    /**
     * 配置需要初始化的任务
     *
     * @param isMainProcess 是否是主进程
     */
    public void buildTasks(boolean isMainProcess) {
        // Added for every process kind and always first in the boot list.
        addBootTask(new StatusHelperInitializer());

        // Outside the main process only StatisticsTraceInit goes in here. The full non-main boot
        // list ends up as StatusHelperInitializer, StatisticsTraceInit, ShakeInitializer,
        // JudasInit, KnbCommonInitModule, StoreInitializer, BusinessMonitorInitializer,
        // RouterInitializer, SkinInitializer.
        if (isMainProcess) {
            addBootTask(new ServiceLoaderInitCreator());
            addBootTask(new UuidInitializer());
            addBootTask(new StatisticsInit());

            addBootTask(new HotfixInitializer());
            addBootTask(new MtGuardInit());

            addBootTask(new SharkInitializer());
            addBootTask(new SntpClockInitializer());

            addBootTask(new SharkPushInitializer());
        } else {
            addBootTask(new StatisticsTraceInit());
        }
        addBootTask(new ShakeInitializer());
        // Both metrics tasks need the main process and a metrics config; a null config skips both.
        if (isMainProcess && AppConfig2.getInstance().getMetricsConfig() != null) {
            addBootTask(new MetricsInitializer());
            addBootTask(new MetricsTraceInitializer());
        }

        addBootTask(new JudasInit());
        // KnbInitModule is the only boot task whose inclusion depends on WebConfigManager;
        // TideInitializer later replaces it with its own creator.
        if (isMainProcess && WebConfigManager.getInstance().hasPrimaryProvider()) {
            addBootTask(new KnbInitModule());
        }
        addBootTask(new KnbCommonInitModule());
        if (isMainProcess) {
            addBootTask(new EhCoreInitializer());
        }
        // Storage, app delegate, network and account form the early list in this order for any
        // process; each one that takes the flag is told which process it runs in.
        addEarlyTask(new StorageInit(isMainProcess));

        addEarlyTask(new AppDelegateInitializer());

        if (isMainProcess && AppConfig2.getInstance().getWalletConfig() != null) {
            addBootTask(new WalletInit());
        }
        addBootTask(new StoreInitializer(isMainProcess));

        addLateTask(new LogConfigInitializer());
        addBootTask(new BusinessMonitorInitializer());
        addBootTask(new RouterInitializer());
        if (isMainProcess) {
            addBootTask(new OomInitializer());
        }
        addEarlyTask(new NetworkInitializer(isMainProcess));
        if (isMainProcess) {
            // PushTokenInitializer depends on the push switch, while
            // NotificationChannelInitializer is added for every main process.
            if (AppConfig2.getInstance().isPushEnabled()) {
                addBootTask(new PushTokenInitializer());
            }
            addBootTask(new NotificationChannelInitializer());
        }

        addLateTask(new AbTestInitializer());

        if (isMainProcess) {
            addBootTask(new MrnInitializer());
        }
        addEarlyTask(new AccountInitializer(isMainProcess));
        addLateTask(new ImageLoaderInitializer());
        // PushReceiverInitializer needs both a push config and the push switch; with the config
        // present but push disabled, only PushInitializer is added early.
        if (isMainProcess && AppConfig2.getInstance().getPushConfig() != null) {
            addEarlyTask(new PushInitializer());
            if (AppConfig2.getInstance().isPushEnabled()) {
                addEarlyTask(new PushReceiverInitializer());
            }
        }
        // 初始化皮肤包
        addBootTask(new SkinInitializer());
        // 动态化模块注册启动任务
        addLateTask(new DyresInitializer());
    }

    /**
     * A null task is dropped silently; the three add helpers are protected so subclasses can feed
     * the same lists.
     */
    protected void addEarlyTask(BaseInitializer task) {
        if (task != null) {
            earlyTasks.add(task);
        }
    }

    protected void addBootTask(BaseInitializer task) {
        if (task != null) {
            bootTasks.add(task);
        }
    }

    protected void addLateTask(BaseInitializer task) {
        if (task != null) {
            lateTasks.add(task);
        }
    }

    /**
     * Each getter returns the builder's own list, so any change a caller makes shows up in the
     * builder.
     */
    public List<BaseInitializer> getDeferredTasks() {
        return deferredTasks;
    }

    public List<BaseInitializer> getBootTasks() {
        return bootTasks;
    }

    public List<BaseInitializer> getLateTasks() {
        return lateTasks;
    }

    public List<BaseInitializer> getEarlyTasks() {
        return earlyTasks;
    }
}
