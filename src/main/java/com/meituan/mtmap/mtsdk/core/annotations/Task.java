package com.meituan.mtmap.mtsdk.core.annotations;

/**
 * Work an annotation hands to the main thread.
 */
abstract class Task implements Runnable {
}
