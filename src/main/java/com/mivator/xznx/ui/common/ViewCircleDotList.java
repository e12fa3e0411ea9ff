/*
 * Row of page dots whose size follows the dot count: onMeasure fixes width and height from count,
 * radius and padding, and onDraw paints the dot at selectIndex green and the others gray.
 * initCountAndIndex changes the count and so requests a new layout, while changeIndex only redraws
 * because the size stays the same.
 */
package com.mivator.xznx.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 这个View只显示一行的圆点，象征第几页的标志，如果页数太多建议此View独占一行
 *
 */
public class ViewCircleDotList extends View {
    private Paint paint;
    private int count = 1;
    private int selectIndex = 0;
    private final int radius = 7;
    private final int padding = 7;
    public ViewCircleDotList(Context context) {
        super(context);
        init();
    }

    public ViewCircleDotList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewCircleDotList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * 初始化页数和选中页
     * @param count - 页数
     * @param index - 选中的是那一页，相当于选中颜色不一样的那一个
     */
    public void initCountAndIndex(int count, int index) {
        this.count = count;
        this.selectIndex = index;
        requestLayout();
    }

    /**
     * 当页面变换的时候需调用这个，用来更改选中颜色
     * @param index
     */
    public void changeIndex(int index) {
        this.selectIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For count 3: width = 3*7 + 3*7*2 = 63 and height = (7+7)*2 = 28; count 0 gives zero
        // width.
        int width = count * padding + count * radius * 2;
        int height = (radius + padding) * 2;
        // EXACTLY ignores the parent's specs, so the view always takes this size.
        width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // 设置宽和高
        super.onMeasure(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            // Centres step by 2*radius + padding: for count 3, x = 14, 35, 56, so the last dot
            // ends at 63, the measured width; y = 14 centres it vertically.
            float x = radius + padding + (i * radius * 2 + i * padding);
            float y = radius + padding;

            // An index outside 0..count-1 leaves every dot gray.
            if (selectIndex == i) {
                paint.setColor(Color.GREEN);
            } else {
                paint.setColor(Color.GRAY);
            }
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
