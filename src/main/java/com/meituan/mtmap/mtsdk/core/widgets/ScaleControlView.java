/*
 * Draws a map scale bar. updateScale picks a round distance from a table by zoom level, turns it
 * into a label and a bar length in pixels using the metres-per-pixel resolution, then requests
 * layout and a redraw. onMeasure sizes the view to the parent's width minus margins. onDraw places
 * the label and bar by the layout gravity (centred, right-aligned or left) and draws each one
 * twice, first in white and then in a dark colour on top. The parent must be a FrameLayout with
 * FrameLayout.LayoutParams, since both are cast.
 */
package com.meituan.mtmap.mtsdk.core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.mtmap.mtsdk.R;
import com.meituan.mtmap.mtsdk.core.utils.DensityUtils;

public class ScaleControlView extends View {

    private int minZoomLevel = 2;
    private int maxZoomLevel = 19;

    private String scaleText = "";
    private float barLength;
    private Path barPath;
    private float textWidth;
    /**
     * Set in onMeasure and read by onDraw to centre or right-align the content.
     */
    private int viewWidth;
    private Paint textPaint;
    private Paint linePaint;
    private int lineColor;

    /**
     * These dp sizes are converted once, at class load, using the system density and DensityUtils'
     * +0.5 rounding, e.g. 1 dp becomes 3.5 px at density 3.
     */
    private static final float oneDp = DensityUtils.dpToPx(1);
    private static final float maxBarWidth = DensityUtils.dpToPx(200);
    private static final float textSize = DensityUtils.dpToPx(11);
    private static final float barHeight = DensityUtils.dpToPx(14.67f);
    private static final float tickWidth = DensityUtils.dpToPx(0.67f);
    private static final float tickOffset = DensityUtils.dpToPx(2);

    // 刻度值表（单位：米），按缩放级别与最小级别之差取值
    private static final int[] SCALE_VALUES = new int[]{
            1000000, 500000, 200000, 100000, 50000, 30000, 20000,
            10000, 5000, 2000, 1000, 500, 200, 100, 50, 25, 10, 5};

    public ScaleControlView(Context context) {
        super(context);
        initPaints();
    }

    public ScaleControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ScaleControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);
        textPaint.setStrokeWidth(DensityUtils.dpToPx(1));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        lineColor = Color.parseColor("#202020");

        barPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textWidth = textPaint.measureText(scaleText);
        // The height is fixed at the bar height plus 2 dp; at density 3 that is 44.51 + 7 = 51.51,
        // truncated to 51 px.
        int minWidthMeasureSpec = (int) (barHeight + oneDp * 2);
        minWidthMeasureSpec = MeasureSpec.makeMeasureSpec(minWidthMeasureSpec, MeasureSpec.EXACTLY);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) (getLayoutParams());
        // The parent's measured width is read directly and the incoming width spec is ignored, so
        // the parent must already be measured.
        viewWidth = ((FrameLayout) (getParent())).getMeasuredWidth()
                - layoutParams.leftMargin - layoutParams.rightMargin;
        setMeasuredDimension(viewWidth, minWidthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until updateScale has produced a label.
        if (TextUtils.isEmpty(scaleText)) {
            return;
        }
        textWidth = textPaint.measureText(scaleText);
        float textStartX = 0;
        float barStartX = 0;
        // Only these exact gravity values are matched; any other value, including START|BOTTOM,
        // falls to the left-aligned default.
        switch (((FrameLayout.LayoutParams) (getLayoutParams())).gravity) {

            case Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM:
                textStartX = (viewWidth - textWidth) / 2;
                break;
            case Gravity.END | Gravity.BOTTOM:
                // The label is centred over the right-aligned bar, or flush right if it is wider;
                // e.g. viewWidth 1000, bar 200 and text 100 give 150 and a start of 850, which is
                // the bar's start at 800 plus 50.
                float innerLeftMar = 0;
                if (textWidth > barLength) {
                    innerLeftMar = textWidth;
                } else {
                    innerLeftMar = textWidth + (barLength - textWidth) / 2;
                }
                textStartX = viewWidth - innerLeftMar;
                break;
            default:
                // The label is centred over a bar starting at x 0, or starts at 0 when it is wider
                // than the bar.
                if (textWidth > barLength) {
                    textStartX = 0;
                } else {
                    textStartX = (barLength - textWidth) / 2;
                }
                break;
        }

        // Each branch draws the label twice at the same baseline, white outline first and dark
        // fill on top; when the bar is longer, the label is shifted 1 dp right, matching the bar's
        // own 1 dp offset.
        if (barLength > textWidth) {
            // 先画白色的描边
            textPaint.setColor(Color.WHITE);
            textPaint.setStyle(Paint.Style.STROKE);
            canvas.drawText(scaleText, oneDp + textStartX, barHeight - tickOffset - tickWidth * 2, textPaint);
            textPaint.setColor(lineColor);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(scaleText, textStartX + oneDp, barHeight - tickOffset - tickWidth * 2, textPaint);
        } else {
            textPaint.setColor(Color.WHITE);
            textPaint.setStyle(Paint.Style.STROKE);
            canvas.drawText(scaleText, textStartX, barHeight - tickOffset - tickWidth * 2, textPaint);
            textPaint.setColor(lineColor);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(scaleText, textStartX, barHeight - tickOffset - tickWidth * 2, textPaint);
        }
        switch (((FrameLayout.LayoutParams) (getLayoutParams())).gravity) {
            case Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM:
                barStartX = (viewWidth - barLength) / 2;
                break;
            case Gravity.END | Gravity.BOTTOM:

                // The bar ends at viewWidth when it is longer than the text, otherwise it is
                // centred under the label; e.g. text 300 and bar 200 give 250, so the bar starts
                // at viewWidth - 250.
                float textInnerLeftMar = 0;
                if (barLength > textWidth) {
                    textInnerLeftMar = barLength;
                } else {
                    textInnerLeftMar = textWidth - (textWidth - barLength) / 2;
                }
                barStartX = viewWidth - textInnerLeftMar;
                break;
            default:
                barStartX = 0;
                break;
        }

        // 画刻度尺
        barPath.reset();
        // The path forms a bracket: a tick tickOffset high at the left end, the baseline across
        // barLength, and a tick at the right end, all offset by 1 dp.
        barPath.moveTo(barStartX + oneDp, barHeight + oneDp - tickOffset);
        barPath.lineTo(barStartX + oneDp, barHeight + oneDp);
        barPath.lineTo(barStartX + barLength + oneDp, barHeight + oneDp);
        barPath.lineTo(barStartX + barLength + oneDp, barHeight + oneDp - tickOffset);

        // 先画白色的描边
        linePaint.setColor(Color.WHITE);
        // The white pass is three stroke widths wide, so it shows as an outline around the thinner
        // dark pass drawn over it.
        linePaint.setStrokeWidth(tickWidth * 3);
        linePaint.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawPath(barPath, linePaint);

        // 再画灰色的刻度尺
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(tickWidth);
        linePaint.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawPath(barPath, linePaint);
    }

    /**
     * The setters only store the bounds; the displayed bar changes at the next updateScale call.
     */
    public void setMinZoomLevel(int minZoomLevel) {
        this.minZoomLevel = minZoomLevel;
    }

    public void setMaxZoomLevel(int maxZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming visible re-measures and redraws the view with the current label and bar length.
        if (visibility == VISIBLE) {
            requestLayout();
            invalidate();
        }
    }

    /**
     * 这里的resolution用以辅助计算bar的宽度
     *
     * @param resolution 当前可视屏幕的米每像素值
     * @param zoom       当前地图缩放级别
     */
    public void updateScale(double resolution, double zoom) {
        // Zoom is clamped to [minZoomLevel, maxZoomLevel] and truncated, e.g. 14.7 becomes 14.
        if (zoom < minZoomLevel) {
            zoom = minZoomLevel;
        }
        zoom = (int) (zoom > maxZoomLevel ? maxZoomLevel : zoom);

        // The table index is the integer zoom minus minZoomLevel; with the defaults, zoom 2 picks
        // 1000000 m and zoom 19 picks 5 m.
        int offset = (int) zoom - minZoomLevel;
        // 避免超过尺寸支持的最大值
        offset = offset > SCALE_VALUES.length - 1 ? SCALE_VALUES.length - 1 : offset;
        // 表格里设置的真实米值

        int value = SCALE_VALUES[offset];

        // Values below 1000 are shown in metres and the rest in kilometres using integer division,
        // e.g. 50000 becomes 50 followed by the kilometre unit string.
        if (value < 1000) {
            scaleText = value + getResources().getString(R.string.mtmapsdk_scale_unit_meter);
        } else {
            String unit = getResources().getString(R.string.mtmapsdk_scale_unit_kilometer);
            scaleText = value / 1000 + unit;
        }
        // Metres divided by metres per pixel gives pixels, e.g. 500 m at 2.5 m/px yields a 200 px
        // bar; a resolution of 0 gives an infinite length.
        barLength = (float) (value / resolution);// 根据米每像素，计算边框的像素宽度
        requestLayout();
        invalidate();
    }
}
