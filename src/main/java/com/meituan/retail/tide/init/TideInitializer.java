/*
 * Sets up startup work for the app. It registers configuration objects with the Elephant
 * singleton, converts the lists produced by InitTaskBuilder into Pandora creators, and then
 * appends app-specific creators. Each list keeps its phase: early tasks become early creators,
 * boot tasks boot creators and late tasks late creators. Within each phase the configured tasks
 * come first, followed by the creators added in initTasks.
 */
package com.meituan.retail.tide.init;

import android.content.Context;

import com.meituan.retail.c.android.pandora.PandoraInitializer;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.elephant.Elephant;
import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.meituan.retail.elephant.web.KnbInitModule;
import com.meituan.retail.tide.TideApplication;
import com.meituan.retail.tide.init.creator.BadgeCreator;
import com.meituan.retail.tide.init.creator.CloveCreator;
import com.meituan.retail.tide.init.creator.KnbCreator;
import com.meituan.retail.tide.init.creator.MiniProgramInitCreator;
import com.meituan.retail.tide.init.creator.PushInitCreator;
import com.meituan.retail.tide.init.creator.dev.DevCreator;
import com.meituan.retail.tide.init.creator.mtguard.MtGuardCreator;
import com.meituan.retail.tide.init.creator.picasso.PicassoCreator;
import com.meituan.retail.tide.init.env.AppSettings;
import com.meituan.retail.tide.init.env.DelegatingAppCreator;
import com.meituan.retail.tide.init.env.KeyConfig;
import com.meituan.retail.tide.init.env.JsHandlerRegistrar;
import com.meituan.retail.tide.init.env.LoginInitConfig;
import com.meituan.retail.tide.init.env.MetricsInfoProvider;
import com.meituan.retail.tide.init.env.NetworkConfig;
import com.meituan.retail.tide.init.env.PayInitConfig;
import com.meituan.retail.tide.init.env.PushConfig;
import com.meituan.retail.tide.push.TidePushCreator;

import java.util.List;

/**
 * 用于承载初始化的入口
 */
public class TideInitializer extends PandoraInitializer<TideApplication> {

    private final Context context;

    public TideInitializer(TideApplication application) {
        super(application);
        this.context = application;
    }

    @Override
    protected void initTasks() {
        final Elephant elephant = Elephant.getInstance();
        elephant.register(new AppSettings(context));
        elephant.register(new LoginInitConfig());
        elephant.register(new MetricsInfoProvider(context));
        elephant.register(new NetworkConfig());
        elephant.register(new PushConfig());
        elephant.register(new KeyConfig());
        elephant.register(new JsHandlerRegistrar(context));
        elephant.register(new PayInitConfig());

        // Configured tasks are queued before the creators below; CloveCreator, for example,
        // follows every configured early task, and BadgeCreator follows the configured late ones.
        addConfiguredTasks();
        addEarlyCreator(new CloveCreator());
        addBootCreator(new PicassoCreator());
        addBootCreator(new TidePushCreator());
        addBootCreator(new MtGuardCreator());
        addLateCreator(new BadgeCreator());
        addBootCreator(new DevCreator());
        addEarlyCreator(new PushInitCreator());
    }

    private void addConfiguredTasks() {
        InitTaskBuilder builder = new InitTaskBuilder();
        // Always built as the main process; this initializer has no branch for other processes.
        builder.buildTasks(true);
        List<BaseInitializer> earlyTasks = CollectionUtils.toList(builder.getEarlyTasks());
        List<BaseInitializer> deferredTasks = CollectionUtils.toList(builder.getDeferredTasks());
        List<BaseInitializer> bootTasks = CollectionUtils.toList(builder.getBootTasks());
        List<BaseInitializer> lateTasks = CollectionUtils.toList(builder.getLateTasks());

        for (BaseInitializer early : earlyTasks) {
            addEarlyCreator(new DelegatingAppCreator(early));
        }
        for (BaseInitializer deferred : deferredTasks) {
            addDeferredCreator(new DelegatingAppCreator(deferred));
        }
        for (BaseInitializer boot : bootTasks) {
            // KnbInitModule is swapped for KnbCreator at the same position, so with a primary web
            // provider the boot order reads JudasInit, then KnbCreator, then KnbCommonInitModule.
            if (boot instanceof KnbInitModule) {
                addBootCreator(new KnbCreator());
                continue;
            }

            // Every other initializer is wrapped so the Pandora pipeline can run it as a creator.
            addBootCreator(new DelegatingAppCreator(boot));
        }

        for (BaseInitializer early : lateTasks) {
            addLateCreator(new DelegatingAppCreator(early));
        }
        // Queued after all configured boot tasks but before PicassoCreator, TidePushCreator,
        // MtGuardCreator and DevCreator from initTasks.
        addBootCreator(new MiniProgramInitCreator());

    }
}
