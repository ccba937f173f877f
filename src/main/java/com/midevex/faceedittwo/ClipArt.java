/*
 * A draggable sticker view whose selection lives in one static field shared by all stickers, so at
 * most one of them draws the white frame. Creating a sticker selects it. Touching one selects it,
 * and dragging moves it by the finger's change in raw screen position between events. disableAll
 * clears the field and redraws the sticker that had lost it.
 */
package com.midevex.faceedittwo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A movable sticker: shows its bitmap, follows a finger's drag and draws a frame while it is the
 * selected one. A new sticker starts selected; disableAll() clears the selection.
 */
public class ClipArt extends View {
    /**
     * The one selected sticker, or null. select and disableAll keep it that way, and onDraw
     * compares against it to decide on the frame.
     */
    public static ClipArt selected;
    private final Bitmap bitmap;
    private final Paint framePaint = new Paint();
    /**
     * Raw screen coordinates of the previous touch event. They are raw rather than view-local
     * because the translation moves the view under the finger, which would shift local
     * coordinates.
     */
    private float lastRawX, lastRawY;

    public ClipArt(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(Color.WHITE);
        select();
    }

    /**
     * The field is cleared before the old sticker is invalidated, so its onDraw already sees that
     * it is no longer selected and drops the frame.
     */
    public static void disableAll() {
        ClipArt previous = selected;
        selected = null;
        if (previous != null) {
            previous.invalidate();
        }
    }

    private void select() {
        if (selected != this) {
            disableAll();
            selected = this;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sized exactly to the bitmap, whatever the specs ask, so the frame traces the bitmap's
        // edges.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (selected == this) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                select();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's movement since the previous event. For example, a previous raw
                // X of 100 and a current one of 130 turn a translation of 20 into 50.
                setTranslationX(getTranslationX() + event.getRawX() - lastRawX);
                setTranslationY(getTranslationY() + event.getRawY() - lastRawY);
                break;
        }
        // Stored on every event, the down included, so the first move measures from where the
        // finger landed.
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        return true;
    }
}
