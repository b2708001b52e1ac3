/*
 * Collects timestamped log lines for a business and module, serialized by Gson under the keys
 * business, module and logs. LogGroupBuilder appends entries stamped with the current time and
 * keeps at most LOG_SIZE of them by dropping the oldest. build hands the builder's own list to a
 * new LogGroup. Because the list is shared, entries added to the builder after build also appear
 * in that group.
 */
package com.meituan.retail.android.monitor.beans;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 模块日志采集
 */
public class LogGroup {

  @SerializedName("business")
  private String business;
  @SerializedName("module")
  private String module;
  @SerializedName("logs")
  private List<LogEntry> logs;

  public LogGroup(String business, String module) {
    this.business = business;
    this.module = module;
  }

  public String getBusiness() {
    return business;
  }

  public String getModule() {
    return module;
  }

  public List<LogEntry> getLogs() {
    return logs;
  }

  public void setLogs(List<LogEntry> logs) {
    this.logs = logs;
  }

  /**
   * 整个日志实体的数保存多少条
   */
  private static final int LOG_SIZE = 100;

  public static LogGroupBuilder builder(String business, String module) {
    return new LogGroupBuilder(business, module);
  }

  public static class LogEntry {

    @SerializedName("time")
    private String eventTime;
    @SerializedName("log")
    private String log;
    @SerializedName("class")
    private Class clazz;

    public LogEntry(String eventTime, String log) {
      this.eventTime = eventTime;
      this.log = log;
    }

    @Override
    public String toString() {
      return "Log{"
          + "eventTime='" + eventTime + '\''
          + ", log='" + log + '\''
          + ", clazz=" + clazz
          + '}';
    }
  }

  /**
   * Removes from the front until the size equals maxSize, so the oldest entries go first; for
   * example, 103 entries with maxSize 100 lose the first 3. A null list, or one already within the
   * limit, is left alone.
   */
  private static void trimLogs(List<LogEntry> logs, int maxSize) {
    if (logs == null) {
      return;
    }
    if (logs.size() <= maxSize) {
      return;
    }
    int trimSize = logs.size() - maxSize;
    for (int i = 0; i < trimSize; i++) {
      logs.remove(0);
    }
  }

  public static class LogGroupBuilder {

    /**
     * SimpleDateFormat is not thread-safe, so formatNow locks on this shared instance. The pattern
     * gives month, day and time to milliseconds, with no year.
     */
    private static final SimpleDateFormat timeFormat =
        new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

    private static String formatNow() {
      synchronized (timeFormat) {
        return timeFormat.format(new Date());
      }
    }
    private String business;
    private String module;
    /**
     * CopyOnWriteArrayList lets the list be read while entries are appended; each add or remove
     * copies the array, and LOG_SIZE keeps that array small.
     */
    private List<LogEntry> entries = new CopyOnWriteArrayList<>();

    public LogGroupBuilder(String business, String module) {
      this.business = business;
      this.module = module;
    }

    /**
     * After the add the list holds at most LOG_SIZE + 1 entries, so removing index 0 restores the
     * limit; for example, 100 entries plus a new line makes 101, and the oldest goes.
     */
    public LogGroupBuilder addLog(String log) {
      entries.add(new LogEntry(formatNow(), log));

      if (entries.size() > LOG_SIZE) {
        entries.remove(0);
      }
      trimLogs(entries, LOG_SIZE);
      return this;
    }

    /**
     * Trimming here is left to trimLogs alone, which removes the same oldest entries.
     */
    public LogGroupBuilder addLog(Class clazz, String log) {
      LogEntry logEntry = new LogEntry(formatNow(), log);
      entries.add(logEntry);
      trimLogs(entries, LOG_SIZE);
      return this;
    }

    public LogGroup build() {
      LogGroup logGroup = new LogGroup(business, module);
      logGroup.setLogs(entries);
      return logGroup;
    }
  }
}
