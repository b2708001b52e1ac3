package com.meituan.mmp.lib.engine;

import com.meituan.mmp.lib.trace.LaunchTracer;
import com.meituan.mmp.lib.update.MMPAppProp;
import com.meituan.mmp.lib.update.MMPPackageInfo;
import com.meituan.mmp.lib.utils.MapBuilder;

import java.util.List;
import java.util.Map;

/**
 * Reports script errors of the pages and the packages a launch loaded.
 */
public class H5ErrorReporter {
    public static void report(LaunchTracer tracer, String tag, String message, String pagePath) {
        if (tracer != null) {
            tracer.countEvent("mmp.stability.count.h5.error", MapBuilder.of("tag", tag, "message", message, "page.path", pagePath));
        }
    }

    public static void reportPackagesReady(LaunchTracer tracer, MMPAppProp prop, List<MMPPackageInfo> packages) {
        tracer.countEvent("mmp.launch.count.packages.ready", MapBuilder.of("mmp.appVersion", prop.version,
                "loadType", prop.loadType, "packages", packages == null ? 0 : packages.size()));
    }

    public static Map<String, Object> buildTags(MMPPackageInfo info) {
        return MapBuilder.of("packageName", info.name, "packageVersion", info.version, "pkgSource", info.getSourceType());
    }

    public static Map<String, Object> buildErrorTags(MMPPackageInfo info, String message) {
        return MapBuilder.merge(buildTags(info), MapBuilder.of("error", message));
    }
}
