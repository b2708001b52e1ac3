/*
 * Mutable result of one monitored command, serialized by Gson: command, final code and message,
 * duration, and the stages recorded along the way. Setters turn null strings into "", so command
 * and message are never null. duration keeps its initial -1 until setDuration is called.
 */
package com.meituan.retail.android.monitor.beans;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

public class MonitorReport
{
    @SerializedName(value = "command")
    private String command = "";

    @SerializedName(value = "code")
    private int code = 0;

    @SerializedName(value = "message")
    private String message = "";

    @SerializedName(value = "duration")
    private long duration = -1;

    @SerializedName(value = "stages")
    private List<Stage> stages = new LinkedList<>();

    public String getCommand()
    {
        return command;
    }

    public void setCommand(String command)
    {
        this.command = command;
        if (this.command == null) {
            this.command = "";
        }
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setMessage(String message)
    {
        this.message = message;
        if (this.message == null) {
            this.message = "";
        }
    }

    public long getDuration()
    {
        return duration;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    /**
     * Null stages are skipped and the rest are appended, so the list keeps the order in which
     * stages were recorded.
     */
    public void addStage(Stage stage)
    {
        if (stage != null) {
            this.stages.add(stage);
        }
    }

}
