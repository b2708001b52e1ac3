// The start: runs the app on Robolectric (its Android host) as a device runs it, from the launcher intent, and plays
// the user and the JS side through a script of steps. The host's and the user's part, not a test and not part of the
// app; `mvn -q -Pstart test` runs it alone (README, "Start"). Options (system properties): steps=<file>[,<file>…]
// (played in turn; default start/sign-in.steps), entry=<activity class> (default: the package's launch intent),
// debuggable=true (the build's profile debuggable makes aapt write android:debuggable="true" into the manifest, as a
// debug build's manifest has it). The remote configs in start/horn are the Horn stand-in's cache at the start.
package com.meituan.retail.tide.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.meituan.retail.tide.TideApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.android.internal.RoboMonitoringInstrumentation;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

import server.StubServer;

/** Boots the manifest's application (tests get a plain one from robolectric.properties) and runs the steps. */
@RunWith(Launcher.Runner.class)
@Config(application = TideApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /** The backend stand-in, started and set before the application's onCreate (as a device's adb sets it). */
    static StubServer server;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String steps = System.getProperty("steps", "start/sign-in.steps");
        Device device = new Device(app, server);
        System.out.println("start: " + app.getClass().getSimpleName()
                + ((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? " (debuggable)" : "")
                + ", backend " + server.url() + ", steps " + steps);
        Screen screen = new Screen(device, new File("target/screens"));
        String entry = System.getProperty("entry");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app.getPackageName(), entry == null || entry.isEmpty() ? firstEntry(app) : entry)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Steps player = new Steps(device);
        screen.report("launch " + (entry == null || entry.isEmpty() ? "(the launch intent)" : entry),
                () -> player.launch(launch));
        List<String> lines = new ArrayList<>();
        for (String file : steps.split(",")) {
            lines.addAll(Files.readAllLines(new File(file.trim()).toPath(), StandardCharsets.UTF_8));
        }
        for (String line : lines) {
            String step = line.trim();
            if (!step.isEmpty() && !step.startsWith("#")) {
                screen.report(step, () -> player.run(step));
            }
        }
        device.close();
        server.stop();
    }

    /**
     * The package's launch intent as a device gives it: the first launcher activity the manifest declares (Robolectric's
     * package manager lists entries of equal priority by class name instead).
     */
    private static String firstEntry(Application app) throws Exception {
        List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
        for (ActivityInfo declared : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            for (ResolveInfo entry : entries) {
                if (entry.activityInfo.name.equals(declared.name)) {
                    return declared.name;
                }
            }
        }
        throw new IllegalStateException("the manifest declares no launcher activity");
    }

    /** Runs the launcher in a host whose instrumentation points the app at the backend before it is created (its storage mounted, WeChat installed). */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass, defaultInjector().bind(AndroidSandbox.TestEnvironmentSpec.class,
                    new AndroidSandbox.TestEnvironmentSpec(Host.class)).build());
        }
    }

    /** The remote configs in start/horn, in the Horn stand-in's cache, as a device has them once fetched. */
    static void seedRemoteConfig(Application app) {
        File[] configs = new File("start/horn").listFiles();
        File cache = new File(app.getFilesDir(), "horn");
        cache.mkdirs();
        for (File config : configs == null ? new File[0] : configs) {
            try {
                Files.copy(config.toPath(), new File(cache, config.getName()).toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class Host extends AndroidTestEnvironment {
        public Host(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
            super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
        }

        @Override
        protected Instrumentation pickInstrumentation() {
            return new RoboMonitoringInstrumentation() {
                @Override
                public void callApplicationOnCreate(Application app) {
                    try {
                        server = StubServer.start();
                    } catch (java.io.IOException e) {
                        throw new IllegalStateException(e);
                    }
                    server.point(app);
                    seedRemoteConfig(app);
                    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
                    PackageInfo chat = new PackageInfo();
                    chat.packageName = "com.tencent.mm";
                    shadowOf(app.getPackageManager()).installPackage(chat);
                    super.callApplicationOnCreate(app);
                }
            };
        }
    }
}
