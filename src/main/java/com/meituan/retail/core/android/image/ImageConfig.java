/*
 * Holds image loaders keyed by int plus a cache size limit, assembled through the nested builder
 * and read by ImageLoaderManager.init.
 */
package com.meituan.retail.core.android.image;

import android.util.SparseArray;

public class ImageConfig {
    private SparseArray<ImageLoader> images;
    private long maxCacheBytes;

    /**
     * 通过ImageConfigBuilder构造ImageConfig
     *
     * @param builder ImageConfigBuilder
     */
    private ImageConfig(ImageConfigBuilder builder) {
        // The builder's array is shared rather than copied, so addImage calls after build also
        // change this config.
        this.images = builder.images;
        this.maxCacheBytes = builder.maxCacheBytes;
    }

    /**
     * getImages
     *
     * @return 存储key与image关联的map
     */
    public SparseArray<ImageLoader> getImages() {
        return this.images;
    }

    public static class ImageConfigBuilder {
        private SparseArray<ImageLoader> images = new SparseArray<>();
        /**
         * Defaults to 40 MiB, which is 41,943,040 bytes; the builder has no setter for it.
         */
        private long maxCacheBytes = 40 * 1024 * 1024;

        /**
         * 自己配置了相应的key，value
         *
         * @param key    int 类型的key值
         * @param loader 相应的ImageLoader
         * @return ImageConfigBuilder
         */
        public ImageConfigBuilder addImage(int key, ImageLoader loader) {
            // A second loader under the same key replaces the first.
            images.put(key, loader);
            return this;
        }

        /**
         * build
         *
         * @return 返回相应的Config
         */
        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
