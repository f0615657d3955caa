/*
 * Draws the scanner overlay: four corner marks around a centered framing rectangle and a pulsing
 * horizontal line across its middle. onSizeChanged sizes the rectangle from the view's size, and
 * onDraw paints only once the rectangle exists. Each scan-line draw advances the pulse and
 * schedules a redraw 650 ms later, so the animation keeps itself running. ScannerView reads the
 * same rectangle through getFramingRect.
 */
package com.belrivik.ecscanner.core.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belrivik.ecscanner.core.ColorIds;
import com.belrivik.ecscanner.core.DimenIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Framing rectangle with overlays.
 */
public class ViewFinderView extends View {
    private static final String TAG = ViewFinderView.class.getSimpleName();

    /**
     * Eight alpha steps that rise to opaque and fall back. At one step per 650 ms redraw, a full
     * pulse takes about 5.2 s.
     */
    private static final int[] PULSE_ALPHAS = {0x00, 0x40, 0x80, 0xc0, 0xff, 0xc0, 0x80, 0x40};
    private static final List<ViewFinderSpec> FRAME_SPECS = new ArrayList<>();


    static {
        // Index 0 serves views wider than tall and index 1 serves all others; updateFramingRect
        // relies on this order.
        FRAME_SPECS.add(new ViewFinderSpec(0.625f, new Point(1920, 1080), new Point(240, 180)));
        FRAME_SPECS.add(new ViewFinderSpec(0.75f, new Point(1080, 1920), new Point(180, 240)));
    }

    private Rect framingRect;
    private int pulseIndex;

    public ViewFinderView(Context context) {
        super(context);
    }

    public ViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The lower bound is applied first and the upper bound last, so max wins if min exceeds it.
     * For example, 0.625 of 1920 is 1200, which lies inside 240..1920.
     */
    private static int clamp(float ratio, int measurement, int min, int max) {
        return Math.min(Math.max((int) (measurement * ratio), min), max);
    }

    public synchronized void updateFramingRect(int width, int height) {
        ViewFinderSpec spec;
        if (width > height) {
            spec = FRAME_SPECS.get(0);
        } else {
            spec = FRAME_SPECS.get(1);
        }

        int frameWidth = clamp(spec.ratio, width, spec.minSize.x, spec.maxSize.x);
        // Portrait and square-free tall views get a square frame equal to the width. For
        // 1080x1920, 0.75*1080 = 810, giving 810x810 at dx 135 and dy 555. A landscape 1920x1080
        // view gives 1200x675 at 360, 202.
        int frameHeight = width < height ? frameWidth : clamp(spec.ratio, height, spec.minSize.y, spec.maxSize.y);

        // Integer halving centers the frame. If the minimum size exceeds the view, the offset goes
        // negative and the frame overhangs the view.
        int dx = (width - frameWidth) / 2;
        int dy = (height - frameHeight) / 2;

        framingRect = new Rect(dx, dy, dx + frameWidth, dy + frameHeight);
    }

    public void drawCorners(Canvas canvas) {
        Paint paint = new Paint();
        Resources resources = getResources();

        paint.setColor(resources.getColor(ColorIds.teal_500));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(resources.getDimension(DimenIds.stroke_width));
        float cornerRadius = resources.getDimension(DimenIds.corner_radius);
        paint.setPathEffect(new CornerPathEffect(cornerRadius));
        paint.setDither(false);
        paint.setAntiAlias(true);

        int borderLength = resources.getDimensionPixelSize(DimenIds.border_length);

        Path path = new Path();
        // Each corner is an L of two strokes, each borderLength long, drawn from the end of one
        // arm through the corner point so that the CornerPathEffect rounds the bend.
        path.moveTo(framingRect.left, framingRect.top + borderLength);
        path.lineTo(framingRect.left, framingRect.top);
        path.lineTo(framingRect.left + borderLength, framingRect.top);

        path.moveTo(framingRect.right - borderLength, framingRect.top);
        path.lineTo(framingRect.right, framingRect.top);
        path.lineTo(framingRect.right, framingRect.top + borderLength);

        path.moveTo(framingRect.right, framingRect.bottom - borderLength);
        path.lineTo(framingRect.right, framingRect.bottom);
        path.lineTo(framingRect.right - borderLength, framingRect.bottom);

        path.moveTo(framingRect.left + borderLength, framingRect.bottom);
        path.lineTo(framingRect.left, framingRect.bottom);
        path.lineTo(framingRect.left, framingRect.bottom - borderLength);

        canvas.drawPath(path, paint);
    }

    public void drawScanLine(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(ColorIds.teal_500));
        paint.setAlpha(PULSE_ALPHAS[pulseIndex]);
        paint.setStyle(Paint.Style.FILL);

        // Advanced on every draw and wrapped with modulo, so the index stays within the eight
        // entries.
        pulseIndex = (pulseIndex + 1) % PULSE_ALPHAS.length;

        int yPos = framingRect.height() / 2 + framingRect.top;
        canvas.drawRect(framingRect.left + 2, yPos - 1, framingRect.right - 1, yPos + 2, paint);

        // Only the frame plus a 10-pixel margin is invalidated. This posted redraw is what drives
        // the next pulse step.
        postInvalidateDelayed(650L,
                framingRect.left - 10,
                framingRect.top - 10,
                framingRect.right + 10,
                framingRect.bottom + 10);
    }

    public Rect getFramingRect() {
        return framingRect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (framingRect != null) {
            drawCorners(canvas);
            drawScanLine(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateFramingRect(w, h);
    }
}
