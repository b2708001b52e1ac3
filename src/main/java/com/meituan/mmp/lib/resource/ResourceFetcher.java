/*
 * Declares a loader that takes a flag, a path and a DioFile destination and returns an untyped
 * Object.
 */
package com.meituan.mmp.lib.resource;

import com.meituan.dio.easy.DioFile;

public interface ResourceFetcher {

    Object load(int flag, String path, DioFile savePath);
}
