package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the ScratchView library (not served): a grey layer over the views beneath it that
 * the user scratches away by dragging, with the library's member names. While the
 * user drags it reports onRevealPercentChangedListener(view, fraction), the part of its area
 * scratched so far (0..1, counted on a GRID x GRID grid of cells that the brush has touched);
 * reveal() reveals the rest at once and reports onRevealed(view); isRevealed() tells whether it is
 * revealed.
 */
public class ScratchView extends View {
    public interface IRevealListener {
        /** The scratched part of the view changed. */
        void onRevealPercentChangedListener(ScratchView view, float percent);

        /** The view was revealed. */
        void onRevealed(ScratchView view);
    }

    private static final int GRID = 20;

    private final boolean[] scratched = new boolean[GRID * GRID];
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int scratchedCells;
    private Bitmap layer;
    private Canvas layerCanvas;
    private float lastX;
    private float lastY;
    private boolean revealed;
    private IRevealListener listener;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setRevealListener(IRevealListener listener) {
        this.listener = listener;
    }

    /** Whether the view is revealed. */
    public boolean isRevealed() {
        return revealed;
    }

    /** Reveals the whole view. */
    public void reveal() {
        if (revealed) {
            return;
        }
        revealed = true;
        invalidate();
        if (listener != null) {
            listener.onRevealed(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            layerCanvas.drawColor(Color.LTGRAY);
            brush.setStrokeWidth(Math.min(w, h) / 6f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!revealed && layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (revealed || layer == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scratch(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                scratch(lastX, lastY, x, y);
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Clears the layer along the stroke and counts the cells the brush touched. */
    private void scratch(float x0, float y0, float x1, float y1) {
        layerCanvas.drawLine(x0, y0, x1, y1, brush);
        invalidate();
        float radius = brush.getStrokeWidth() / 2f;
        float cellW = getWidth() / (float) GRID;
        float cellH = getHeight() / (float) GRID;
        int steps = Math.max(1, (int) (Math.hypot(x1 - x0, y1 - y0) / (radius / 2f)));
        int before = scratchedCells;
        for (int s = 0; s <= steps; s++) {
            float px = x0 + (x1 - x0) * s / steps;
            float py = y0 + (y1 - y0) * s / steps;
            for (int row = 0; row < GRID; row++) {
                for (int col = 0; col < GRID; col++) {
                    float dx = (col + 0.5f) * cellW - px;
                    float dy = (row + 0.5f) * cellH - py;
                    if (!scratched[row * GRID + col] && dx * dx + dy * dy <= radius * radius) {
                        scratched[row * GRID + col] = true;
                        scratchedCells++;
                    }
                }
            }
        }
        if (scratchedCells != before && listener != null) {
            listener.onRevealPercentChangedListener(this, scratchedCells / (float) (GRID * GRID));
        }
    }
}
