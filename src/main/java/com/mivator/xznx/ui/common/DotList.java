/*
 * Custom view that paints filled dots in onDraw, colouring the one whose index equals select teal
 * and the rest gray.
 */
package com.mivator.xznx.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotList extends View {
    /**
     * Starts at one dot with index 0 selected; nothing shown here changes them.
     */
    private int count = 1;
    private int select = 0;

    public DotList(Context context) {
        super(context);
    }

    public DotList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void changeCountAndndIndex(int count, int selectIndex) {

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A new Paint is made on every draw; FILL_AND_STROKE gives a solid disc.
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL_AND_STROKE);

        // Sizes are canvas pixels: a dot of radius 5 centred 20 pixels from the left and top
        // edges.
        int spacing = 20;
        int cx = spacing;
        int cy = spacing;
        int radius = 5;

        for (int i = 0; i < count; i++) {
            if (i == select)
                p.setColor(Color.rgb(72, 195, 165));
            else
                p.setColor(Color.rgb(128, 128, 128));

            canvas.drawCircle(cx, cy, radius, p);
        }
    }

}
