/*
 * Keeps the live falling objects and decides when new ones appear. start builds a shuffled pool in
 * which each icon appears as often as its frequency; the view's timer then calls spawn about every
 * 200 ms, each call turning the next batch of roughly a fifth of the pool into FallingObjects, and
 * the call with metric 4 emits the rest and rebuilds the pool. The render thread calls draw, which
 * moves, paints and drops objects, so fallingObjects is guarded by its own lock.
 */
package com.meituan.retail.app.android.ui.iconrain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.meituan.retail.c.android.model.iconrain.IconRain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * IconRain View Manager.
 * 负责维护掉落View, 添加到surface
 * 负责提供数据.
 */
public class IconRainManager {
    private List<IconRain.Icon> icons;
    private Map<String, Bitmap> bitmaps;
    private List<FallingObject> fallingObjects = new ArrayList<>();
    private List<IconRain.Icon> pool = new ArrayList<>();
    private int screenWidth;
    private int screenHeight;
    private int lifeTimeMs;

    /**
     * 控制view 出现时机的下标.
     * 每cycle 周期执行一次.每次执行batchSize个View.
     */
    private int cursor;
    private int batchSize;

    IconRainManager(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    boolean hasFallingObjects() {
        return fallingObjects.size() > 0;
    }

    public void draw(@NonNull Canvas canvas, float dt) {
        // Locked because spawn adds objects from the timer callbacks while this runs on the render
        // thread.
        synchronized (fallingObjects) {
            Iterator<FallingObject> iterator = fallingObjects.iterator();
            while (iterator.hasNext()) {
                boolean outOfBounds = iterator.next().draw(canvas, dt);
                if (outOfBounds) {
                    iterator.remove();
                }
            }
        }
    }

    void start(@NonNull IconRain data, @NonNull Map<String, Bitmap> map) {
        // iconLifeTime is in seconds; 3 becomes 3000 ms, which FallingObject turns into
        // screenHeight / 3000 px per ms.
        lifeTimeMs = data.iconLifeTime * 1000;
        icons = data.icons;
        bitmaps = map;
        rebuildPool();
        // Emits the first batch at once; the timer ignores its ticks in the first 200 ms.
        spawn(0);
    }

    /**
     * With a 12-entry pool batchSize is 2: each non-final call adds two objects and advances
     * cursor by 2, and the metric 4 call adds everything from cursor to 12.
     */
    void spawn(int metric) {
        if (cursor < pool.size()) {
            int end;
            if (isCycleEnd(metric)) {
                end = pool.size();
            } else {
                // end may pass pool.size(); the modulo below then wraps to the start of the pool.
                end = cursor + batchSize;
            }
            for (int i = cursor; i < end; i++) {
                IconRain.Icon icon = pool.get(i % pool.size());//重复循环使用,防止数量不够
                // Every icon url needs an entry in bitmaps, since the FallingObject constructor
                // reads the bitmap's size.
                Bitmap bitmap = bitmaps.get(icon.iconUrl);
                FallingObject fallingObject = new FallingObject.Builder(bitmap)
                        .setLifeTime(lifeTimeMs)
                        .setSize(screenWidth, screenHeight)
                        .build();
                synchronized (fallingObjects) {
                    fallingObjects.add(fallingObject);
                }
            }
        }
        // Reset and reshuffle also happen when cursor had already passed the pool, so the next
        // second starts from index 0.
        if (isCycleEnd(metric)) {
            cursor = 0;
            rebuildPool();
        } else {
            cursor += batchSize;
        }

    }

    //以frequency为权重进行分配，并随机乱序播放.
    private void rebuildPool() {
        // Icons A with frequency 3 and B with frequency 2 give a five-entry pool, A A A B B before
        // shuffling.
        pool.clear();
        for (IconRain.Icon icon : icons) {
            int frequency = icon.frequency;
            if (frequency <= 0) continue;//过滤数量为小于0的icon
            for (int i = 0; i < frequency; i++) {
                pool.add(icon);
            }
        }
        //利用pool.size()/5 便于将cycle切割为多段, 分批次绘制.
        //每次绘制的时间=cycle/5
        //每次绘制的数量=pool.size()/5
        batchSize = pool.size() / 5;
        // Pools under five entries give batchSize 0, raised to 1 so each tick still spawns.
        if (batchSize <= 0) {
            batchSize = 1;
        }
        Collections.shuffle(pool);
    }

    /**
     * icons and bitmaps are the same collections passed to start, so this empties the caller's
     * list and map as well.
     */
    void clear() {
        if (fallingObjects != null) {
            synchronized (fallingObjects) {
                fallingObjects.clear();
            }
        }
        if (icons != null) {
            icons.clear();
        }
        if (bitmaps != null) {
            bitmaps.clear();
        }
        if (pool != null) {
            pool.clear();
        }
    }

    /**
     * The view rounds elapsed-ms-within-the-second / 200, so metric 4 covers remainders 700 to
     * 899.
     */
    private boolean isCycleEnd(int metric) {
        return metric == 4;
    }
}
