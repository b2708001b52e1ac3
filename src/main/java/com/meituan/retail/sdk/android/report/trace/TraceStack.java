/*
 * Keeps the ordered list of active traces, oldest first, and renders their ids as one path.
 * Proxies push, reset, truncate and remove entries as pages open and come back, and reporters read
 * getTracePath for each event. List changes lock the list itself. getTracePath locks the stack
 * object to protect its reused buffer and copies the list under the list lock before reading ids.
 */
package com.meituan.retail.sdk.android.report.trace;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.tide.utils.Md5Utils;

import java.util.LinkedList;

/**
 * @Description: trace栈 用于track的栈保存追踪
 *
 */
public class TraceStack extends BaseTrace {
    private LinkedList<ITrace> traces = new LinkedList<>();
    private StringBuffer pathBuilder;

    public static TraceStack getInstance(){
        return TraceStackHolder.instance;
    }

    private static class TraceStackHolder {
        private static TraceStack instance = new TraceStack();
    }

    /**
     * 压入到traces中
     */
    @Override
    public void push(ITrace iTrace) {
        synchronized (traces) {
            traces.add(iTrace);
        }
    }

    /**
     * 删除元素
     */
    @Override
    public void remove(ITrace iTrace) {
        synchronized (traces) {
            traces.remove(iTrace);
        }
    }

    /**
     * 栈截到某个元素为止
     */
    @Override
    public void truncateTo(ITrace iTrace) {
        int index;
        synchronized (traces) {
            index = traces.indexOf(iTrace);
            if (index >= 0) {
                // Clears everything after the match: for A, B, C and a call with B, only C is
                // removed.
                traces.subList(index + 1, traces.size()).clear();
            }
        }
    }

    /**
     * 栈重置，仅保留所给元素
     */
    @Override
    public void reset(ITrace iTrace) {
        synchronized (traces) {
            traces.clear();
            // The given entry is kept alone, even if it was not in the list before.
            traces.add(iTrace);
        }
    }

    /**
     * 查找trace
     *
     * @param traceName trace名称
     * @return trace
     */
    @Nullable
    @Override
    public ITrace findTrace(@Nullable String traceName) {
        if (TextUtils.isEmpty(traceName)) {
            return null;
        }
        synchronized (traces) {
            ITrace item;
            // Scans from the oldest entry, so the first match wins when names repeat; entries with
            // empty names never match.
            for (int i = 0; i < traces.size(); i++) {
                item = traces.get(i);
                String name = item.getTraceName();
                if (!TextUtils.isEmpty(name) && name.equals(traceName)) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * 生成tarceId
     *
     * @param traceName trace类型名
     * @return traceId
     */
    public String generateTraceId(String traceName) {
        // Joins the current time, the name and the nullable UUID before hashing, so calls in
        // different milliseconds hash different input text.
        return Md5Utils.md5(System.currentTimeMillis() + traceName + UuidProvider.getNullableUuid());
    }


    /**
     * 获取当前path
     * 路径用#分割
     */
    public synchronized String getTracePath() {
        if (pathBuilder == null) {
            pathBuilder = new StringBuffer();
        }
        pathBuilder.setLength(0);
        Object[] traceArray = snapshot();
        if (traceArray == null) {
            return pathBuilder.toString();
        }
        for (int i = 0; i < traceArray.length; i++) {
            pathBuilder.append(((ITrace) traceArray[i]).getTraceId());
            // Ids are joined with # and no trailing separator, so ids a1, b2 and c3 give a1#b2#c3;
            // an empty list returns empty text.
            if ((traceArray.length - 1) != i) {
                pathBuilder.append("#");
            }
        }
        return pathBuilder.toString();
    }

    /**
     * 当前追踪的trace快照
     */
    private Object[] snapshot() {
        Object[] objects;
        synchronized (traces) {
            objects = traces.size() > 0 ? traces.toArray() : null;
        }
        return objects;
    }

}
