/*
 * Gson-mapped record of page-load timings and tags, grouped into urlPreprocess (preprocess time
 * and inter-jump flag), h5Env (timing, WebView tag and init timestamp) and commonTag (core
 * version). Instances come only from Builder, which creates each nested object on first use
 * through its ensure methods, so setters can be called in any order and unset branches stay null.
 * build returns the builder's own instance, not a copy, so builder calls made after build still
 * change it.
 */
package com.sankuai.meituan.android.knb.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * KNB配置结构
 */
public class KnbConfig {

    /**
     * Private, so outside code gets instances through Builder.
     */
    private KnbConfig() {

    }

    /**
     * 公共配置
     */
    public static class CommonTag {
        @SerializedName("titansCoreVersion")
        @Expose
        public String coreVersion;
    }

    /**
     * url预处理 时间戳
     */
    public static class UrlTiming {
        @SerializedName("urlPreprocess")
        @Expose
        public long urlPreprocessTime;
    }

    /**
     * url跳转由另一个KNB跳转触发
     */
    public static class InterJumpTag {
        @SerializedName("isInterJump")
        @Expose
        public boolean interJump;
    }

    /**
     * url预处理时间
     */
    public static class UrlPreprocessInfo {
        @SerializedName("timing")
        @Expose
        public UrlTiming timing;

        @SerializedName("tag")
        @Expose
        public InterJumpTag tag;
    }

    /**
     * 页面初始化 时间戳
     */
    public static class InitTiming {
        @SerializedName("h5EnvInit")
        @Expose
        public long h5EnvInitTime;
    }

    /**
     * WebView相关信息
     */
    public static class WebViewTag {
        @SerializedName("isWebViewInitialed")
        @Expose
        public boolean webViewInitialed;
    }

    /**
     * 页面初始化时间
     */
    public static class TimingInfo {
        @SerializedName("h5EnvPrepare")
        @Expose
        public long h5EnvPrepare;

        @SerializedName("webviewPrepare")
        @Expose
        public long webviewPrepare;

        @SerializedName("nativeLayout")
        @Expose
        public long nativeLayout;

        @SerializedName("pagePreprocess")
        @Expose
        public long pagePreprocess;

        public long startTime;
    }

    /**
     * KNB加载时间
     */
    public static class H5EnvInfo {
        @SerializedName("timing")
        @Expose
        public TimingInfo timing;

        @SerializedName("tag")
        @Expose
        public WebViewTag tag;

        @SerializedName("timestamp")
        @Expose
        public InitTiming timestamp;
    }

    @SerializedName("urlPreprocess")
    @Expose
    public UrlPreprocessInfo urlPreprocess;

    @SerializedName("h5Env")
    @Expose
    public H5EnvInfo h5Env;

    @SerializedName("commonTag")
    @Expose
    public CommonTag commonTag;

    /**
     * Static and process-wide, starting false; Gson skips static fields by default, so it never
     * becomes part of the JSON.
     */
    public static AtomicBoolean sInitialized = new AtomicBoolean(false);

    public static class Builder {
        /**
         * The one instance that every setter mutates and build returns.
         */
        KnbConfig config;

        public Builder() {
            config = new KnbConfig();
        }

        public Builder setH5EnvPrepare(long value) {
            ensureTiming().h5EnvPrepare = value;
            return this;
        }

        /**
         * Records the wall-clock start for endPagePreprocess; calling it again restarts the
         * measurement.
         */
        public Builder markStart() {
            ensureTiming().startTime = System.currentTimeMillis();
            return this;
        }

        /**
         * Skips the calculation when markStart was never called (startTime 0). For example,
         * startTime 1000 and a current time of 1350 give pagePreprocess 350 ms.
         */
        public Builder endPagePreprocess() {
            if (ensureTiming().startTime != 0) {
                ensureTiming().pagePreprocess = System.currentTimeMillis() - ensureTiming().startTime;
            }
            return this;
        }

        public Builder setNativeLayout(long value) {
            ensureTiming().nativeLayout = value;
            return this;
        }

        public Builder setWebviewPrepare(long value) {
            ensureTiming().webviewPrepare = value;
            return this;
        }

        public Builder setH5EnvInit(long value) {
            ensureTimestamp().h5EnvInitTime = value;
            return this;
        }

        /**
         * Creates the h5Env and timestamp objects if they are missing, so it returns 0 when
         * nothing was set and leaves those objects in place.
         */
        public long getH5EnvInit() {
            return ensureTimestamp().h5EnvInitTime;
        }

        public Builder setWebViewInitialed(boolean isInitialed) {
            ensureWebViewTag().webViewInitialed = isInitialed;
            return this;
        }

        public Builder setUrlPreprocess(long value) {
            ensureUrlTiming().urlPreprocessTime = value;
            return this;
        }

        public Builder setInterJump(boolean isInterJump) {
            ensureInterJumpTag().interJump = isInterJump;
            return this;
        }

        /**
         * Same lazy creation as the ensure methods, but inline and not synchronized.
         */
        public Builder setCoreVersion(String coreVersion) {
            if (config.commonTag == null) {
                config.commonTag = new CommonTag();
            }
            config.commonTag.coreVersion = coreVersion;
            return this;
        }

        /**
         * Drops the timing, the WebView tag and the timestamp together; a later h5Env setter
         * recreates an empty branch holding only its own value.
         */
        public Builder clearH5Env() {
            config.h5Env = null;
            return this;
        }

        public KnbConfig build() {
            return config;
        }

        /**
         * Each ensure method is synchronized on the builder, so two threads cannot both see null
         * and create separate nested objects, which would lose one thread's value.
         */
        private synchronized InitTiming ensureTimestamp() {
            if (config.h5Env == null) {
                config.h5Env = new H5EnvInfo();
            }
            if (config.h5Env.timestamp == null) {
                config.h5Env.timestamp = new InitTiming();
            }
            return config.h5Env.timestamp;
        }

        private synchronized UrlTiming ensureUrlTiming() {
            if (config.urlPreprocess == null) {
                config.urlPreprocess = new UrlPreprocessInfo();
            }
            if (config.urlPreprocess.timing == null) {
                config.urlPreprocess.timing = new UrlTiming();
            }
            return config.urlPreprocess.timing;
        }

        private synchronized WebViewTag ensureWebViewTag() {
            if (config.h5Env == null) {
                config.h5Env = new H5EnvInfo();
            }
            if (config.h5Env.tag == null) {
                config.h5Env.tag = new WebViewTag();
            }
            return config.h5Env.tag;
        }

        private synchronized InterJumpTag ensureInterJumpTag() {
            if (config.urlPreprocess == null) {
                config.urlPreprocess = new UrlPreprocessInfo();
            }
            if (config.urlPreprocess.tag == null) {
                config.urlPreprocess.tag = new InterJumpTag();
            }
            return config.urlPreprocess.tag;
        }

        /**
         * Shared by the four timing setters and by both steps of the pagePreprocess measurement.
         */
        private synchronized KnbConfig.TimingInfo ensureTiming() {
            if (config.h5Env == null) {
                config.h5Env = new H5EnvInfo();
            }
            if (config.h5Env.timing == null) {
                config.h5Env.timing = new TimingInfo();
            }
            return config.h5Env.timing;
        }
    }


}
