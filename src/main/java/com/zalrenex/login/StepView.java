package com.zalrenex.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal progress bar of named steps: a dot per step joined by a line, the title under each
 * dot. Steps are numbered from 0; the current step and those before it are highlighted. A step
 * past the last one highlights them all, and after reset() none is.
 */
public class StepView extends View {
    private static final int DONE_COLOR = 0xFF1EA883;
    private static final int TODO_COLOR = 0xFFBBBBBB;
    private static final int TEXT_COLOR = 0xFF666666;
    private List<String> titles = new ArrayList<String>();
    private int current = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    public void setStepTitles(List<String> titles) {
        this.titles = titles;
        invalidate();
    }

    /**
     * Moves the bar to the given step.
     */
    public void nextStep(int step) {
        current = step;
        invalidate();
    }

    public void reset() {
        current = -1;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = titles.size();
        if (count == 0) {
            return;
        }
        float cell = getWidth() / (float) count;
        float cy = 14 * density;
        float radius = 6 * density;
        paint.setStrokeWidth(2 * density);
        for (int i = 0; i < count; i++) {
            float cx = cell * i + cell / 2;
            int color = i <= current ? DONE_COLOR : TODO_COLOR;
            if (i > 0) {
                paint.setColor(color);
                canvas.drawLine(cx - cell, cy, cx, cy, paint);
            }
            paint.setColor(color);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(i <= current ? DONE_COLOR : TEXT_COLOR);
            canvas.drawText(titles.get(i), cx, cy + radius + 16 * density, paint);
        }
    }
}
