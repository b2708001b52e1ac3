/*
 * Describes one falling icon. The constructor places it at a random x on the top edge of a canvas
 * and gives it a vertical speed that covers the canvas height in its lifetime, plus a small
 * horizontal drift toward the center. Each frame the caller passes the elapsed ms to draw, which
 * moves the object, paints its bitmap and reports whether it has left the canvas so the caller can
 * drop it. Instances come only from Builder, whose size must be set before build.
 */
package com.meituan.retail.app.android.ui.iconrain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;

import java.util.Random;

/**
 * 掉落物体的描述.
 * 包含Bitmap对象, 起始位置, 速度, 生命周期等.
 */
public class FallingObject {
    /**
     * 下落物体的Bitmap
     */
    private Bitmap bitmap;
    private float parentWidth;
    private float parentHeight;
    private float objectWidth;
    private float objectHeight;
    private float speedY;
    private float speedX;

    private float presentX;
    private float presentY;

    private int time;//图片生存周期
    private Random random = new Random();
    private static float DEFAULT_SPEED_SCALE = 1.0f;

    @NonNull
    @Override
    public String toString() {
        return "FallingObject{" +
                "parentWidth=" + parentWidth +
                ", parentHeight=" + parentHeight +
                ", objectWidth=" + objectWidth +
                ", objectHeight=" + objectHeight +
                ", speedY=" + speedY +
                ", speedX=" + speedX +
                ", presentX=" + presentX +
                ", presentY=" + presentY +
                ", time=" + time +
                '}';
    }

    private FallingObject(Builder builder) {
        this.bitmap = builder.bitmap;
        // Order matters: resetPosition needs the sizes read here, and initMotion picks its drift
        // direction from the x that resetPosition chose.
        initSize(builder);
        resetPosition();
        initMotion(builder);
    }

    private void initSize(Builder builder) {
        parentWidth = builder.width;
        parentHeight = builder.height;
        objectWidth = bitmap.getWidth();
        objectHeight = bitmap.getHeight();
    }

    /**
     * Random.nextInt needs a positive bound, so the bitmap must be narrower than the canvas; a
     * 1080 px canvas and a 120 px bitmap give x in 0..959.
     */
    private void resetPosition() {
        //随机生成屏幕中的起始X坐标.
        presentX = random.nextInt((int) (parentWidth - objectWidth));
        //loop 可以在此初始化Y轴值(可见部分逐渐流出).
        presentY = 0;
    }

    private void initMotion(Builder builder) {
        //Y轴速度 单位/ms
        time = builder.lifeTime;
        // A non-positive quotient falls back to 1.0; height 1920 and lifeTime 3000 give 0.64 px
        // per ms, so the top edge reaches the bottom after about 3 s.
        speedY = ratio(builder.height, builder.lifeTime, DEFAULT_SPEED_SCALE);

        //X轴水平移动的方向,朝向屏幕中间.
        int direction = (presentX < (parentWidth - presentX)) ? 1 : -1;
        //水平移动的像素小于5. 注 上下左右是相对于屏幕的坐标系而言.
        speedX = direction * random.nextInt(5);
    }

    boolean draw(Canvas canvas, float dt) {
        move(dt);

        //draw frame
        canvas.drawBitmap(bitmap, presentX, presentY, null);

        return isOutOfBounds();
    }

    private void move(float dt) {
        // speedX (0 to 4 px) is added once per frame and not scaled by dt, while speedY is px per
        // ms multiplied by the frame's dt.
        presentX += speedX;//匀速水平运动
        presentY += speedY * dt;//匀速垂直运动
    }

    private boolean isOutOfBounds() {
        // Out once the top edge passes the bottom, the bitmap lies wholly left of x 0, or its left
        // edge passes the right edge.
        return presentY > parentHeight || presentX < -objectWidth || presentX > parentWidth;
    }

    private static float ratio(float x, float divisor, float defaultVal) {
        float ratio = x / divisor;
        if (ratio <= 0) {
            return defaultVal;
        } else {
            return ratio;
        }
    }

    public static final class Builder {
        private Bitmap bitmap;
        private int width;
        private int height;
        private int lifeTime;

        public Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * 画布的宽高. 用于计算起始位置和速度
         *
         * @param width  画布的宽
         * @param height 画布的高
         */
        Builder setSize(int width, int height) {
            this.height = height;
            this.width = width;
            return this;
        }


        /**
         * 单位ms.
         *
         * @param lifeTime 此物件的生命周期
         */
        public Builder setLifeTime(int lifeTime) {
            this.lifeTime = lifeTime;
            return this;
        }

        public FallingObject build() {
            return new FallingObject(this);
        }
    }
}
