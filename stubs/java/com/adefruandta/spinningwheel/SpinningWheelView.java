package com.adefruandta.spinningwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the SpinningWheelView library (not served): a wheel of equal sectors, one per item,
 * under a pointer at the top, with the library's member names.
 * rotate(maxAngle, duration, interval) spins it: every interval ms it turns clockwise by an angle
 * that falls from maxAngle towards 0 over duration ms and reports onRotation(); when it stops it
 * reports onStopRotation(item), the item under the pointer. A spin asked for while one runs is
 * ignored.
 */
public class SpinningWheelView extends View {
    public interface OnRotationListener<T> {
        /** A step of the rotation. */
        void onRotation();

        /** The wheel stopped on this item. */
        void onStopRotation(T item);
    }

    private static final int[] SECTOR_COLORS = {0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFDD835, 0xFF8E24AA, 0xFFFB8C00};

    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path pointer = new Path();
    private List<String> items = Collections.emptyList();
    private OnRotationListener<String> listener;
    private CountDownTimer spin;
    /** Degrees turned clockwise, in [0, 360). */
    private float angle;

    public SpinningWheelView(Context context) {
        this(context, null);
    }

    public SpinningWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(int arrayResId) {
        items = Arrays.asList(getResources().getStringArray(arrayResId));
        invalidate();
    }

    public void setOnRotationListener(OnRotationListener<String> listener) {
        this.listener = listener;
    }

    /** Spins the wheel; see the class comment. */
    public void rotate(float maxAngle, long duration, long interval) {
        if (spin != null || items.isEmpty()) {
            return;
        }
        spin = new CountDownTimer(duration, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                angle = (angle + maxAngle * millisUntilFinished / duration) % 360f;
                invalidate();
                if (listener != null) {
                    listener.onRotation();
                }
            }

            @Override
            public void onFinish() {
                spin = null;
                invalidate();
                if (listener != null) {
                    listener.onStopRotation(selectedItem());
                }
            }
        }.start();
    }

    /** Sector i spans [i, i+1) sweeps clockwise from the top before turning; the pointer stays at the top. */
    private String selectedItem() {
        float sweep = 360f / items.size();
        float underPointer = (360f - angle) % 360f;
        return items.get(Math.min((int) (underPointer / sweep), items.size() - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        textPaint.setTextSize(radius / 6f);
        float sweep = 360f / items.size();
        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < items.size(); i++) {
            sectorPaint.setColor(SECTOR_COLORS[i % SECTOR_COLORS.length]);
            canvas.drawArc(oval, -90f + i * sweep, sweep, true, sectorPaint);
            double middle = Math.toRadians(-90f + (i + 0.5f) * sweep);
            canvas.drawText(items.get(i), cx + (float) Math.cos(middle) * radius * 0.65f,
                    cy + (float) Math.sin(middle) * radius * 0.65f, textPaint);
        }
        canvas.restore();
        pointer.reset();
        pointer.moveTo(cx - radius / 10f, cy - radius - radius / 10f);
        pointer.lineTo(cx + radius / 10f, cy - radius - radius / 10f);
        pointer.lineTo(cx, cy - radius + radius / 8f);
        pointer.close();
        sectorPaint.setColor(Color.DKGRAY);
        canvas.drawPath(pointer, sectorPaint);
    }
}
