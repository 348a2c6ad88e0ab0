/*
 * Draws a horizontal row of filled dots centred in the view, with one dot in the selected colour
 * and the rest in the unselected colour. The constructor reads the dot count, both colours, the
 * dot diameter and the spacing from styled attributes. setViewPager registers the view as a page
 * listener, copies the pager's current item and, when an adapter is set, its page count. From then
 * on each page selection updates the selected index and schedules a redraw, so the highlighted dot
 * follows the pager.
 */
package com.prisario.music.view.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import f.a.g.Styleable;

public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {

    private Paint paint;

    private int circleCount;
    private int selectPosition;
    private int selectedColor;
    private int unselectedColor;
    private int circleDiameter;
    private int circleSpacing;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.CIRCLE_INDICATOR);
        // When an attribute is absent, the defaults are 3 dots, opaque white for the selected dot,
        // half-transparent white for the others, a 12 px diameter and 16 px spacing; recycle must
        // come only after every read.
        circleCount = typedArray.getInt(7, 3);
        selectedColor = typedArray.getColor(8, Color.WHITE);
        unselectedColor = typedArray.getColor(11, Color.argb(128, 255, 255, 255));
        circleDiameter = typedArray.getDimensionPixelSize(9, 12);
        circleSpacing = typedArray.getDimensionPixelSize(10, 16);
        typedArray.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    private int getCircleWidth() {
        // Row width is count diameters plus one fewer gaps: with 3 dots of 12 px and 16 px
        // spacing, 36 + 32 = 68 px.
        return circleDiameter * circleCount + circleSpacing * (circleCount - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Left edge that centres the row: in a 100 px wide view a 68 px row starts at x = 16,
        // giving dot centres at 22, 50 and 78.
        float x = (getWidth() - getCircleWidth()) / 2f;
        float cy = getHeight() / 2f;
        float radius = circleDiameter / 2f;
        for (int i = 0; i < circleCount; i++) {
            // A selectPosition outside 0..count-1 matches no dot, so every dot is drawn in the
            // unselected colour.
            paint.setColor(i == selectPosition ? selectedColor : unselectedColor);
            canvas.drawCircle(x + (circleDiameter + circleSpacing) * i + radius, cy, radius, paint);
        }
        Log.e("CircleIndicator", "onDraw mCircleCount:" + circleCount);
        Log.e("CircleIndicator", "onDraw mSelectPosition:" + selectPosition);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Under AT_MOST the size is forced EXACTLY to count * (diameter + spacing) wide and 1.5
        // diameters high, truncated: 3, 12 and 16 give 84 by 18. Any other mode passes the
        // parent's spec through.
        int width = widthMode == MeasureSpec.AT_MOST ? MeasureSpec.makeMeasureSpec(circleDiameter * circleCount + (circleSpacing * circleCount), MeasureSpec.EXACTLY) : widthMeasureSpec;
        int height = heightMode == MeasureSpec.AT_MOST ? MeasureSpec.makeMeasureSpec((int) (circleDiameter * 1.5f), MeasureSpec.EXACTLY) : heightMeasureSpec;
        super.onMeasure(width, height);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only a completed selection moves the highlight, so the dot jumps between pages rather
        // than sliding during the scroll.
        setSelectPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置ViewPager
     * 为ViewPager 添加监听
     */
    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(this);
        setSelectPosition(viewPager.getCurrentItem());
        if (viewPager.getAdapter() != null) {
            // The page count is taken only when an adapter is present; otherwise the count from
            // the attributes stays in use.
            setCircleCount(viewPager.getAdapter().getCount());
        }
        Log.e("CircleIndicator", "setViewPager mCircleCount:" + circleCount);
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        // Layout is requested as well as a redraw because the measured width depends on the count.
        requestLayout();
        postInvalidate();
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // postInvalidate lets this be called off the UI thread; no relayout is needed since the
        // size does not depend on the selected index.
        postInvalidate();
    }
}
