package com.meituan.retail.elephant.initimpl.metrics;

/**
 * The crash side of the metrics SDK, set up beside MetricsInitializer: the crash reporter with its log upload and
 * report policy.
 */
public class MetricsTraceInitializer extends CrashReporterInitializer {
}
