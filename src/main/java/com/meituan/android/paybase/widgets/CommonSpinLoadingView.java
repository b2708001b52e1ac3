/*
 * Draws a full background circle and, on top, an arc that turns by advancing its angle a little on
 * each draw and then scheduling the next redraw. XML attributes set the stroke widths, arc length,
 * speed, frame delay and colors. onMeasure makes the view square. onSizeChanged works out centered
 * square rectangles and applies the stroke settings to both paints, and onDraw renders them.
 * Spinning is switched on when the view is attached and off when it is detached. Detaching ends
 * the redraw loop, because only a spinning draw schedules another frame.
 */
package com.meituan.android.paybase.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.android.paybase.R;

/**
 * 描述：通用旋转Loading View, 可以自定义旋转线条粗细，速度，颜色等参数。
 */
public class CommonSpinLoadingView extends View{

    // 旋转线条的宽度，支持自定义，默认是2
    private float spinWidth = 2;

    // 旋转线条的弧形度数，支持自定义
    private float spinLength = 160f;

    // 背景线的宽度，默认是2
    private float bgWidth = 2;

    // 旋转线条的旋转速度，支持自定义，默认是10
    private float spinSpeed = 10f;

    /**
     * Start angle in degrees, advanced by spinSpeed each frame and reset to 0 once it passes 360.
     */
    private float currentAngle = 0;

    /**
     * Delay in milliseconds between frames; a negative attribute value is replaced with 10.
     */
    private int delayMillis = 20;

    /**
     * Controls both drawing the arc and scheduling the next frame.
     */
    private boolean spinning = false;

    private int viewWidth;

    private int viewHeight;

    private int spinColor;

    private int bgColor;

    private RectF spinRect;

    private RectF bgRect;

    private Paint spinPaint = new Paint();

    private Paint bgPaint = new Paint();

    /**
     * Insets of the square drawing area from each edge: the padding plus half of the extra length
     * on the longer side.
     */
    private int rectTop;
    private int rectBottom;
    private int rectLeft;
    private int rectRight;


    public CommonSpinLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.paybase__CommonSpinLoadingView);
        readAttributes(a);
    }

    private void readAttributes(TypedArray array) {
        // getDimension turns the attribute into pixels. The default of 2 used when the attribute
        // is absent is already in raw pixels.
        spinWidth = array.getDimension(R.styleable.paybase__CommonSpinLoadingView_spinWidth,
                spinWidth);
        bgWidth = array.getDimension(R.styleable.paybase__CommonSpinLoadingView_bgWidth,
                bgWidth);
        spinLength = array.getFloat(R.styleable.paybase__CommonSpinLoadingView_spinLength, spinLength);
        spinSpeed = array.getFloat(R.styleable.paybase__CommonSpinLoadingView_spinSpeed,
                spinSpeed);
        delayMillis = array.getInteger(
                R.styleable.paybase__CommonSpinLoadingView_delayMillis, delayMillis);
        if(delayMillis < 0){
            delayMillis = 10;
        }
        spinColor = array.getColor(R.styleable.paybase__CommonSpinLoadingView_spinColor,
                getResources().getColor(R.color.paybase__base_green));
        bgColor = array.getColor(R.styleable.paybase__CommonSpinLoadingView_bgColor,
                getResources().getColor(R.color.paybase__background_color));
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // 处理padding的问题
        int widthWithoutPadding = measuredWidth - getPaddingLeft() - getPaddingRight();
        int heightWithoutPadding = measuredHeight - getPaddingTop() - getPaddingBottom();

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // This could be tweaked to handle AT_MOST
        // (wrap_content) differently, but
        // for now just match the behavior for EXACTLY (fill_parent or
        // explicit dimension)
        int diameter = heightWithoutPadding > widthWithoutPadding ?
                widthWithoutPadding : heightWithoutPadding;
        if (heightMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.UNSPECIFIED) {
            // if we are
            // measured with UNSPECIFIED, we need
            // to return which size we would like to
            // be so we pick the largest
            diameter = Math.max(heightWithoutPadding, widthWithoutPadding);
        }

        setMeasuredDimension(getPaddingLeft() + diameter + getPaddingRight(),
                getPaddingTop() + diameter + getPaddingBottom());

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        layoutRects();

        updatePaints();

    }

    private void layoutRects() {
        // Example: w 200 and h 120 give layoutHeight 120, a horizontal margin of 80 and a vertical
        // margin of 0. Each side then gets padding plus 40, which centers a square horizontally.
        int layoutHeight = Math.min(viewWidth, viewHeight);
        int margin = viewWidth - layoutHeight;
        int vMargin = viewHeight - layoutHeight;
        rectTop = getPaddingTop() + vMargin / 2;
        rectBottom = getPaddingBottom() + vMargin / 2;
        rectLeft = getPaddingLeft() + margin / 2;
        rectRight = getPaddingRight() + margin / 2;

        int right = getWidth();
        int bottom = getHeight();

        // Each oval is inset by its own stroke width, so the stroke, which is centered on the oval
        // edge, stays inside the square.
        spinRect = new RectF(rectLeft + spinWidth,
                rectTop + spinWidth,
                right - rectRight - spinWidth,
                bottom - rectBottom - spinWidth);

        bgRect = new RectF(rectLeft + bgWidth,
                rectTop + bgWidth,
                right - rectRight - bgWidth,
                bottom - rectBottom - bgWidth);
    }

    private void updatePaints() {

        spinPaint.setColor(spinColor);
        spinPaint.setAntiAlias(true);
        spinPaint.setStyle(Paint.Style.STROKE);
        spinPaint.setStrokeWidth(spinWidth);

        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(bgWidth);

    }

    @Override
    protected void onDraw(Canvas canvas){

        super.onDraw(canvas);

        canvas.drawArc(bgRect, 0, 360, false, bgPaint);
        if(spinning) {
            // Canvas arcs start at three o'clock and sweep clockwise, so subtracting 90 puts angle
            // 0 at twelve o'clock.
            canvas.drawArc(spinRect, currentAngle - 90f, spinLength, false, spinPaint);
            advanceAngle();
        }
    }

    private void advanceAngle() {
        // With the defaults, 10 degrees every 20ms takes the angle from 0 through 360 and back to
        // 0, which is 37 frames per turn.
        currentAngle += spinSpeed;
        if (currentAngle > 360){
            currentAngle = 0;
        }
        // Schedules the next onDraw. The loop goes on only while spinning is still true when that
        // draw runs.
        postInvalidateDelayed(delayMillis);
    }

    /** It spins while it is on screen. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        spinning = true;
        // Forces the first draw, which starts the frame loop.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared so that the next draw, if any, neither draws the arc nor schedules another
        // frame.
        spinning = false;
        super.onDetachedFromWindow();
    }

}
