/*
 * One step in a command's history, serialized by Gson as name, code, message, error and extra.
 * Stages are created only through StageBuilder, whose fields start null or zero. build passes
 * those fields through Stage's private setters, which turn a null name or message into "" and copy
 * extra entries into the stage's own map. MonitorImpl reads getCode and getMessage to set the
 * report's final code and message.
 */
package com.meituan.retail.android.monitor.beans;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class Stage
{
    @SerializedName(value = "name")
    private String name = "";

    @SerializedName(value = "code")
    private int code = 0;

    @SerializedName(value = "message")
    private String message = "";

    @SerializedName(value = "error")
    private ErrorInfo error = null;

    @SerializedName(value = "extra")
    private Map<String, Object> extra = new HashMap<>();

    private Stage()
    {

    }

    public int getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }

    private void setName(String name)
    {
        this.name = name;
        if (this.name == null) {
            this.name = "";
        }
    }

    private void setCode(int code)
    {
        this.code = code;
    }

    private void setMessage(String message)
    {
        this.message = message;
        if (this.message == null) {
            this.message = "";
        }
    }

    private void setError(ErrorInfo error)
    {
        this.error = error;
    }

    /**
     * A null map leaves extra empty; otherwise the entries are copied, so later changes to the
     * caller's map do not reach the stage.
     */
    private void setExtra(Map<String, Object> extra)
    {
        if (extra != null) {
            this.extra.clear();
            this.extra.putAll(extra);
        }
    }

    private static class ErrorInfo
    {
        @SerializedName("message")
        private String message;

        @SerializedName("stackTrace")
        private String stackTrace;
    }

    public static StageBuilder builder()
    {
        return new StageBuilder();
    }

    public static class StageBuilder
    {
        private String name = null;
        private int code = 0;
        private String message = null;
        private ErrorInfo error = null;
        private Map<String, Object> extra = null;

        /**
         * Package-private, so code outside this package gets builders through Stage.builder().
         */
        StageBuilder()
        {
        }

        public StageBuilder setName(String name)
        {
            this.name = name;
            return this;
        }

        public StageBuilder setCode(int code)
        {
            this.code = code;
            return this;
        }

        public StageBuilder setMessage(String message)
        {
            this.message = message;
            return this;
        }

        /**
         * Each call makes a new Stage; with only setName called, the stage gets code 0 and message
         * "".
         */
        public Stage build()
        {
            Stage stage = new Stage();
            stage.setName(name);
            stage.setCode(code);
            stage.setMessage(message);
            stage.setError(error);
            stage.setExtra(extra);

            return stage;
        }
    }

}
