/*
 * Immutable error event assembled by ErrorEventBuilder: the builder collects category, name,
 * throwable and message, and build copies them into a new ErrorEvent whose getters expose them.
 * Category and name start as "unknown" and only a non-empty value replaces them, so neither is
 * ever null.
 */
package com.meituan.retail.android.monitor.beans;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * 日志监控事件
 */
public class ErrorEvent
{

    //异常归类
    private String category;

    //异常名称
    private String name;

    //异常捕获
    private Throwable throwable;

    //自定义消息
    private String message;

    private ErrorEvent(ErrorEventBuilder builder)
    {
        this.category = builder.category;
        this.name = builder.name;
        this.throwable = builder.throwable;
        this.message = builder.message;
    }

    @Nullable
    public Throwable getThrowable()
    {
        return throwable;
    }

    @NonNull
    public String getMessage()
    {
        return message;
    }

    @NonNull
    public String getCategory()
    {
        return category;
    }

    @NonNull
    public String getName()
    {
        return name;
    }

    public static ErrorEventBuilder builder()
    {
        return new ErrorEventBuilder();
    }

    public final static class ErrorEventBuilder
    {

        /**
         * 未知类型
         */
        private String category = "unknown";

        /**
         * 未知名字
         */
        private String name = "unknown";

        /**
         * 未捕获的异常
         */
        private Throwable throwable;

        /**
         * 用户自定义消息
         */
        private String message;

        public ErrorEventBuilder setCategory(@NonNull String category)
        {
            // Null or empty input keeps the current value; for example, setCategory("") followed
            // by build() yields category "unknown".
            if (!TextUtils.isEmpty(category)) {
                this.category = category;
            }
            return this;
        }

        public ErrorEventBuilder setName(@NonNull String name)
        {
            if (!TextUtils.isEmpty(name)) {
                this.name = name;
            }
            return this;
        }

        /**
         * No filtering here: null or empty is stored as given and replaces any earlier message.
         */
        public ErrorEventBuilder setMessage(@Nullable String message)
        {
            this.message = message;
            return this;
        }

        /**
         * Each call creates a new event from the builder's current values, so one builder can
         * produce several events.
         */
        public ErrorEvent build()
        {
            return new ErrorEvent(this);
        }
    }
}
